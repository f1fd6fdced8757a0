/*
 * Binds the publish screen's fourteen views for the view-injection library. bind looks up each
 * required view by its resource id in the source, casts it to the target field's type and stores
 * it on the activity. unbind sets the same fields back to null. Each quoted field name appears
 * only in the error raised when a view is missing or has the wrong type.
 */
package com.ixnolia.app.view.activity;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLPublishTweetActivity$$ViewBinder<T extends BLPublishTweetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails rather than returning null, so every id listed here must be
        // present in the layout that the source holds. The R.id constants only prove that the id
        // exists in some layout, so a view removed from this layout still compiles and fails when
        // the screen binds.
        target.toolbarLeftTv = finder.castView(finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'"), R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        target.toolbarLeftImg = finder.castView(finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = finder.castView(finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarRightImg = finder.castView(finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightTv = finder.castView(finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.publishHomeworkContent = finder.castView(finder.findRequiredView(source, R.id.et_publish_homework_content, "field 'publishHomeworkContent'"), R.id.et_publish_homework_content, "field 'publishHomeworkContent'");
        target.mRecyclerViewGrideView = finder.castView(finder.findRequiredView(source, R.id.tweet_photo_gridview, "field 'mRecyclerViewGrideView'"), R.id.tweet_photo_gridview, "field 'mRecyclerViewGrideView'");
        target.selectClassLayout = finder.castView(finder.findRequiredView(source, R.id.select_class_layout, "field 'selectClassLayout'"), R.id.select_class_layout, "field 'selectClassLayout'");
        target.classNameTv = finder.castView(finder.findRequiredView(source, R.id.tv_show_classroom, "field 'classNameTv'"), R.id.tv_show_classroom, "field 'classNameTv'");
        target.publishTv = finder.castView(finder.findRequiredView(source, R.id.publish_tv, "field 'publishTv'"), R.id.publish_tv, "field 'publishTv'");
        target.sendToTv = finder.castView(finder.findRequiredView(source, R.id.send_to_tv, "field 'sendToTv'"), R.id.send_to_tv, "field 'sendToTv'");
        target.mErrorLayout = finder.castView(finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'");
        target.ivSwitchOnOff = finder.castView(finder.findRequiredView(source, R.id.iv_switch_on_off, "field 'ivSwitchOnOff'"), R.id.iv_switch_on_off, "field 'ivSwitchOnOff'");
    }

    @Override
    public void unbind(T target) {
        // Clearing each field drops the activity's references to its views once the layout is
        // gone, so any code that touches these fields after unbind sees null. When a field is
        // added to bind it must be added here too, or that view stays referenced.
        target.toolbarLeftTv = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.publishHomeworkContent = null;
        target.mRecyclerViewGrideView = null;
        target.selectClassLayout = null;
        target.classNameTv = null;
        target.publishTv = null;
        target.sendToTv = null;
        target.mErrorLayout = null;
        target.ivSwitchOnOff = null;
    }
}
