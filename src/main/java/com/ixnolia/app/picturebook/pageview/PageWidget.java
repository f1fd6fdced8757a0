package com.ixnolia.app.picturebook.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ixnolia.app.picturebook.adapter.PageAdapter;

/**
 * Page turning view of the picture book reader. A drag to the left lifts the current page off the
 * next one, a drag to the right lays the previous page back over the current one; on release the
 * turn completes when the page was moved past a third of the width, and is undone otherwise. A
 * tap reports onPageTapped.
 * <p>
 * The listener gets onPageChanged(pageCount, newPage, true) after a forward turn and
 * (pageCount, newPage, false) after a backward one. A forward turn off the last page keeps the
 * page and reports (pageCount, pageCount - 1, false): the book is over.
 */
public class PageWidget extends View {

    public interface OnPageTurnListener {
        void onPageChanged(int maxIndex, int currentPosition, boolean isNext);

        void onPageTapped();

        void onPageDragStarted();

        void onPageDragged();
    }

    private static final int DURATION = 600;

    /** True while a turn is being dragged or animated. */
    public boolean animating;
    /** Zero-based index of the page shown. */
    public int currentPage;

    private PageAdapter adapter;
    private OnPageTurnListener listener;
    private int pageWidth;
    private int pageHeight;

    private final Scroller scroller;
    private final int touchSlop;
    private final Paint pagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint();

    private float downX;
    private float downY;
    private boolean dragging;
    /** +1 forward, -1 backward, 0 none. */
    private int direction;
    /** x of the turning page's edge. */
    private float edgeX;
    private boolean completeTurn;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        if (adapter != null) {
            adapter.setPageSize(width, height);
        }
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setPageSize(pageWidth, pageHeight);
        }
        if (currentPage >= getPageCount()) {
            currentPage = Math.max(0, getPageCount() - 1);
        }
        invalidate();
    }

    public void setOnPageTurnListener(OnPageTurnListener listener) {
        this.listener = listener;
    }

    /**
     * Turns one page forward as a drag from (startX, startY) to (endX, endY) would, the way the
     * reader's automatic page turning does.
     */
    public void setDragPoints(int startX, int startY, int endX, int endY) {
        if (getPageCount() == 0 || isTurning()) {
            return;
        }
        direction = 1;
        edgeX = Math.min(startX, width());
        finishTurn(true);
    }

    /**
     * Shows page index, then turns one page from it: to index - 1 when backward, to index + 1
     * otherwise. At either end of the book the page is shown without a turn.
     */
    public void turnToPage(int index, boolean backward) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        currentPage = Math.max(0, Math.min(index, count - 1));
        int target = backward ? currentPage - 1 : currentPage + 1;
        if (target < 0 || target >= count) {
            animating = false;
            direction = 0;
            invalidate();
            if (listener != null) {
                listener.onPageChanged(count, currentPage, !backward);
            }
            return;
        }
        direction = backward ? -1 : 1;
        edgeX = backward ? 0 : width();
        finishTurn(true);
    }

    private boolean isTurning() {
        return direction != 0;
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int width() {
        int w = getWidth();
        return w > 0 ? w : (pageWidth > 0 ? pageWidth : 1);
    }

    private int height() {
        int h = getHeight();
        return h > 0 ? h : (pageHeight > 0 ? pageHeight : 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isTurning()) {
                    return true;
                }
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (listener != null) {
                    listener.onPageDragStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(event.getY() - downY)) {
                        return true;
                    }
                    if (dx < 0) {
                        direction = 1;
                    } else if (currentPage > 0) {
                        direction = -1;
                    } else {
                        return true;
                    }
                    dragging = true;
                    animating = true;
                }
                if (direction > 0) {
                    edgeX = Math.max(0, Math.min(width(), width() + dx));
                } else {
                    edgeX = Math.max(0, Math.min(width(), dx));
                }
                if (listener != null) {
                    listener.onPageDragged();
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && !isTurning()
                            && listener != null) {
                        performClick();
                        listener.onPageTapped();
                    }
                    return true;
                }
                dragging = false;
                boolean complete = direction > 0 ? edgeX < width() * 2 / 3f : edgeX > width() / 3f;
                finishTurn(complete && event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Animates the turning edge to the side that completes (or undoes) the turn. */
    private void finishTurn(boolean complete) {
        animating = true;
        completeTurn = complete;
        int start = (int) edgeX;
        int end;
        if (direction > 0) {
            end = complete ? 0 : width();
        } else {
            end = complete ? width() : 0;
        }
        scroller.startScroll(start, 0, end - start, 0, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!isTurning() || dragging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            edgeX = scroller.getCurrX();
            invalidate();
            if (!scroller.isFinished()) {
                return;
            }
        }
        endTurn();
    }

    private void endTurn() {
        int turned = direction;
        boolean complete = completeTurn;
        direction = 0;
        completeTurn = false;
        animating = false;
        invalidate();
        if (!complete) {
            return;
        }
        int count = getPageCount();
        if (turned > 0) {
            if (currentPage < count - 1) {
                currentPage++;
                if (listener != null) {
                    listener.onPageChanged(count, currentPage, true);
                }
            } else if (listener != null) {
                listener.onPageChanged(count, currentPage, false);
            }
        } else if (turned < 0 && currentPage > 0) {
            currentPage--;
            if (listener != null) {
                listener.onPageChanged(count, currentPage, false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = width();
        int h = height();
        canvas.drawColor(Color.WHITE);
        if (adapter == null || getPageCount() == 0) {
            return;
        }
        Rect full = new Rect(0, 0, w, h);
        if (direction == 0) {
            drawPage(canvas, currentPage, full);
            return;
        }
        // under: the page revealed; over: the page that moves, showing its part left of edgeX.
        int under = direction > 0 ? currentPage + 1 : currentPage;
        int over = direction > 0 ? currentPage : currentPage - 1;
        drawPage(canvas, under, full);
        int edge = (int) edgeX;
        if (edge <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, edge, h);
        drawPage(canvas, over, new Rect(edge - w, 0, edge, h));
        canvas.restore();
        int shadow = Math.max(1, w / 30);
        shadowPaint.setShader(new LinearGradient(edge, 0, edge + shadow, 0,
                0x55000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + shadow, h, shadowPaint);
    }

    private void drawPage(Canvas canvas, int index, Rect dst) {
        Bitmap page = adapter.getPage(index);
        if (page == null) {
            Bitmap background = adapter.backgroundBitmap;
            if (background != null && !background.isRecycled()) {
                canvas.drawBitmap(background, null, dst, pagePaint);
            }
            return;
        }
        if (!page.isRecycled()) {
            canvas.drawBitmap(page, null, dst, pagePaint);
        }
    }
}
