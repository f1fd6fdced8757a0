/*
 * Looks up the three required views of BLAssignmentDetailsSubFragment by id in bind and casts them
 * into the fragment's fields; unbind sets those fields back to null, so the fragment keeps no view
 * references after unbinding.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLAssignmentDetailsSubFragment$$ViewBinder<T extends BLAssignmentDetailsSubFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup: if the layout lacks this id, binding fails with an error naming the
        // field instead of leaving it null.
        view = finder.findRequiredView(source, R.id.clt_base_layout, "field 'cltBaseLayout'");
        target.cltBaseLayout = finder.castView(view, R.id.clt_base_layout, "field 'cltBaseLayout'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    @Override
    public void unbind(T target) {
        target.cltBaseLayout = null;
        target.mRecyclerView = null;
        target.mErrorLayout = null;
    }
}
