/*
 * Passes each favourites call straight to FavoritesStore with no extra logic, so favourites
 * persist in Realm and the store's behaviour applies unchanged.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;

import java.util.List;

public class FavoritesInteractorImpl implements FavoritesInteractor {


    private FavoritesStore favoritesStore;

    /**
     * Package-private; FavoritesModule builds the instance from the injected store.
     */
    FavoritesInteractorImpl(FavoritesStore favoritesStore) {
        this.favoritesStore = favoritesStore;
    }

    @Override
    public void setFavorite(Course course) {
        favoritesStore.setFavorite(course);
    }

    @Override
    public boolean isFavorite(int id) {
        return favoritesStore.isFavorite(id);
    }

    @Override
    public List<Course> getFavorites() {
        return favoritesStore.getFavorites();
    }

    @Override
    public void unFavorite(int id) {
        favoritesStore.unfavorite(id);
    }
}
