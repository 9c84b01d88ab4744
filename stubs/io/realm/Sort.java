// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
package io.realm;

/** Sort order of RealmQuery.findAllSorted. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
