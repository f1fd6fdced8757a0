// Stand-in for the Hyphenate (Easemob) chat SDK's EMError: the SDK is native code talking to the Easemob server.
package com.hyphenate;

/**
 * Error codes passed to EMCallBack.onError, EMConnectionListener.onDisconnected and
 * HyphenateException.
 */
public class EMError {

    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int FILE_NOT_FOUND = 400;
    public static final int FILE_DOWNLOAD_FAILED = 403;
    public static final int MESSAGE_INVALID = 500;
}
