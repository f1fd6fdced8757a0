/*
 * Binds the ten annotated view fields of MyClassActivity to views looked up by resource id, and
 * clears them again. ButterKnife.bind on the activity drives bind, which must run after the
 * content view is set so that each required lookup finds its view. unbind nulls the same ten
 * fields so the activity stops holding its views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MyClassActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.MyClassActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line looks the id up with findRequiredView, which fails with an error naming the
        // field when the layout lacks that id. castView then converts the view to the field's
        // declared type, such as ImageView here or EmptyLayout for error_layout.
        target.toolbarLeftImg = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'"), R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        target.toolbarTitleTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarRightImg = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightTv = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tipsTv = finder.castView((View) finder.findRequiredView(source, R.id.tips_tv, "field 'tipsTv'"), R.id.tips_tv, "field 'tipsTv'");
        target.commitTv = finder.castView((View) finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv'"), R.id.commit_tv, "field 'commitTv'");
        target.mErrorLayout = finder.castView((View) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'");
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind assigned, in the same order, so any field added to
        // bind needs a matching line here.
        target.toolbarLeftImg = null;
        target.toolbarLeftTv = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.tipsTv = null;
        target.commitTv = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
    }
}
