package com.ixnolia.app.homework.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable user name in a comment line: drawn in the list's item colour without an underline;
 * the tap itself is the subclass's onClick.
 */
public abstract class ReplySpan extends ClickableSpan {

    private int textColor;

    public ReplySpan(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
