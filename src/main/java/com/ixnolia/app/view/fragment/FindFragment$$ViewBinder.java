/*
 * Connects FindFragment's eight bound view fields to views in an inflated layout and clears them
 * again later; ButterKnife calls bind with the fragment and its root view, and calls unbind when
 * the binding is released.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

/**
 * T is generic so subclasses of FindFragment can be bound too; the fields are assigned directly,
 * so they cannot be private.
 */
public class FindFragment$$ViewBinder<T extends com.ixnolia.app.view.fragment.FindFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is looked up by id in source and then cast to the field's type. findRequiredView
    // fails with an error naming the field when the id is absent, so the layout must contain all
    // eight ids.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
    target.titleBarLayout = finder.castView(view, R.id.title_bar_layout, "field 'titleBarLayout'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rLayout'");
    target.rLayout = finder.castView(view, R.id.rlayout, "field 'rLayout'");
  }

  @Override
  public void unbind(T target) {
    // Drops every view reference set in bind, so the fragment no longer holds the old layout's
    // views.
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.titleBarLayout = null;
    target.rLayout = null;
  }
}
