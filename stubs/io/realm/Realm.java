// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
// The objects of each configuration are kept in memory per database file and saved to that file
// (Java serialization of one field-name -> value map per object) at each commitTransaction.
package io.realm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** Must be called once before a configuration is built: the database files live in context's files folder. */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Opens the default database. Its objects are read from the file on first use, and again
     * whenever the file no longer holds what was last loaded or saved (a backup copied over it).
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        String path = defaultConfiguration.file.getAbsolutePath();
        Store store = stores.get(path);
        if (store == null) {
            store = new Store(defaultConfiguration.file);
            stores.put(path, store);
        }
        store.reloadIfChanged();
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store.snapshot(clazz));
    }

    /** Opens the write transaction of this database on the calling thread. */
    public void beginTransaction() {
        store.transactionThread = Thread.currentThread();
    }

    /** Saves every object of this database to its file and ends the write transaction. */
    public void commitTransaction() {
        store.save();
        store.transactionThread = null;
    }

    /** True while a write transaction of this database is open on the calling thread. */
    public boolean isInTransaction() {
        return store.transactionThread == Thread.currentThread();
    }

    /** Stores a copy of the unmanaged object and returns the stored (managed) copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (object.store == store) {
            return object;
        }
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            store.add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Writes the objects of this database to destination, in the database file's own format. */
    public void writeCopyTo(File destination) {
        store.write(destination, store.serialize());
    }

    public void close() {
    }

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    /** The persisted fields of a model: every non-static, non-transient field below RealmObject. */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> result = FIELDS.get(clazz);
        if (result == null) {
            result = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                        field.setAccessible(true);
                        result.add(field);
                    }
                }
            }
            FIELDS.put(clazz, result);
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    /** The objects of one database file, with the file contents as last loaded or saved. */
    static final class Store {
        private final File file;
        private final List<RealmObject> objects = new ArrayList<>();
        private byte[] lastBytes;
        private boolean loaded;
        volatile Thread transactionThread;

        Store(File file) {
            this.file = file;
        }

        synchronized void reloadIfChanged() {
            byte[] bytes = null;
            try {
                if (file.exists()) {
                    bytes = Files.readAllBytes(file.toPath());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (loaded && Arrays.equals(bytes, lastBytes)) {
                return;
            }
            for (RealmObject object : objects) {
                object.store = null;
                object.invalid = true;
            }
            objects.clear();
            if (bytes != null && bytes.length > 0) {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) in.readObject();
                    for (Map<String, Object> row : rows) {
                        Class<?> clazz = Class.forName((String) row.get("@class"), true, Realm.class.getClassLoader());
                        RealmObject object = (RealmObject) clazz.getDeclaredConstructor().newInstance();
                        for (Field field : fields(clazz)) {
                            if (row.containsKey(field.getName())) {
                                field.set(object, row.get(field.getName()));
                            }
                        }
                        object.store = this;
                        objects.add(object);
                    }
                } catch (IOException | ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
            lastBytes = bytes;
            loaded = true;
        }

        synchronized <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
            List<E> result = new ArrayList<>();
            for (RealmObject object : objects) {
                if (clazz.isInstance(object)) {
                    result.add(clazz.cast(object));
                }
            }
            return result;
        }

        synchronized void add(RealmObject object) {
            object.store = this;
            objects.add(object);
        }

        synchronized void remove(RealmObject object) {
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) == object) {
                    objects.remove(i);
                    break;
                }
            }
            object.store = null;
            object.invalid = true;
        }

        synchronized byte[] serialize() {
            ArrayList<Map<String, Object>> rows = new ArrayList<>();
            try {
                for (RealmObject object : objects) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("@class", object.getClass().getName());
                    for (Field field : fields(object.getClass())) {
                        row.put(field.getName(), field.get(object));
                    }
                    rows.add(row);
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(rows);
                }
                return bytes.toByteArray();
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized void save() {
            byte[] bytes = serialize();
            write(file, bytes);
            lastBytes = bytes;
        }

        void write(File destination, byte[] bytes) {
            try (FileOutputStream out = new FileOutputStream(destination)) {
                out.write(bytes);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + destination, e);
            }
        }
    }
}
