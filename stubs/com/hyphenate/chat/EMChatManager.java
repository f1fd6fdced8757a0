// Stand-in for the Hyphenate (Easemob) chat SDK's EMChatManager: the SDK is native code talking to the Easemob server.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every conversation and its messages in memory, in place of the SDK's local database and
 * the chat server. A sent message is stored and reported sent; nothing reaches other users.
 */
public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager() {
    }

    /** Makes sure every conversation shows at least its newest message. */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : conversations.values()) {
            conversation.loadLast();
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(messageId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Stores the message in its conversation, replacing a stored one with the same id. */
    public synchronized void saveMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.conversationId(), type, true).insert(message);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            saveMessage(message);
        }
    }

    /**
     * Stores the message and reports it sent through its status callback; the chat server hands it
     * on to the app's server (ChatServerCallback). Attachments keep their local file; there is no
     * server to upload them to.
     */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        saveMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        ChatServerCallback.messageSent(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Takes the message back: it is removed from its conversation. */
    public void recallMessage(EMMessage message) throws HyphenateException {
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation == null || !conversation.remove(message.getMsgId())) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "message " + message.getMsgId() + " not found");
        }
    }

    /** Fetches the message's attachment to its local path, reporting to its status callback. */
    public void downloadAttachment(EMMessage message) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        Map<String, String> headers = new HashMap<>();
        if (body.getSecret() != null && body.getSecret().length() > 0) {
            headers.put("share-secret", body.getSecret());
        }
        downloadFile(body.getRemoteUrl(), body.getLocalUrl(), headers, message.getMessageStatusCallback());
    }

    /**
     * Copies remoteUrl to localFilePath on a worker thread. There is no chat file server here: a
     * file (path or file: URI) is copied and an http(s) address is fetched only from this machine
     * (localhost); anything else is reported as a failed download.
     */
    public void downloadFile(final String remoteUrl, final String localFilePath, final Map<String, String> headers, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = open(remoteUrl, headers);
                    File target = new File(localFilePath);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (callback != null) {
                        callback.onProgress(100, "");
                        callback.onSuccess();
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(EMError.FILE_DOWNLOAD_FAILED, e.toString());
                    }
                }
            }
        }, "chat-download").start();
    }

    private static InputStream open(String remoteUrl, Map<String, String> headers) throws IOException {
        if (remoteUrl == null || remoteUrl.length() == 0) {
            throw new IOException("no remote address");
        }
        Uri uri = Uri.parse(remoteUrl);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(scheme == null ? remoteUrl : uri.getPath());
        }
        if ((scheme.equals("http") || scheme.equals("https")) && uri.getHost() != null
                && InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + remoteUrl);
            }
            return connection.getInputStream();
        }
        throw new IOException("no chat file server to download " + remoteUrl + " from");
    }
}
