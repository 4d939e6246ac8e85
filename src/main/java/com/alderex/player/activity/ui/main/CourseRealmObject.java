/*
 * Realm-stored copy of a course, keyed by course id, that FavoritesStore uses to keep favourites.
 * The string constants name fields for Realm queries, so each must match its field name exactly.
 * The Course constructor copies only id, cover, scene and title; posterPath, voteAverage and
 * releaseDate keep their defaults unless set separately.
 */
package com.alderex.player.activity.ui.main;

import com.alderex.player.activity.data.model.Course;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CourseRealmObject extends RealmObject {

    public static final String ID = "id";
    public static final String COVER = "cover";
    public static final String SCENE = "scene";
    public static final String TITLE = "title";
    public static final String POSTER_PATH = "posterPath";
    public static final String VOTE_AVERAGE = "voteAverage";
    public static final String RELEASE_DATE = "releaseDate";

    /**
     * Primary key, so copyToRealmOrUpdate replaces an existing row with the same id instead of
     * adding another.
     */
    @PrimaryKey
    private int id;
    private String cover;
    private String scene;
    private String title;

    private String posterPath;
    private double voteAverage;
    private String releaseDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getVoteAverage() {
        return voteAverage;
    }

    public void setVoteAverage(double voteAverage) {
        this.voteAverage = voteAverage;
    }

    /**
     * Used when saving a favourite, copying the four fields taken from the Course.
     */
    public CourseRealmObject(Course course) {
        id = course.getId();
        cover = course.getCover();
        scene = course.getScene();
        title = course.getTitle();
    }

    /**
     * Realm needs a public no-argument constructor to create instances when reading rows.
     */
    public CourseRealmObject() {}
}
