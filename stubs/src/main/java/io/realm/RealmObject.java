/*
 * Stand-in for Realm's io.realm.RealmObject (Realm is served only as 10.x, whose native library
 * does not load on the JVM). Part of the in-memory store described in Realm.java.
 */
package io.realm;

/**
 * Base class of the objects a Realm stores.
 */
public abstract class RealmObject {

    /** The Realm this object is stored in, or null. */
    transient Realm realm;

    /**
     * Removes this object from the Realm it is stored in. Must run inside a transaction.
     *
     * @throws IllegalStateException if the object is not stored
     */
    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not stored in a Realm");
        }
        realm.delete(this);
    }
}
