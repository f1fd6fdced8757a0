// Stand-in for the Hyphenate (Easemob) chat SDK's EMNormalFileMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAFileMessageBody;

import java.io.File;

/**
 * Any other file sent in a chat.
 */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    public EMNormalFileMessageBody(File file) {
        super(new EMAFileMessageBody(file.getAbsolutePath()));
        emaObject.setDisplayName(file.getName());
        emaObject.setFileLength(file.length());
    }
}
