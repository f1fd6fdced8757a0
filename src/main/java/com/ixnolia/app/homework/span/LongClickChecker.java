package com.ixnolia.app.homework.span;

import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for comment text with tappable names. A pressed name is backed with the name
 * colour and tapped on release; a touch elsewhere backs the whole text with the text colour and is
 * left to the text view. canLongClick tells whether the last touch started outside any name, so a
 * long press on a name does not act on the whole comment.
 */
public class LongClickChecker extends LinkMovementMethod {

    private final int nameColor;
    private final int textColor;
    private BackgroundColorSpan pressedSpan;
    private ClickableSpan touchedSpan;
    private boolean longClickAllowed = true;

    public LongClickChecker(int nameColor, int textColor) {
        this.nameColor = nameColor;
        this.textColor = textColor;
    }

    /**
     * Whether the comment's own long press may run for the current touch.
     */
    public boolean canLongClick() {
        return longClickAllowed;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedSpan = findSpan(widget, buffer, event);
            longClickAllowed = touchedSpan == null;
            if (touchedSpan != null) {
                int start = buffer.getSpanStart(touchedSpan);
                int end = buffer.getSpanEnd(touchedSpan);
                pressedSpan = new BackgroundColorSpan(nameColor);
                buffer.setSpan(pressedSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.setSelection(buffer, start, end);
            } else {
                widget.setBackgroundColor(textColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (touchedSpan != null && touchedSpan == findSpan(widget, buffer, event)) {
                touchedSpan.onClick(widget);
            }
            boolean consumed = touchedSpan != null;
            release(widget, buffer);
            return consumed;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            release(widget, buffer);
        } else if (action == MotionEvent.ACTION_MOVE && touchedSpan != null
                && touchedSpan != findSpan(widget, buffer, event)) {
            release(widget, buffer);
        }
        return touchedSpan != null;
    }

    private void release(TextView widget, Spannable buffer) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
        touchedSpan = null;
        widget.setBackgroundColor(Color.TRANSPARENT);
        Selection.removeSelection(buffer);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget.getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
