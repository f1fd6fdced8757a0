// Stand-in for the loading view of the GSYVideoPlayer fork (its mLoadingProgressBar): the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a video loads: start() spins it, reset() stops it.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
        setIndeterminate(false);
    }

    public void start() {
        setIndeterminate(true);
    }

    public void reset() {
        setIndeterminate(false);
        setProgress(0);
    }
}
