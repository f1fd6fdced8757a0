// Stand-in for io.realm.RealmObject (Realm Java, realm-android-library): the base class of objects a Realm stores.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
