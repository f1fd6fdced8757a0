/*
 * Generated view binder that wires BLDataStatisticActivity's list and error views. The base binder
 * runs first for inherited views, then this one fills the two fields, and unbind clears them
 * again.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder;

public class BLDataStatisticActivity$$ViewBinder<T extends BLDataStatisticActivity> extends BLBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds the inherited fields first; findRequiredView fails with the quoted description if the
    // layout lacks the id.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    // Nulling the fields after unbind drops the references to the destroyed views.
    target.mRecyclerView = null;
    target.mErrorLayout = null;
  }
}
