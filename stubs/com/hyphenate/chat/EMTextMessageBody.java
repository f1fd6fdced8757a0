// Stand-in for the Hyphenate (Easemob) chat SDK's EMTextMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

/**
 * The text of a TXT message.
 */
public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
