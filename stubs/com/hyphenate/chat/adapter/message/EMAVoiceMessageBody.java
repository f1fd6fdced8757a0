// Stand-in for the Hyphenate (Easemob) chat SDK's EMAVoiceMessageBody: in the SDK the EMA* bodies are native objects.
package com.hyphenate.chat.adapter.message;

/**
 * A voice clip with its length in seconds.
 */
public class EMAVoiceMessageBody extends EMAFileMessageBody {

    private int duration;

    public EMAVoiceMessageBody(String localPath, int duration) {
        super(localPath);
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
