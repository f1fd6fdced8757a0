/*
 * Binds the chat screen's three toolbar views to fields of an ECChatActivity and clears them
 * again. bind finds each view by id with findRequiredView, which throws if the layout lacks that
 * id, then castView converts it to the field's type; unbind sets the same three fields to null.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class ECChatActivity$$ViewBinder<T extends ECChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbar_left_img'");
    target.toolbar_left_img = finder.castView(view, R.id.toolbar_left_img, "field 'toolbar_left_img'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
  }

  /**
   * Run when the activity no longer needs its views, so the fields stop pointing at them.
   */
  @Override public void unbind(T target) {
    target.toolbar_left_img = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
  }
}
