/*
 * Binds the four annotated view fields of AudioPlayerActivity to their layout ids and clears them
 * again. bind looks up each id with findRequiredView, which throws with the quoted field
 * description if the view is missing, and then casts the view to the field's type. unbind sets the
 * same four fields to null.
 */
package com.ixnolia.app.player.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

public class AudioPlayerActivity$$ViewBinder<T extends AudioPlayerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_player, "field 'audioPlayer'");
        target.audioPlayer = finder.castView(view, R.id.video_player, "field 'audioPlayer'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'backBtnLayout'");
        target.backBtnLayout = finder.castView(view, R.id.toolbar_left_img, "field 'backBtnLayout'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
        target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
    }

    /**
     * Only these four fields are cleared here; titleView and recyclerView are assigned by the
     * activity itself and are not touched.
     */
    @Override
    public void unbind(T target) {
        target.audioPlayer = null;
        target.backBtnLayout = null;
        target.toolbarTitle = null;
        target.framelayout = null;
    }
}
