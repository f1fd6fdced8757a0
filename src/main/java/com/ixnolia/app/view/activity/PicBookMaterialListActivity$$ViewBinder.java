/*
 * Connects PicBookMaterialListActivity's view fields to its inflated layout and releases them
 * again. bind looks up each of nine ids through the ButterKnife Finder, casts the found view to
 * the field's declared type and assigns it. unbind sets the same nine fields back to null so the
 * activity no longer holds its views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PicBookMaterialListActivity$$ViewBinder<T extends PicBookMaterialListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws an exception naming the quoted field when an id is absent from
    // source, so the layout must contain all nine ids; the one view variable is reused for every
    // lookup.
    View view;
    view = finder.findRequiredView(source, R.id.framelayout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.framelayout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.title_bg_img, "field 'titleBgImg'");
    target.titleBgImg = finder.castView(view, R.id.title_bg_img, "field 'titleBgImg'");
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    // The field's type is XRecyclerView, so the view under R.id.recyclerview must be one or
    // castView fails.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
    target.scrollIndicatorUpImv = finder.castView(view, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  /**
   * Clears exactly the fields that bind sets; a field added to bind needs a matching null here.
   */
  @Override
  public void unbind(T target) {
    target.frameLayout = null;
    target.titleBgImg = null;
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.mRecyclerView = null;
    target.scrollIndicatorUpImv = null;
    target.mErrorLayout = null;
  }
}
