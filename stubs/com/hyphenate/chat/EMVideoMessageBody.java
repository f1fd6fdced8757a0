// Stand-in for the Hyphenate (Easemob) chat SDK's EMVideoMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;

/**
 * A video attachment with its thumbnail.
 */
public class EMVideoMessageBody extends EMFileMessageBody {

    public EMVideoMessageBody(EMAVideoMessageBody body) {
        super(body);
    }

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long videoFileLength) {
        super(new EMAVideoMessageBody(videoFilePath, thumbPath));
        ((EMAVideoMessageBody) emaObject).setDuration(duration);
        emaObject.setFileLength(videoFileLength);
        emaObject.setDisplayName(new java.io.File(videoFilePath).getName());
    }

    /**
     * The thumbnail's remote address when it has one, else its local file.
     */
    public String getThumbnailUrl() {
        EMAVideoMessageBody body = (EMAVideoMessageBody) emaObject;
        return body.getThumbnailRemotePath() != null ? body.getThumbnailRemotePath() : body.getThumbnailLocalPath();
    }

    public void setLocalThumb(String localThumb) {
        ((EMAVideoMessageBody) emaObject).setThumbnailLocalPath(localThumb);
    }
}
