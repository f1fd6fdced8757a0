// Stand-in for the Hyphenate (Easemob) chat SDK's EMMessageBody: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

/**
 * The content of a message: text or an attachment.
 */
public abstract class EMMessageBody {
}
