package com.ixnolia.app.common;

import com.hyphenate.chat.EMClient;

/**
 * 环信聊天辅助类
 */
public class ChatHelper {

    private static ChatHelper instance;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * 之前是否已登录环信（登录状态由 SDK 保存）
     */
    public boolean isLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
