// Stand-in for EaseUI's EaseDingMessageHelper (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

/**
 * Read receipts ("ding") of group messages. They arrive from the chat server's acknowledgement
 * channel, which the chat stand-in does not have, so no receipt is ever kept and delete (called
 * when a message is recalled) has nothing to drop.
 */
public class EaseDingMessageHelper {

    private static final EaseDingMessageHelper INSTANCE = new EaseDingMessageHelper();

    public static EaseDingMessageHelper get() {
        return INSTANCE;
    }

    public void delete(EMMessage message) {
    }
}
