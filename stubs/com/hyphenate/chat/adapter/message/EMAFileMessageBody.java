// Stand-in for the Hyphenate (Easemob) chat SDK's EMAFileMessageBody: in the SDK the EMA* bodies are native objects.
package com.hyphenate.chat.adapter.message;

/**
 * The data of an attachment: local and remote location, shown name, size and the secret the
 * server asks for when the file is downloaded.
 */
public class EMAFileMessageBody {

    private String localPath;
    private String remotePath;
    private String displayName;
    private long fileLength;
    private String secretKey;

    public EMAFileMessageBody(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
