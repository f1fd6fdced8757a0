// Stand-in for the Hyphenate (Easemob) chat SDK's EMConversation: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or group, oldest first. All of them are kept (the SDK's
 * local database); only the newest part is loaded for display, and loadMoreMsgFromDB loads older
 * ones page by page.
 */
public class EMConversation {

    public enum EMConversationType {Chat, GroupChat}

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    /** How many of the oldest messages are not loaded yet. */
    private int notLoaded;

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The loaded messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(notLoaded, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    /**
     * Loads up to pageSize messages older than startMsgId (null: older than the loaded ones) and
     * returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? notLoaded : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - pageSize);
        notLoaded = Math.min(notLoaded, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    /** Loads the newest message when nothing is loaded. */
    synchronized void loadLast() {
        if (notLoaded == messages.size() && notLoaded > 0) {
            notLoaded--;
        }
    }

    synchronized EMMessage getMessage(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : messages.get(index);
    }

    /**
     * Stores the message in time order, replacing one with the same id. A message older than all
     * loaded ones stays unloaded until loadMoreMsgFromDB reaches it.
     */
    synchronized void insert(EMMessage message) {
        remove(message.getMsgId());
        int position = messages.size();
        while (position > 0 && messages.get(position - 1).getMsgTime() > message.getMsgTime()) {
            position--;
        }
        boolean nothingLoaded = notLoaded == messages.size();
        messages.add(position, message);
        if (!nothingLoaded && position <= notLoaded) {
            notLoaded++;
        }
    }

    synchronized boolean remove(String msgId) {
        int index = indexOf(msgId);
        if (index < 0) {
            return false;
        }
        messages.remove(index);
        if (index < notLoaded) {
            notLoaded--;
        }
        return true;
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
