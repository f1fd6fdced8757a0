/*
 * Binds the seven view fields of WeeklyStatisticActivity to views found by id through
 * ButterKnife's Finder, and clears them again on unbind. bind has to run before the activity reads
 * any of these fields. The activity does this with ButterKnife.bind(this) in onCreate, right after
 * setContentView.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class WeeklyStatisticActivity$$ViewBinder<T extends WeeklyStatisticActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout. castView then checks that the found view is an ImageView, so a layout mismatch
        // surfaces here rather than later in the activity.
        target.toolbarLeftImg = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.toolbar_left_img,
                                "field 'toolbarLeftImg'"),
                R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = (TextView) finder.castView((View) finder
                        .findRequiredView(source, R.id.toolbar_title_tv,
                                "field 'toolbarTitleTv'"),
                R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarRightImg = (ImageView) finder.castView((View) finder
                        .findRequiredView(source, R.id.toolbar_right_img,
                                "field 'toolbarRightImg'"),
                R.id.toolbar_right_img, "field 'toolbarRightImg'");
        // view0 and bottomView are plain View fields, so no castView type check is needed; only
        // their presence is required.
        target.view0 = (View) finder.findRequiredView(source, R.id.view0,
                "field 'view0'");
        target.mErrorLayout = (EmptyLayout) finder.castView((View) finder
                        .findRequiredView(source, R.id.error_layout,
                                "field 'mErrorLayout'"),
                R.id.error_layout, "field 'mErrorLayout'");
        target.mRecyclerView = (XRecyclerView) finder.castView((View) finder
                        .findRequiredView(source, R.id.recyclerview,
                                "field 'mRecyclerView'"),
                R.id.recyclerview, "field 'mRecyclerView'");
        target.bottomView = (View) finder.findRequiredView(source, R.id.bottom_view,
                "field 'bottomView'");
    }

    /**
     * Nulling every bound field lets the activity stop referencing its views after unbinding. Any
     * later access to these fields will then hit null.
     */
    @Override
    public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.view0 = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
        target.bottomView = null;
    }
}
