// Stand-in for the Hyphenate (Easemob) chat SDK's EMGroup: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

/**
 * A chat group, known by its id.
 */
public class EMGroup {

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
