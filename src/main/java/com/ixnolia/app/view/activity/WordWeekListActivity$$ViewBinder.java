/*
 * Wires WordWeekListActivity's ten annotated view fields to views in the given source when
 * ButterKnife binds the activity, and clears them again on unbind. Each lookup uses
 * findRequiredView, so if the layout lacks any of these IDs, binding fails with a message built
 * from the quoted field description instead of leaving a field null. castView then casts the found
 * view to the field's declared type. No listeners are attached here; the activity registers its
 * own click handlers after binding.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class WordWeekListActivity$$ViewBinder<T extends WordWeekListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each ID and field pair is independent, so the order of these pairs does not matter.
        // Adding a bound field means adding a pair here and a matching null assignment in unbind.
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.title_bg_img, "field 'titleBgImg'");
        target.titleBgImg = finder.castView(view, R.id.title_bg_img, "field 'titleBgImg'");
        view = finder.findRequiredView(source, R.id.framelayout, "field 'frameLayout'");
        target.frameLayout = finder.castView(view, R.id.framelayout, "field 'frameLayout'");
        view = finder.findRequiredView(source, R.id.back_to_home_img, "field 'toHomeImg'");
        target.toHomeImg = finder.castView(view, R.id.back_to_home_img, "field 'toHomeImg'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the views be collected once the activity is unbound. The
        // fields stay null until bind runs again.
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.titleBgImg = null;
        target.frameLayout = null;
        target.toHomeImg = null;
    }
}
