package com.ixnolia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar whose dragging can be switched off (banDrag): while banned, touches leave the thumb
 * where it is, and only setProgress moves it.
 */
public class BLCustomSeekBar extends AppCompatSeekBar {

    /**
     * 拖动进度的监听
     */
    public interface OnBanSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    private boolean dragBanned = false;

    public BLCustomSeekBar(Context context) {
        super(context);
    }

    public BLCustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLCustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param ban true 禁止拖动
     */
    public void banDrag(boolean ban) {
        this.dragBanned = ban;
    }

    public void setOnBanSeekBarChangeListener(OnBanSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragBanned) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
