// Stand-in for the Hyphenate (Easemob) chat SDK's HyphenateException: the SDK is native code talking to the Easemob server.
package com.hyphenate.exceptions;

/**
 * A failed chat call, carrying an EMError code.
 */
public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
