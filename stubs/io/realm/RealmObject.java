// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
package io.realm;

/**
 * Base class of the models. A managed object is the stored row itself: setters called on it inside
 * a transaction change the row that the next commitTransaction saves.
 */
public abstract class RealmObject {

    /** The store holding this object; null while unmanaged or once deleted. */
    transient Realm.Store store;
    transient boolean invalid;

    /** Removes this managed object from its database (saved at the next commitTransaction). */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }

    /** Objects are always fully loaded here. */
    public final boolean load() {
        return true;
    }

    /** False once the object was deleted or its database was reloaded from a changed file. */
    public final boolean isValid() {
        return !invalid;
    }
}
