// Stand-in for io.realm.RealmModel (Realm Java, realm-android-library; its native library and bytecode
// transformer do not run on the JVM). Marks a class whose objects a Realm stores.
package io.realm;

public interface RealmModel {
}
