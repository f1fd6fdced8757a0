// Stand-in for io.realm.Realm (Realm Java, realm-android-library; its native library and bytecode transformer do
// not run on the JVM). An in-memory store, one list of objects per class, shared by every instance that
// getDefaultInstance gives in this process. Writes need a transaction, as in Realm; a transaction holds the write
// lock, and one that fails puts back which objects are stored (it cannot undo setters called on stored objects).
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    /** The body of a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmModel>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private boolean closed;
    private Map<Class<?>, List<RealmModel>> beforeTransaction;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    private void beginTransaction() {
        checkOpen();
        if (beforeTransaction != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE_LOCK.lock();
        synchronized (STORE) {
            beforeTransaction = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : STORE.entrySet()) {
                beforeTransaction.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    private void commitTransaction() {
        checkInTransaction();
        beforeTransaction = null;
        WRITE_LOCK.unlock();
    }

    private void cancelTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(beforeTransaction);
        }
        beforeTransaction = null;
        WRITE_LOCK.unlock();
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled and the error passed on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (beforeTransaction != null) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores the object and gives back the stored one. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (STORE) {
            List<RealmModel> objects = STORE.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                STORE.put(object.getClass(), objects);
            }
            objects.add(object);
        }
        return object;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** The stored objects of the class, in the order they were stored. */
    <E extends RealmModel> List<E> objectsOf(Class<E> clazz) {
        checkOpen();
        List<E> copy = new ArrayList<>();
        synchronized (STORE) {
            List<RealmModel> objects = STORE.get(clazz);
            if (objects != null) {
                for (RealmModel object : objects) {
                    copy.add(clazz.cast(object));
                }
            }
        }
        return copy;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (beforeTransaction != null) {
            cancelTransaction();
        }
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (beforeTransaction == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
