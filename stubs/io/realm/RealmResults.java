// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** A snapshot list of the stored objects a query matched (get, size, isEmpty, iteration). */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
