/*
 * Looks up ten views of a SelectClassActivity by resource id through the ButterKnife Finder and
 * stores them into the activity's package-visible fields, and unbind clears those same fields. The
 * activity's own code reads these fields, so bind has to run before any of them is used. After
 * unbind, every one of them is null again.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class SelectClassActivity$$ViewBinder<T extends SelectClassActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: findRequiredView fails when the id is absent from source, so a
     * layout missing any of these ids stops binding at that view. castView then converts the view
     * to the field's declared type, and the quoted field name appears in any failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
        target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        target.toolbarLeftTv = finder.castView(view, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
        // view0 is declared as a plain View, so it is stored without a cast.
        target.view0 = view;
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    }

    /**
     * Releases exactly the ten fields that bind set, so the target keeps no view references after
     * unbinding and must be bound again before its views are touched.
     */
    @Override public void unbind(T target) {
        target.rlayout = null;
        target.toolbarLeftImg = null;
        target.toolbarLeftTv = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.view0 = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
    }
}
