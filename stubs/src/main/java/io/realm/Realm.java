/*
 * Stand-in for Realm's io.realm.Realm (Realm is served only as 10.x, whose native library does not
 * load on the JVM). An in-memory store with only the members the app uses:
 * - objects are kept per class, keyed by the value of their @PrimaryKey field (read by
 *   reflection), in the order they were first stored;
 * - copyToRealmOrUpdate stores the given object itself (no copy is made) and replaces the object
 *   with the same key;
 * - writes (copyToRealmOrUpdate, RealmObject.deleteFromRealm) must run between beginTransaction
 *   and commitTransaction; they take effect at once, and there is no rollback;
 * - nothing is written to disk: init(Context) starts a new, empty default Realm, as a new app
 *   process would find an empty in-memory Realm.
 * Not thread-safe: use an instance on one thread, as Realm requires.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A store of RealmObjects.
 */
public class Realm {

    private static Realm defaultInstance;

    /** Class to (primary key to object). */
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /** Starts a new, empty default Realm. */
    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    /** The default Realm; one is started if init was not called. */
    public static synchronized Realm getDefaultInstance() {
        // Realm throws IllegalStateException when init was never called; this stub starts an empty
        // Realm instead.
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction is in progress");
        }
        inTransaction = false;
    }

    /**
     * Stores the object, replacing any stored object of its class with the same primary key.
     * Returns the stored object, which is the one given.
     *
     * @throws IllegalArgumentException if the class has no @PrimaryKey field
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        // A null object fails here with NullPointerException, where Realm rejects it with
        // IllegalArgumentException.
        Object key = read(primaryKeyField(object.getClass()), object);
        Map<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        RealmObject previous = table.put(key, object);
        // In Realm, an older managed object with this key stays valid and reads the new values.
        // Here it is detached and keeps its old ones.
        if (previous != null && previous != object) {
            previous.realm = null;
        }
        object.realm = this;
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Removes a stored object; called by RealmObject.deleteFromRealm. */
    void delete(RealmObject object) {
        checkInTransaction();
        Map<Object, RealmObject> table = tables.get(object.getClass());
        Object key = read(primaryKeyField(object.getClass()), object);
        if (table != null && table.get(key) == object) {
            table.remove(key);
        }
        object.realm = null;
    }

    /** The stored objects of the class, in the order they were first stored. */
    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        Map<Object, RealmObject> table = tables.get(clazz);
        Collection<RealmObject> objects = table == null ? Collections.<RealmObject>emptyList() : table.values();
        List<E> result = new ArrayList<>();
        for (RealmObject object : objects) {
            result.add(clazz.cast(object));
        }
        return result;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Writes must run inside a transaction");
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    /** The field of the class or a superclass with the given name, made readable. */
    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
