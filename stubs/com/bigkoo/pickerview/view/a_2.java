// Stand-in for Android-PickerView 4.1.x's view.BasePickerView (com.bigkoo.pickerview.view.a_2 in the app's copy; no
// artifact is served). A panel at the bottom of the screen over a dimmed background, with a title bar holding
// cancel, title and submit; d() shows it in the options' parent view (the activity's content by default).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a_2 {

    protected final com.bigkoo.pickerview.c.a_2 options;
    protected final Context context;
    protected final LinearLayout contentContainer;
    protected final TextView titleView;
    private final FrameLayout rootView;

    public a_2(com.bigkoo.pickerview.c.a_2 options) {
        this.options = options;
        this.context = options.S;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        if (options.al) {
            rootView.setOnClickListener(v -> dismiss());
        }
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.ag);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.ae);
        TextView cancel = barText(options.V != null ? options.V : "取消", options.X);
        cancel.setOnClickListener(v -> {
            if (options.e != null) {
                options.e.onClick(v);
            }
            dismiss();
        });
        titleView = barText(options.T, options.ah);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText(options.U != null ? options.U : "确定", options.W);
        submit.setOnClickListener(this::onSubmit);
        titleBar.addView(cancel);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit);
        contentContainer.addView(titleBar);
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    /** Submit pressed; the pickers report their choice, then close. */
    protected void onSubmit(View v) {
        dismiss();
    }

    /** show(): adds the picker to its parent unless it is already showing. */
    public void d() {
        if (rootView.getParent() != null) {
            return;
        }
        ViewGroup parent = options.Q;
        if (parent == null && context instanceof Activity) {
            parent = ((Activity) context).findViewById(android.R.id.content);
        }
        if (parent != null) {
            parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
