/*
 * Keeps favourite courses in Realm as CourseRealmObject rows keyed by course id and turns them
 * back into Course objects when read. Writes run inside explicit transactions on the injected
 * Realm; reads query it directly.
 */
package com.alderex.player.activity.ui.main;

import androidx.annotation.NonNull;

import com.alderex.player.activity.data.model.Course;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FavoritesStore {

    private Realm realm;

    @Inject
    public FavoritesStore(Realm realm) {
        this.realm = realm;
    }

    public void setFavorite(Course course) {
        realm.beginTransaction();
        // Because id is the primary key, saving the same course twice overwrites its row, so it is
        // listed only once.
        realm.copyToRealmOrUpdate(new CourseRealmObject(course));
        realm.commitTransaction();
    }

    public boolean isFavorite(int id) {
        return realm.where(CourseRealmObject.class)
                .equalTo(CourseRealmObject.ID, id)
                .findFirst() != null;
    }

    public List<Course> getFavorites() {
        // Rows become new Course objects, so callers get data not tied to Realm; order is whatever
        // findAll returns, with no sort.
        RealmResults<CourseRealmObject> results = realm.where(CourseRealmObject.class).findAll();
        List<Course> favorites = new ArrayList<>();
        for (CourseRealmObject realmCourse : results) {
            Course course = courseRealmObjectToCourse(realmCourse);
            favorites.add(course);
        }
        return favorites;
    }

    public void unfavorite(int id) {
        realm.beginTransaction();
        CourseRealmObject courseRealmObject = realm.where(CourseRealmObject.class).equalTo(CourseRealmObject.ID, id)
                .findFirst();
        // Removing an id that is not stored changes nothing, but the transaction is still
        // committed.
        if (courseRealmObject != null) {
            courseRealmObject.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    @NonNull
    private Course courseRealmObjectToCourse(CourseRealmObject courseRealmObject) {
        Course course = new Course();
        course.setId(courseRealmObject.getId());
        course.setTitle(courseRealmObject.getTitle());
        course.setScene(courseRealmObject.getScene());
        course.setCover(courseRealmObject.getCover());
        return course;
    }
}
