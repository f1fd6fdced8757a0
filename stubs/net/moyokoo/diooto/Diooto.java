// Stand-in for net.moyokoo.diooto.Diooto (the fork of Diooto the app was built with; no artifact of it is served).
// Builder of the full-screen image viewer: urls, start position and a hook that loads each page's image; start()
// opens ImageActivity.
package net.moyokoo.diooto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import me.panpf.sketch.SketchImageView;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

import java.util.List;

public class Diooto {

    private final Context context;
    private final DiootoConfig config = new DiootoConfig();
    private OnLoadPhotoBeforeShowBigImageListener loadListener;

    public Diooto(Context context) {
        this.context = context;
    }

    /** Visibility (View.VISIBLE/GONE) of the "n/m" page indicator. */
    public Diooto indicatorVisibility(int visibility) {
        config.indicatorVisibility = visibility;
        return this;
    }

    public Diooto urls(List<ImageMessageModel> images) {
        config.images.clear();
        config.images.addAll(images);
        return this;
    }

    public Diooto type(int type) {
        config.type = type;
        return this;
    }

    /** Full screen, without the status bar. */
    public Diooto immersive(boolean immersive) {
        config.immersive = immersive;
        return this;
    }

    /** The page shown first; headerSize is the count of list headers before the images' views. */
    public Diooto position(int position, int headerSize) {
        config.position = position;
        return this;
    }

    /** The thumbnails the viewer opens from; the stand-in opens without the zoom from them. */
    public Diooto views(View[] views) {
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        loadListener = listener;
        return this;
    }

    public void start() {
        ImageActivity.loadListener = loadListener;
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(ImageActivity.EXTRA_CONFIG, config);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Loads the big image of one page; the fork passes the page's url too. */
    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(SketchImageView sketchImageView, int position, String url);
    }
}
