// Stand-in for the Hyphenate (Easemob) chat SDK's EMGroupManager: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * The groups the user chats in. Without the server's group list, the groups are those with a group
 * conversation, loaded by loadAllGroups.
 */
public class EMGroupManager {

    private final EMChatManager chatManager;
    private final Map<String, EMGroup> groups = new HashMap<>();

    EMGroupManager(EMChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public synchronized void loadAllGroups() {
        for (EMConversation conversation : chatManager.getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat && !groups.containsKey(conversation.conversationId())) {
                groups.put(conversation.conversationId(), new EMGroup(conversation.conversationId()));
            }
        }
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
