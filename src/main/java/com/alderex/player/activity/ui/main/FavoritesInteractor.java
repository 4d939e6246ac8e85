/*
 * Favourite courses by id: list all, add, check and remove one.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;

import java.util.List;

public interface FavoritesInteractor {

    List<Course> getFavorites();

    void setFavorite(Course course);

    boolean isFavorite(int id);

    void unFavorite(int id);
}
