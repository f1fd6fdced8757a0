/*
 * Binds ten views of the search screen into the target activity's fields by resource id, and
 * clears them again on unbind. bind looks each id up in the source through the Finder, which fails
 * with the quoted field description if the view is absent, then casts the view to the field's
 * declared type. unbind sets the same ten fields back to null so the activity no longer holds
 * those views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * SearchActivity reaches this through ButterKnife.bind after setContentView, so every id here
   * must exist in that layout; each id is handled as a find-then-cast pair that reuses the one
   * local view variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn_tv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.cancel_btn_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.edit_content_tv, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.edit_content_tv, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImv'");
    target.clearSearchImv = finder.castView(view, R.id.iv_clear_search, "field 'clearSearchImv'");
    view = finder.findRequiredView(source, R.id.auto_listview, "field 'mAutoRecyclerView'");
    target.mAutoRecyclerView = finder.castView(view, R.id.auto_listview, "field 'mAutoRecyclerView'");
    view = finder.findRequiredView(source, R.id.nothing_llayout, "field 'nothingLlayout'");
    target.nothingLlayout = finder.castView(view, R.id.nothing_llayout, "field 'nothingLlayout'");
    view = finder.findRequiredView(source, R.id.rl_search_layout, "field 'rlSearchLayout'");
    target.rlSearchLayout = finder.castView(view, R.id.rl_search_layout, "field 'rlSearchLayout'");
    view = finder.findRequiredView(source, R.id.nothing_seacher_ima, "field 'nothingSeacherImv'");
    target.nothingSeacherImv = finder.castView(view, R.id.nothing_seacher_ima, "field 'nothingSeacherImv'");
    view = finder.findRequiredView(source, R.id.nothing_state_tv, "field 'nothingStateTv'");
    target.nothingStateTv = finder.castView(view, R.id.nothing_state_tv, "field 'nothingStateTv'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  /**
   * Nulls exactly the fields that bind assigns, so any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.cancelTv = null;
    target.contentEdit = null;
    target.clearSearchImv = null;
    target.mAutoRecyclerView = null;
    target.nothingLlayout = null;
    target.rlSearchLayout = null;
    target.nothingSeacherImv = null;
    target.nothingStateTv = null;
    target.mErrorLayout = null;
    target.mRecyclerView = null;
  }
}
