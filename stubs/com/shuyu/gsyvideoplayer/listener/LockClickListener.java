// Stand-in for the GSYVideoPlayer fork's LockClickListener: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Told when the screen lock button locks or unlocks the player.
 */
public interface LockClickListener {

    void onClick(View view, boolean lock);
}
