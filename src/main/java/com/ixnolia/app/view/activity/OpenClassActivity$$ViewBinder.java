/*
 * Fills the view fields of OpenClassActivity from its layout and clears them again, as the
 * ButterKnife binder for that screen. bind runs when the activity calls ButterKnife.bind on itself
 * after setting its content view, and unbind drops the same seven references.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class OpenClassActivity$$ViewBinder<T extends OpenClassActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required: findRequiredView fails with the quoted field name when the id
        // is absent from the layout, and castView fails when the found view is not of the field's
        // type.
        target.toolbarLeftImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.mErrorLayout = (EmptyLayout) finder.castView((View) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'");
        target.mRecyclerView = (XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'");
        target.classLevelTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myclass_level_tv, "field 'classLevelTV'"), R.id.myclass_level_tv, "field 'classLevelTV'");
        target.classLevelArrowImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.class_level_arrow_img, "field 'classLevelArrowImg'"), R.id.class_level_arrow_img, "field 'classLevelArrowImg'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the views be released while the activity object lives on; any
        // code that reads them after unbind sees null.
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbar = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
        target.classLevelTV = null;
        target.classLevelArrowImg = null;
    }
}
