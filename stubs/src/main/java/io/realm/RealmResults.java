/*
 * Stand-in for Realm's io.realm.RealmResults (Realm is served only as 10.x, whose native library
 * does not load on the JVM). Part of the in-memory store described in Realm.java.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects a query found, in the order they were first stored. Unlike Realm's live results,
 * this list does not change after the query ran.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
