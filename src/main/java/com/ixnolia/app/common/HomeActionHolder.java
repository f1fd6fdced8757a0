/*
 * Holds one shared integer action code in a lazily created singleton; it starts as ACTION_NONE
 * (-1) and keeps whatever setAction last stored, unchecked against the listed constants.
 */
package com.ixnolia.app.common;

/**
 * 保存首页动作类型
 */
public class HomeActionHolder {
    public static final String HOME_ACTION_KEY = "key_home_action";
    public static final int ACTION_NONE = -1;
    public static final int ACTION_TWO = 2;
    public static final int ACTION_SIX = 6;
    public static final int ACTION_NINE = 9;
    public int action = ACTION_NONE;
    public static HomeActionHolder instance;

    private HomeActionHolder() {

    }

    public static HomeActionHolder getInstance() {
        if (instance == null) {
            instance = new HomeActionHolder();
        }
        return instance;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
