// Stand-in for the GSYVideoPlayer fork's OrientationUtils: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * Turns the player's screen with the device: held sideways it goes landscape, upright portrait,
 * while enabled.
 */
public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener orientationEventListener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * This stub ignores videoPlayer; the real class uses it to switch the player's fullscreen
     * button and state as the screen turns.
     */
    public OrientationUtils(Activity activity, GSYVideoPlayer videoPlayer) {
        this.activity = activity;
        orientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (rotation <= 30 || rotation >= 330) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation >= 240 && rotation <= 300) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation >= 60 && rotation <= 120) {
                    setScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
    }

    private void setScreen(int type) {
        if (screenType != type) {
            screenType = type;
            activity.setRequestedOrientation(type);
        }
    }

    public void setEnable(boolean enable) {
        if (enable) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /** Back to portrait (when leaving fullscreen). */
    public void backToProtVideo() {
        setScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        orientationEventListener.disable();
    }
}
