/*
 * Binds the homework-correct activity's list, error layout and correct-button container to its
 * fields, after the base activity's views. It routes taps on the container to the activity's
 * onDetailsclick through a debouncing listener. unbind clears the base fields first, then these
 * three, so no view references are left on the activity.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnolia.app.R;

public class BLStudentHomeworkCorrectActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity>
        extends
        com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.rcv_assignment_details, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rcv_assignment_details,
                "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        // One lookup serves both the field and the click source. The description names both
        // bindings, so a missing view reports the field and the method together.
        view = finder.findRequiredView(source, R.id.clt_homework_correct, "field 'cltHomeworkCorrect' and method 'onDetailsclick'");
        target.cltHomeworkCorrect = finder.castView(view, R.id.clt_homework_correct, "field 'cltHomeworkCorrect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDetailsclick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {

        super.unbind(target);
        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.cltHomeworkCorrect = null;
    }
}
