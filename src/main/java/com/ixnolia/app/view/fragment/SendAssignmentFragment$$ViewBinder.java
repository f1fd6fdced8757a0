/*
 * Connects the fragment's title bar, recycler view and error layout fields to views in an inflated
 * layout. bind finds each required id in the source, casts it to the field's type and assigns it,
 * and unbind sets all three fields back to null.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class SendAssignmentFragment$$ViewBinder<T extends SendAssignmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
    target.titleBarLayout = finder.castView(view, R.id.title_bar_layout, "field 'titleBarLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  /**
   * After this call the fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.titleBarLayout = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
  }
}
