// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Filters the stored objects of one model class by Java field name (through reflection). */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    private RealmQuery<E> filter(String fieldName, Condition condition) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (condition.matches(value(row, fieldName))) {
                kept.add(row);
            }
        }
        rows = kept;
        return this;
    }

    private static Object value(Object row, String fieldName) {
        try {
            return Realm.field(row.getClass(), fieldName).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Orders numbers by value, other values by their natural order; null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> equal(String fieldName, final Object wanted, final boolean equal) {
        return filter(fieldName, new Condition() {
            public boolean matches(Object value) {
                boolean same = value == null || wanted == null ? value == wanted : compare(value, wanted) == 0;
                return same == equal;
            }
        });
    }

    private RealmQuery<E> compared(String fieldName, final Object bound, final int sign, final boolean orEqual) {
        return filter(fieldName, new Condition() {
            public boolean matches(Object value) {
                if (value == null) {
                    return false;
                }
                int c = compare(value, bound);
                return (orEqual && c == 0) || Integer.signum(c) == sign;
            }
        });
    }

    /**
     * Only String, Integer, Long and Boolean values are offered here, while Realm also matches
     * Double, Float, Short, Byte, Date and byte arrays.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) { return equal(fieldName, value, true); }
    public RealmQuery<E> equalTo(String fieldName, Integer value) { return equal(fieldName, value, true); }
    public RealmQuery<E> equalTo(String fieldName, Long value) { return equal(fieldName, value, true); }
    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return equal(fieldName, value, true); }

    public RealmQuery<E> notEqualTo(String fieldName, String value) { return equal(fieldName, value, false); }
    public RealmQuery<E> notEqualTo(String fieldName, Integer value) { return equal(fieldName, value, false); }
    public RealmQuery<E> notEqualTo(String fieldName, Long value) { return equal(fieldName, value, false); }
    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) { return equal(fieldName, value, false); }

    /**
     * Only int and long bounds exist here, while Realm also offers double, float and Date
     * overloads of these comparisons.
     */
    public RealmQuery<E> greaterThan(String fieldName, int value) { return compared(fieldName, value, 1, false); }
    public RealmQuery<E> greaterThan(String fieldName, long value) { return compared(fieldName, value, 1, false); }
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) { return compared(fieldName, value, 1, true); }
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) { return compared(fieldName, value, 1, true); }
    public RealmQuery<E> lessThan(String fieldName, int value) { return compared(fieldName, value, -1, false); }
    public RealmQuery<E> lessThan(String fieldName, long value) { return compared(fieldName, value, -1, false); }
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) { return compared(fieldName, value, -1, true); }
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) { return compared(fieldName, value, -1, true); }

    public RealmQuery<E> isNull(String fieldName) { return equal(fieldName, null, true); }
    public RealmQuery<E> isNotNull(String fieldName) { return equal(fieldName, null, false); }

    public long count() {
        return rows.size();
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Copies the matched rows into a fixed list, so later commits never change it, unlike Realm,
     * whose findAll results are live and update after changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(rows));
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            public int compare(E a, E b) {
                int c = RealmQuery.compare(value(a, fieldName), value(b, fieldName));
                return sortOrder == Sort.DESCENDING ? -c : c;
            }
        });
        return new RealmResults<>(sorted);
    }
}
