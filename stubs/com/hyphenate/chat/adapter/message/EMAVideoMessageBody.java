// Stand-in for the Hyphenate (Easemob) chat SDK's EMAVideoMessageBody: in the SDK the EMA* bodies are native objects.
package com.hyphenate.chat.adapter.message;

/**
 * A video attachment with its length in seconds and its thumbnail (local and remote).
 */
public class EMAVideoMessageBody extends EMAFileMessageBody {

    private String thumbnailLocalPath;
    private String thumbnailRemotePath;
    private String thumbnailSecretKey;
    private int duration;

    public EMAVideoMessageBody(String localPath, String thumbnailLocalPath) {
        super(localPath);
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getThumbnailRemotePath() {
        return thumbnailRemotePath;
    }

    public void setThumbnailRemotePath(String thumbnailRemotePath) {
        this.thumbnailRemotePath = thumbnailRemotePath;
    }

    public void setThumbnailSecretKey(String thumbnailSecretKey) {
        this.thumbnailSecretKey = thumbnailSecretKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
