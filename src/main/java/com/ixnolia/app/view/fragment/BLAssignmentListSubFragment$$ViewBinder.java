/*
 * Binds the list sub-fragment's RecyclerView and empty layout fields to required views by id, and
 * sets both fields back to null in unbind.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLAssignmentListSubFragment$$ViewBinder<T extends BLAssignmentListSubFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails with an error naming the field if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mErrorLayout = null;
    }
}
