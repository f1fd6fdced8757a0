/*
 * Binds the detail screen's view fields to views in its layout, and releases them again. bind
 * looks up each id through the supplied finder with findRequiredView, which fails when a view is
 * missing, then casts it to the field's declared type and stores it on the target. unbind nulls
 * the same fields so the target stops holding views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class LikedUnReadDetailActivity$$ViewBinder<T extends LikedUnReadDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup: each findRequiredView result is held here
        // only until castView converts it for the next assignment.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        target.toolbarRefreshImg = finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        view = finder.findRequiredView(source, R.id.select_listview_layout, "field 'selectListviewLayout'");
        target.selectListviewLayout = finder.castView(view, R.id.select_listview_layout, "field 'selectListviewLayout'");
        view = finder.findRequiredView(source, R.id.class_level_tv, "field 'classLevelTv'");
        target.classLevelTv = finder.castView(view, R.id.class_level_tv, "field 'classLevelTv'");
        // The string argument only names the field for the error message if the lookup or cast
        // fails; here the recyclerview id fills mRecyclerView.
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    /**
     * Clears each field that bind sets, one for one. A field added to bind needs a matching null
     * assignment here, or the target keeps a view reference after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbarRefreshImg = null;
        target.selectListviewLayout = null;
        target.classLevelTv = null;
        target.mRecyclerView = null;
        target.mErrorLayout = null;
    }
}
