// Stand-in for io.realm.RealmQuery (Realm Java, realm-android-library): conditions on the fields of one class,
// matched by reflection against the objects the in-memory Realm holds.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field fieldName equals value. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Realm rejects a field whose type is not String with an IllegalArgumentException; this
        // stub accepts a field of any type, and such a field then matches no object unless both it
        // and value are null.
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    private Field field(String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(
                "Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private boolean matches(E object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object actual = fields.get(i).get(object);
                Object wanted = values.get(i);
                if (actual == null ? wanted != null : !actual.equals(wanted)) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    /** The first matching object in stored order, or null. */
    public E findFirst() {
        for (E object : realm.objectsOf(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }
}
