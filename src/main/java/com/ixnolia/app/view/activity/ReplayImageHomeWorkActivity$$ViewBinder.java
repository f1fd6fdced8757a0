/*
 * Fills the activity's nine view fields from the inflated layout when bind runs, and sets the same
 * fields back to null when unbind runs. Each lookup goes through the Finder, which finds the id in
 * the source and casts the view to the field's declared type.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The bound T lets the same binding code fill the fields of the activity or of any subclass of it.
 */
public class ReplayImageHomeWorkActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.ReplayImageHomeWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent, and its message uses the quoted field
    // description, so every one of these ids must exist in the activity's layout.
    target.toolbarLeftTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'"), R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
    target.toolbarLeftImg = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarTitleTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarRightImg = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    // The RelativeLayout with id rlayout goes into the field named dragFrameLayout, so renaming
    // the id or the field must keep this pairing.
    target.dragFrameLayout = finder.castView((View) finder.findRequiredView(source, R.id.rlayout, "field 'dragFrameLayout'"), R.id.rlayout, "field 'dragFrameLayout'");
    target.introduceContentTv = finder.castView((View) finder.findRequiredView(source, R.id.introduce_content_tv, "field 'introduceContentTv'"), R.id.introduce_content_tv, "field 'introduceContentTv'");
    target.mRecyclerViewGrideView = finder.castView((View) finder.findRequiredView(source, R.id.rcv_assign_homework_pic_video, "field 'mRecyclerViewGrideView'"), R.id.rcv_assign_homework_pic_video, "field 'mRecyclerViewGrideView'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity keeps no references to the views once
   * unbound.
   */
  @Override
  public void unbind(T target) {
    target.toolbarLeftTv = null;
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toolbar = null;
    target.dragFrameLayout = null;
    target.introduceContentTv = null;
    target.mRecyclerViewGrideView = null;
  }
}
