// Stand-in for the Hyphenate (Easemob) chat SDK's EMImageMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAImageMessageBody;

import java.io.File;

/**
 * An image attachment.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    public EMImageMessageBody(EMAImageMessageBody body) {
        super(body);
    }

    public EMImageMessageBody(File imageFile) {
        super(new EMAImageMessageBody(imageFile.getAbsolutePath(), null));
        emaObject.setDisplayName(imageFile.getName());
        emaObject.setFileLength(imageFile.length());
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ((EMAImageMessageBody) emaObject).setThumbnailPath(thumbnailUrl);
    }
}
