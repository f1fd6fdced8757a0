/*
 * Builds a small draggable view that lives in a window managed by WindowManager, inflating one
 * layout and sizing or filling it by one of three type constants. Touches drive everything:
 * ACTION_DOWN records the finger position inside the view and on screen, ACTION_MOVE moves the
 * window through the stored layout params, and ACTION_UP treats a near-stationary touch as a tap
 * that opens a player or upload screen. setParams must be called before any drag, since moving
 * writes into those params.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.player.view.AudioPlayerActivity;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.UploadListActivity;

import java.lang.reflect.Field;

public class FloatWindowAudioView extends LinearLayout {

    /**
     * 记录悬浮窗view的宽度
     */
    public static int viewWidth;

    /**
     * 记录悬浮窗view的高度
     */
    public static int viewHeight;

    /**
     * 悬浮窗类型 音频
     */
    public static final int FLOAT_WINDOW_TYPE_AUDIO = 0;

    /**
     * 悬浮窗类型 上传列表
     */
    public static final int FLOAT_WINDOW_TYPE_UPLOAD = 1;

    /**
     * 悬浮窗类型 其他
     */
    public static final int FLOAT_WINDOW_TYPE_OTHER = 2;

    /**
     * 悬浮窗类型
     */
    private int floatWindowType = FLOAT_WINDOW_TYPE_AUDIO;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * 悬浮窗显示内总内存
     */
    public TextView totalMemory;

    /**
     * 悬浮窗显示内剩余内存
     */
    public TextView freeMemory;

    /**
     * 悬浮窗显示图标
     */
    public ImageView floatImg;

    /**
     * The type sets up the layout: audio and upload hide both text views and fix the container and
     * icon widths (52/50 dp and 66/66 dp), while other clears the icon bitmap and shows the texts;
     * any other value leaves the inflated layout unchanged.
     */
    public FloatWindowAudioView(Context context, int type) {
        super(context);
        floatWindowType = type;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View root = LayoutInflater.from(context).inflate(R.layout.float_layout, this);
        View view = findViewById(R.id.float_layout);
        floatImg = (ImageView) root.findViewById(R.id.float_id);
        totalMemory = (TextView) root.findViewById(R.id.totalMemory);
        freeMemory = (TextView) root.findViewById(R.id.freeMemory);
        // The container's params are changed in place and then set again so the new width takes
        // effect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) floatImg.getLayoutParams();
        if(type == FLOAT_WINDOW_TYPE_AUDIO){
            totalMemory.setVisibility(GONE);
            freeMemory.setVisibility(GONE);
            layoutParams.width = StringUtils2.dp2px(AppContext.getInstance().getApplicationContext(),52);
            view.setLayoutParams(layoutParams);
            imgparams.width = StringUtils2.dp2px(AppContext.getInstance().getApplicationContext(),50);
            floatImg.setLayoutParams(imgparams);
        }else if(type == FLOAT_WINDOW_TYPE_UPLOAD) {
            totalMemory.setVisibility(GONE);
            freeMemory.setVisibility(GONE);
            layoutParams.width = StringUtils2.dp2px(AppContext.getInstance().getApplicationContext(),66);
            view.setLayoutParams(layoutParams);
            imgparams.width = StringUtils2.dp2px(AppContext.getInstance().getApplicationContext(),66);
            floatImg.setLayoutParams(imgparams);
        }else if(type == FLOAT_WINDOW_TYPE_OTHER) {
            floatImg.setImageBitmap(null);
            totalMemory.setVisibility(VISIBLE);
            freeMemory.setVisibility(VISIBLE);
        }
        // Read after the type-specific resize, so the static width holds the width chosen above;
        // each new instance overwrites both statics.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event, so this view receives the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Screen Y is shifted up by the status bar height, and the down and current
                // positions start equal, so a tap with no MOVE events shows zero movement at
                // ACTION_UP.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;

            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // gapY is where the window's top would land; if 46 dp converts to 92 px, a drag
                // that would put the top at 80 px leaves the window where it is.
                int gapY = (int) (yInScreen - yInView);
                if(gapY > StringUtils2.dp2px(AppContext.getInstance(),46)){
                    updateViewPosition();
                }
                break;

            // Movement is measured from the down point to the last recorded position; a press at
            // (100,200) released at (110,212) counts as a tap, but one released at (100,216) does
            // not.
            case MotionEvent.ACTION_UP:
                // 如果手指移动不大，则当做点击悬浮窗处理
                if (Math.abs(xDownInScreen - xInScreen) < 15 && Math.abs(yDownInScreen - yInScreen) < 15) {
                	 Intent intent = new Intent();
                	 if(floatWindowType == FLOAT_WINDOW_TYPE_AUDIO){
                		 // The player opens only when lastError on AppContext is non-null and not
                		 // blank after trimming, and the extras copy the pending values held
                		 // there.
                		 if(AppContext.getInstance().lastError != null && !StringUtils2.isEmpty(AppContext.getInstance().lastError.trim())){
                			 intent.putExtra("isPlaying",true);
                        	 intent.putExtra("video_rul", AppContext.getInstance().pendingTitle);
                        	 intent.putExtra("audio_share_url", AppContext.getInstance().pendingUrl);
                        	 intent.putExtra("name", AppContext.getInstance().lastError);
                        	 intent.putExtra("material_type", AppContext.getInstance().retryCount);
                        	 intent.putExtra("material_id", AppContext.getInstance().loadState);
                        	 intent.putExtra("collection_id", AppContext.getInstance().mode);
                        	 intent.putExtra("audio_index",AppContext.getInstance().selectedIndex);
                        	 intent.putExtra("shareImg",AppContext.getInstance().pendingNote);
                        	 intent.putExtra("isShowCollect", AppContext.getInstance().pendingFlag);
                        	 intent.putExtra("issearch", AppContext.getInstance().isSearchList);
                             // NEW_TASK is required because the activity is started from the
                             // application context rather than from an activity.
                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent.setClass(AppContext.getInstance(), AudioPlayerActivity.class);
                             AppContext.getInstance().startActivity(intent);
                		 }
                	 }else if(floatWindowType == FLOAT_WINDOW_TYPE_UPLOAD){
                		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent.setClass(AppContext.getInstance(), UploadListActivity.class);
                         AppContext.getInstance().startActivity(intent);
                	 }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 设置窗口界面参数
     *
     * @param params 悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // Pass the same params object the view was added with, since updateViewPosition writes x
        // and y into it; until then mParams is null.
        mParams = params;
    }

    /**
     * 更新悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the touch offset inside the view keeps the point under the finger fixed
        // while dragging.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension by reflection once and caches
        // it in a static shared by all instances; if the lookup throws, 0 is returned, so it is
        // retried on the next call and Y values are not offset.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
