// Stand-in for the Hyphenate (Easemob) chat SDK's EMFileMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAFileMessageBody;

/**
 * An attachment body; it reads and writes the EMA data it wraps.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    protected final EMAFileMessageBody emaObject;

    protected EMFileMessageBody(EMAFileMessageBody emaObject) {
        this.emaObject = emaObject;
    }

    public String getLocalUrl() {
        return emaObject.getLocalPath();
    }

    public void setLocalUrl(String localUrl) {
        emaObject.setLocalPath(localUrl);
    }

    public String getRemoteUrl() {
        return emaObject.getRemotePath();
    }

    public String getSecret() {
        return emaObject.getSecretKey();
    }

    public String getFileName() {
        return emaObject.getDisplayName();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{local:" + getLocalUrl() + ", remote:" + getRemoteUrl() + "}";
    }
}
