package com.ixnolia.app.common;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * 数据库操作：在给定的 Realm 上插入、查询和删除某类对象
 */
public class RealmHelper {

    private final Realm realm;

    private RealmHelper(Realm realm) {
        this.realm = realm;
    }

    public static RealmHelper with(Realm realm) {
        return new RealmHelper(realm);
    }

    public static RealmHelper getInstance(Realm realm) {
        return with(realm);
    }

    public static RealmHelper forRealm(Realm realm) {
        return with(realm);
    }

    public static RealmHelper withRealm(Realm realm) {
        return with(realm);
    }

    /**
     * 在一个事务中保存对象
     */
    public <E extends RealmModel> void insert(final E object) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(object);
            }
        });
    }

    public <E extends RealmModel> void saveObject(E object) {
        insert(object);
    }

    /**
     * 查询某类的全部对象
     */
    public <E extends RealmModel> RealmResults<E> queryAll(Class<E> clazz) {
        return realm.where(clazz).findAll();
    }

    /**
     * 在一个事务中删除某类的全部对象
     */
    public void deleteAll(final Class<? extends RealmModel> clazz) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(clazz);
            }
        });
    }
}
