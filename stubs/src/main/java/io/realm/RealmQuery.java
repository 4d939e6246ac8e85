/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm is served only as 10.x, whose native library does
 * not load on the JVM). Part of the in-memory store described in Realm.java.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A query over the stored objects of one class. Conditions are combined with "and"; fields are
 * read by their Java names.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    /** Field to the value it must equal. */
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Keeps the objects whose field equals value.
     *
     * @throws IllegalArgumentException if the class has no such field
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        // A null value is kept here as an ordinary condition, unlike Realm, which throws for a
        // field that does not allow null.
        conditions.put(Realm.findField(clazz, fieldName), value);
        return this;
    }

    /** The first match in stored order, or null. */
    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(E object) {
        for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
            if (!Objects.equals(Realm.read(condition.getKey(), object), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
