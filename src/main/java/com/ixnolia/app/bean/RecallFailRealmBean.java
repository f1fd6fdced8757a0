package com.ixnolia.app.bean;

import io.realm.RealmObject;

/**
 * 撤回失败的消息: the id of a recalled chat message the server was not told of, kept in Realm
 * until the recall is reported again.
 */
public class RecallFailRealmBean extends RealmObject {

    private String failMsgID;

    public String getFailMsgID() {
        return failMsgID;
    }

    public void setFailMsgID(String failMsgID) {
        this.failMsgID = failMsgID;
    }
}
