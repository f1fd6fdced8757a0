/*
 * Connects the fragment's four annotated view fields to views in an inflated layout and later lets
 * them go. bind looks up each required id in the source, casts the found view to the field's type
 * and assigns it; unbind sets the same fields back to null.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OfficialNotifyFragment$$ViewBinder<T extends OfficialNotifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  /**
   * Clears every reference that bind assigned, so the fragment holds no views afterwards and bind
   * must run again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.mErrorLayout = null;
    target.rlayout = null;
    target.mRecyclerView = null;
    target.titleBarLayout = null;
  }
}
