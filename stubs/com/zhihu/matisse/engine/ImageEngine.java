// Stand-in for com.zhihu.matisse.engine.ImageEngine (Matisse 0.5.2; no artifact of it is served). How the picker
// loads its thumbnails.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads a square thumbnail of resize x resize pixels of the media at uri into imageView. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
