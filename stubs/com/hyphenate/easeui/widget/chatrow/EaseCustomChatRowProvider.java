// Stand-in for EaseUI's EaseCustomChatRowProvider (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Lets the app draw some messages with its own rows. Row types are 1..count-1; 0 means "use the
 * default row", and so does a null row.
 */
public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
