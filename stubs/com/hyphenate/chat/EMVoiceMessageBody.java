// Stand-in for the Hyphenate (Easemob) chat SDK's EMVoiceMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

/**
 * A voice clip attachment.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {

    public EMVoiceMessageBody(EMAVoiceMessageBody body) {
        super(body);
    }
}
