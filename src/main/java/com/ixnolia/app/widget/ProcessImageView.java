/*
 * An image view that shows upload progress by darkening the not-yet-uploaded part of the image
 * with a translucent mask and drawing two centered lines of text over it: a status label, then a
 * percentage or a retry prompt. Callers change the progress, tip text and flags through the
 * setters, and onDraw reads those fields on each redraw. At progress 100 or more nothing is drawn
 * over the image.
 */
package com.ixnolia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.util2.StringUtils2;

//实现部分遮罩效果的ImageView模拟图片进度
@SuppressLint("AppCompatCustomView")
public class ProcessImageView extends AppCompatImageView {
    int width=0;
    int height=0;
    Context context=null;

    public ProcessImageView(Context context) {
        super(context);
        this.context = context;
        mPaint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //实例化画笔
        mPaint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private Paint mPaint;

    int progress = 0;
    boolean isFail =false;
    String uploadStr = "图片上传中";
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(progress>=100){

        }else {
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#66000000"));//半透明
            // The mask starts at height*progress/100 and runs to the bottom, so it shrinks from
            // the top as progress grows; e.g. height 200 and progress 30 give a mask from 60 to
            // 200.
            canvas.drawRect(0, 0 + getHeight() * (progress) / 100, getWidth(), getHeight(), mPaint);

            mPaint.setTextSize(StringUtils2.spToPx(context, 13.0F));

            mPaint.setColor(getResources().getColor(R.color.white));
            mPaint.setStrokeWidth(2);

            Rect firUpRect = new Rect();
            String label = uploadStr;
            if(isFail){
                label = "上传失败";
            }
            mPaint.getTextBounds(label, 0, label.length(), firUpRect);
            canvas.drawText(label,
                    getWidth() / 2 - firUpRect.width() / 2,
                    getHeight() / 2 - firUpRect.height() / 5,
                    mPaint);

            Rect fttRect = new Rect();
            String progressText = progress+"%";
            // The custom-tip flag and a failure both replace the percentage with the retry prompt.
            if(isCustomUploadTip||isFail){
                progressText = "点击重试";
            }
            mPaint.getTextBounds(progressText, 0, progressText.length(), fttRect);
            canvas.drawText(progressText,//文本显示百分比
                    getWidth() / 2 - fttRect.width() / 2,
                    getHeight() / 2 - fttRect.height() / 2 + fttRect.height() * 2,
                    mPaint);
        }

    }

    boolean isCustomUploadTip;
    /**
     * No redraw is requested here, so the flag only shows on the next redraw.
     */
    public void setCustomUploadTip(boolean customUploadTip){
        isCustomUploadTip = customUploadTip;
    }
    public void setProgress(int progress){
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressTip(String uploadStr){
        this.uploadStr = uploadStr;
        postInvalidate();
    }

    public void setUploadFail(boolean isFail){
        this.isFail = isFail;
        // Resetting progress to 0 makes the mask cover the whole image while the failure text
        // shows.
        this.progress = 0;
        postInvalidate();
    }

    public boolean getUploadFail(){
        return this.isFail;
    }
}
