// Stand-in for EaseUI's EaseCommonUtils (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Helpers for showing messages in lists.
 */
public class EaseCommonUtils {

    /**
     * One line for a message: the text of a text message, otherwise its kind in brackets.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return message.getBody() == null ? "" : ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            case VOICE:
                return "[语音]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
