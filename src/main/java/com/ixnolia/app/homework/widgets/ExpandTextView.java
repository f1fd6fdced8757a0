/*
 * A vertical pair of text views: the content, capped at six lines, and a blue switch below it that
 * toggles between the capped and the full text, reading "全文" or "收起". setText resets to folded
 * and, after layout, shows the switch only when the text runs past six lines or is expanded. Taps
 * on the content go to the item listener, or to this view's own click when none is set. Long
 * presses are forwarded to this view's long press.
 */
package com.ixnolia.app.homework.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Comment text folded to a few lines with a "全文"/"收起" switch under it when it is longer. A tap on
 * the text reports onItemClick; a long press on it is the view's own long press.
 */
public class ExpandTextView extends LinearLayout {

    /** lines shown while folded */
    private static final int MAX_LINES = 6;

    private TextView contentText;
    private TextView switchText;
    private boolean expanded;
    private OnItemClickListener onItemClickListener;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        contentText = new TextView(getContext());
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setMaxLines(MAX_LINES);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchText = new TextView(getContext());
        switchText.setTextColor(Color.parseColor("#576b95"));
        switchText.setText("全文");
        switchText.setVisibility(GONE);
        addView(switchText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                } else {
                    // Without an item listener the tap becomes a click on this whole view, so a
                    // click listener set on it still fires.
                    performClick();
                }
            }
        });
        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as handled only when this view's own long-press handling
                // consumes it.
                return performLongClick();
            }
        });
        switchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    public void setText(CharSequence text) {
        contentText.setText(text);
        // Each new text starts folded, so a reused view does not keep an earlier expanded state.
        setExpanded(false);
        // The switch is shown once the text has been laid out and turns out longer than the fold.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // getLayout is null until the text has been laid out; in that case the switch
                // keeps its previous visibility.
                if (contentText.getLayout() != null) {
                    // A text laid out in 8 lines gives 8 > 6 and shows the switch; one of 4 lines
                    // hides it unless expanded.
                    switchText.setVisibility(contentText.getLayout().getLineCount() > MAX_LINES || expanded ? VISIBLE : GONE);
                }
            }
        });
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE lifts the cap so the whole text shows.
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        switchText.setText(expanded ? "收起" : "全文");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
