/*
 * Counts down on a verification-code button or text view. On each tick it disables the view and
 * shows the seconds left; when the countdown ends it restores the view's text, style and
 * clickability. Each constructor fills only one of button or textView, and each callback checks
 * both for null, so one instance drives one view.
 */
package com.ixnolia.app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.ixnolia.app.R;

/**
 * 验证码倒计时
 */
public class VerifyCodeTimer extends CountDownTimer {



    private Activity activity;

    private Button button;

    private TextView textView;


    public VerifyCodeTimer(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
    }

    public VerifyCodeTimer(Activity activity, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }



    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {

        if (button != null) {
            button.setClickable(false);
            // Integer division truncates, e.g. 59,500 ms left shows 59.
            button.setText(millisUntilFinished / 1000 + "秒后可重新发送");
            button.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_duck_back));

            Spannable spannable = new SpannableString(button.getText().toString()); //获取按钮的文字
            // Colors characters 0 and 1 red. With 59 left that is "59"; with 9 left it is "9秒".
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            button.setText(spannable);

        }

        if (textView != null) {

            textView.setClickable(false);
            // e.g. 5,000 ms left shows "(5s)" in grey.
            textView.setText("(" + millisUntilFinished / 1000 + "s)");
            textView.setTextColor(activity.getResources().getColor(R.color.color_aeaeae));


            SpannableString spanString = new SpannableString(textView.getText().toString());

            textView.setText(spanString);

        }



    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {

        // Restores the clickable state and the background that onTick replaced, and shows a prompt
        // to request a new code.
        if (button != null) {
            button.setText("重新获取验证码");
            button.setClickable(true);
            button.setBackground(activity.getResources().getDrawable(R.drawable.shape_verifycode_btn));
        }

        if (textView != null) {
            textView.setText("重新发送验证码");
            textView.setClickable(true);
            textView.setTextColor(activity.getResources().getColor(R.color.main_title_color));
        }

    }
}
