/*
 * Looks up each view that WordExamListActivity binds, by resource id in the given source, and
 * stores it in the matching field of the target; unbind later nulls those same ten fields. bind
 * needs the layout to be inflated first, because every lookup is required. The quoted strings name
 * the field in the error that ButterKnife raises when a view is missing or has the wrong type.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class WordExamListActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.WordExamListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each pair of lines finds the required view, which fails here if the id is absent, and then
    // casts it to the type of the field it is assigned to.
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
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.back_to_home_img, "field 'toHomeImg'");
    target.toHomeImg = finder.castView(view, R.id.back_to_home_img, "field 'toHomeImg'");
  }

  @Override
  public void unbind(T target) {
    target.frameLayout = null;
    target.titleBgImg = null;
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toolbar = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.toHomeImg = null;
  }
}
