// Stand-in for the Hyphenate (Easemob) chat SDK's EMClient: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import android.app.Application;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat client: login state, connection listeners and the chat and group managers. There is
 * no chat server here, so a login with a user name and password is accepted and the client counts
 * as connected until logout.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager(chatManager);
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;
    private boolean connected;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0) {
            callback.onError(EMError.INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (password == null || password.length() == 0) {
            callback.onError(EMError.INVALID_PASSWORD, "invalid password");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            if (currentUser != null && !currentUser.equals(username)) {
                callback.onError(EMError.USER_ALREADY_LOGIN, "user " + currentUser + " is already logged in");
                return;
            }
            currentUser = username;
            connected = true;
            listeners = new ArrayList<>(connectionListeners);
        }
        callback.onSuccess();
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    /** unbindToken would unbind the device's push token on the server; there is none here. */
    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        connected = false;
        return EMError.EM_NO_ERROR;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The chat server's side: it ends the connection with an error (EMError.USER_REMOVED,
     * USER_LOGIN_ANOTHER_DEVICE, a network error, ...) and each listener hears of it.
     */
    public void disconnect(int error) {
        List<EMConnectionListener> listeners;
        synchronized (this) {
            connected = false;
            listeners = new ArrayList<>(connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** The application the client runs in (the project never calls the SDK's init). */
    public Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
