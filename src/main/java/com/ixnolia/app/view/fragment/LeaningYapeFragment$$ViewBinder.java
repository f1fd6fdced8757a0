/*
 * Binds the three views the fragment's layout must contain (recyclerview, error_layout, rlayout)
 * into LeaningYapeFragment's package-visible fields. findRequiredView fails if an id is missing,
 * and castView checks the view's type; the string names the field in the error message.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class LeaningYapeFragment$$ViewBinder<T extends com.ixnolia.app.view.fragment.LeaningYapeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
        target.rlayout = (RelativeLayout) finder.castView(view, R.id.rlayout, "field 'rlayout'");
    }

    /**
     * Nulling these fields lets the fragment's network callbacks see that the views are gone and
     * return early.
     */
    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.rlayout = null;
    }
}
