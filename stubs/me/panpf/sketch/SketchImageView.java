// Stand-in for me.panpf.sketch.SketchImageView (Sketch 2.x; no artifact of it is served). An ImageView that shows
// an image from a url or file path, loaded through Glide 3.
package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SketchImageView extends ImageView {

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at uri (http(s) url or local path) into this view. */
    public void displayImage(String uri) {
        Glide.with(getContext()).load(uri).into(this);
    }
}
