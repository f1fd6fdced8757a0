/*
 * Binds the weekly statistic screen's list and error views after letting the base activity binder
 * bind its own fields first. Unbinding runs the base step and then clears both fields, so the
 * activity holds no view references after teardown.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder;

public class BLWeeklyStatisticActivity$$ViewBinder<T extends BLWeeklyStatisticActivity> extends BLBaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the inflated layout. The quoted field name
    // only labels that failure.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields after the base unbind drops this screen's references to views that
    // belong to the destroyed layout.
    target.mRecyclerView = null;
    target.mErrorLayout = null;
  }
}
