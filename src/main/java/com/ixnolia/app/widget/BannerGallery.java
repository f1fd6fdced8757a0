/*
 * Gallery that pages through MyScanImageView images and adds pinch zoom, double-tap zoom, panning
 * inside a zoomed image, and snap-back on release. dispatchTouchEvent first decides whether the
 * parent may intercept the gesture; onTouchEvent then feeds the GestureDetector for double taps
 * and, on release, re-aligns and rescales the selected image. onScroll and onFling page only when
 * count is above 1, and onScroll pans a zoomed image instead of paging until that image's edge
 * reaches the screen edge. isScale marks a multi-finger gesture from its start until the next
 * release, and screen size comes from AppContext.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.fragment.ResourceFragment;

public class BannerGallery extends Gallery {

    private ResourceFragment fragment;
    private GestureDetector gestureScanner;
    /**
     * Set when a second finger goes down and reset on ACTION_UP; while it is true, onScroll never
     * pans the image.
     */
    private boolean isScale = false;
    private MyScanImageView imageView;
    /**
     * Number of items; paging by scroll or fling happens only when it is above 1.
     */
    private int count = 0;

    public BannerGallery(Context context) {
        super(context);
        gestureScanner = new GestureDetector(new MySimpleGesture());
    }

    /**
     * Every constructor creates gestureScanner, which onTouchEvent uses. Only this constructor
     * installs the pinch listener.
     */
    public BannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureScanner = new GestureDetector(new MySimpleGesture());
        this.setOnTouchListener(new OnTouchListener() {
            // Distance between the two fingers at the first two-finger move; 0 means it has not
            // been captured yet for this gesture.
            float baseValue;
            float originalScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getSelectedView();
                if (view instanceof MyScanImageView) {
                    imageView = (MyScanImageView) view;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        baseValue = 0;
                        originalScale = imageView.getScale();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 2) {
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            // Current distance between the two pointers.
                            float value = (float) Math.sqrt(x * x + y * y);
                            if (baseValue == 0) {
                                baseValue = value;
                            } else {
                                // If the fingers start 200 px apart and are now 300 px apart,
                                // scale is 1.5 and the image zooms to 1.5 times its scale at
                                // touch-down; x + getX(1) equals getX(0), so the zoom centers on
                                // the first finger.
                                float scale = value / baseValue;
                                imageView.zoomTo(originalScale * scale, x + event.getX(1), y + event.getY(1), false);
                            }
                        }
                    }
                }
                // Returning false lets the event continue on to onTouchEvent.
                return false;
            }
        });
    }

    public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureScanner = new GestureDetector(new MySimpleGesture());
    }

    public void setFragment(ResourceFragment f) {
        fragment = f;
    }

    private float touchX = 0;
    private float downX = 0;
    private float touchY = 0;
    private float downY = 0;


    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        // 双击的第二下Touch down时触发
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = getSelectedView();
            if (view instanceof MyScanImageView) {
                imageView = (MyScanImageView) view;
                // A double tap zooms back to the base scale rate when the image is enlarged beyond
                // it, and otherwise zooms to scale 1.0, both centered on the screen.
                if (imageView.getScale() > imageView.getScaleRate()) {
                    imageView.zoomTo(imageView.getScaleRate(), AppContext.screenWidth / 2, AppContext.screenHeight / 2, 200);
                } else {
                    imageView.zoomTo(1.0f, AppContext.screenWidth / 2, AppContext.screenHeight / 2, 200);
                }

            }
            // Consumes the double tap.
            return true;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView();
        if (count > 1 && view instanceof MyScanImageView) {
            imageView = (MyScanImageView) view;
            float[] value = new float[9];
            imageView.getImageMatrix().getValues(value);
            // Displayed size is the current scale times the image's intrinsic size.
            float imageWidth = imageView.getScale() * imageView.getImageWidth();
            float imageHeight = imageView.getScale() * imageView.getImageHeight();
            // An image that fits within the screen in both directions never pans; the drag pages
            // the gallery.
            if (!((int) imageWidth > AppContext.screenWidth || (int) imageHeight > AppContext.screenHeight)) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                // Index 2 of an android.graphics.Matrix value array is the horizontal translation,
                // which is the image's left edge on screen.
                float left = value[2];
                float right = left + imageWidth;
                Rect rect = new Rect();
                imageView.getGlobalVisibleRect(rect);
                // Positive distanceX means the finger moved left. With screenWidth 1080 and right
                // edge 1200, a drag of 100 pans (1100 >= 1080), but a drag of 150 pages (1050 <
                // 1080).
                if (distanceX > 0) {
                    if (rect.left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (right < AppContext.screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (!isScale) {
                        if ((right - distanceX) >= AppContext.screenWidth) {
                            imageView.postTranslate(-distanceX, -distanceY);
                        } else {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    }
                } else if (distanceX < 0) {
                    if (rect.right < AppContext.screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (!isScale) {

                        if ((-left + distanceX) < 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            imageView.postTranslate(-distanceX, -distanceY);
                        }
                    }
                }
            }
        } else if (count > 1 && Math.abs(distanceX) > Math.abs(distanceY)) {
            setScrollState(false);
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored when there are fewer than two items.
        if (count < 2)
            return false;
        int direction;
        // A finger moving right maps to DPAD_LEFT, the previous item; converting the fling into
        // one key step advances exactly one item whatever the velocity.
        if (isScrollingLeft(e1, e2))
            direction = KeyEvent.KEYCODE_DPAD_LEFT;
        else
            direction = KeyEvent.KEYCODE_DPAD_RIGHT;
        setScrollState(true);
        onKeyDown(direction, null);
        return true;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    private float init_x;
    private float init_y;
    private float cur_x;
    private float cur_y;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first so double taps are detected before the action-specific handling below.
        gestureScanner.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                init_x = event.getX();
                init_y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                cur_x = event.getX();
                cur_y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final View view = getSelectedView();
                if (view instanceof MyScanImageView) {
                    imageView = (MyScanImageView) view;
                    float scale = imageView.getScale();
                    float width = imageView.getImageWidth();
                    float height = imageView.getScale() * imageView.getImageHeight();
                    float[] value = new float[9];
                    imageView.getImageMatrix().getValues(value);
                    // Index 5 of the matrix values is the vertical translation, which is the
                    // image's top edge on screen.
                    float top = value[5];
                    float bottom = top + height;
                    // For an image taller than the screen, a gap at either edge is closed: with
                    // top at 100 it moves up by 100, and with screenHeight 1920 and bottom at 1800
                    // it moves down by 120.
                    if ((int) height > AppContext.screenHeight) {
                        //大图滑动
                        if (top > 0) {
                            imageView.postTranslateDur(-top, 200f);
                        }
                        if (bottom < AppContext.screenHeight) {
                            imageView.postTranslateDur(AppContext.screenHeight - bottom, 200f);
                        }
                    } else {
                        //小图滑动
                        if (top < 0 && bottom < AppContext.screenHeight) {
                            imageView.postTranslateDur(-top, 200f);
                        }
                        if (bottom > AppContext.screenHeight && top > 0) {
                            imageView.postTranslateDur(AppContext.screenHeight - bottom, 200f);
                        }
                    }
                    //缩放小于基础比例时恢复到基础比例
                    if (imageView.getScale() < imageView.getScaleRate()) {
                        imageView.zoomTo(imageView.getScaleRate(), AppContext.screenWidth / 2, AppContext.screenHeight / 2, 200);
                    }
                }
                isScale = false;
                setScrollState(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(true);
                break;
            // Sets isScale, which suppresses panning in onScroll until the next ACTION_UP.
            case 261:
                //双手操作
                isScale = true;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first; the positions read afterwards only affect interception
        // for later events.
        boolean handled = super.dispatchTouchEvent(ev);
        touchX = ev.getX();
        touchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = touchX;
            downY = touchY;
        }
        boolean lr = Math.abs(downX - touchX) > 80;                                 // 横滑动大于侧滑响应距离
        boolean ud = Math.abs(downX - touchX) < Math.abs(downY - touchY);          // 竖滑动大于横滑动

        // True only when the vertical movement exceeds the horizontal movement by more than 30 px.
        boolean clearlyVertical = Math.abs(downY - touchY) - Math.abs(downX - touchX) > 30;

        // From down (100,100) to (120,200), dx is 20 and dy is 100, so lr is false and
        // clearlyVertical is true and the parent may take the vertical drag; any drag over 80 px
        // sideways stays with the gallery.
        if (lr || !ud || !clearlyVertical) {
            setScrollState(false);
            this.getParent().requestDisallowInterceptTouchEvent(true);
            this.requestDisallowInterceptTouchEvent(false);
        } else {
            setScrollState(true);
            this.requestDisallowInterceptTouchEvent(true);
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }


    private void setScrollState(boolean mScrollEnabled) {
    }

}
