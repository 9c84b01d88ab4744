// A small working stand-in for the Realm library (Realm Java 2.x/3.x API): the real library ships
// only Android-ABI native code and a Gradle bytecode plug-in, so it cannot run on the JVM host.
package io.realm;

import java.io.File;

/** Names the database file (in the files folder of the context given to Realm.init). */
public class RealmConfiguration {

    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.filesDir;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name));
        }
    }
}
