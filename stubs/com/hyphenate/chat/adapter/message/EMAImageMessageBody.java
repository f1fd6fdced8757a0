// Stand-in for the Hyphenate (Easemob) chat SDK's EMAImageMessageBody: in the SDK the EMA* bodies are native objects.
package com.hyphenate.chat.adapter.message;

/**
 * An image attachment with its thumbnail and size in pixels.
 */
public class EMAImageMessageBody extends EMAFileMessageBody {

    private String thumbnailPath;
    private String thumbnailDisplayName;
    private int width;
    private int height;

    public EMAImageMessageBody(String localPath, String thumbnailPath) {
        super(localPath);
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailDisplayName(String thumbnailDisplayName) {
        this.thumbnailDisplayName = thumbnailDisplayName;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
