/*
 * Binds four views from an OfficialMsgFragment layout, looked up by id, into that fragment's
 * fields, and clears them again on unbind. findRequiredView fails with the quoted field name in
 * its message when the id is missing, and castView casts the view to the field's type.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class OfficialMsgFragment$$ViewBinder<T extends OfficialMsgFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
    target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
    target.titleBarLayout = finder.castView(view, R.id.title_bar_layout, "field 'titleBarLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the same four fields means the fragment holds no view references after unbind.
    target.mErrorLayout = null;
    target.rlayout = null;
    target.mRecyclerView = null;
    target.titleBarLayout = null;
  }
}
