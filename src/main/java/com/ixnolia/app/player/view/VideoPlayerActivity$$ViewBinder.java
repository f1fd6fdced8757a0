/*
 * Copies the views inflated for VideoPlayerActivity into its bound fields, and clears them again.
 * bind looks up each of seven ids in source through the finder, which treats every one as
 * required, and casts the result to the field's declared type. unbind sets the same seven fields
 * back to null. The two lists must be kept in step whenever a bound field is added or removed.
 */
package com.ixnolia.app.player.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a missing or mistyped view is reported
    // against that field.
    view = finder.findRequiredView(source, R.id.video_player, "field 'videoPlayer'");
    target.videoPlayer = finder.castView(view, R.id.video_player, "field 'videoPlayer'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'dragFrameLayout'");
    target.dragFrameLayout = finder.castView(view, R.id.rlayout, "field 'dragFrameLayout'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.video_share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.video_share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
    target.videoName = finder.castView(view, R.id.video_name, "field 'videoName'");
    view = finder.findRequiredView(source, R.id.play_list_rv, "field 'playListRv'");
    target.playListRv = finder.castView(view, R.id.play_list_rv, "field 'playListRv'");
  }

  @Override
  public void unbind(T target) {
    target.videoPlayer = null;
    target.backBtn = null;
    target.dragFrameLayout = null;
    target.drawerLayout = null;
    target.shareLayout = null;
    target.videoName = null;
    target.playListRv = null;
  }
}
