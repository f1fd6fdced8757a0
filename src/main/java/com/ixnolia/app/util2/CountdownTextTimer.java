/*
 * Shows a countdown in a TextView; Android's CountDownTimer calls onTick each interval and
 * onFinish at the end. The default mode keeps its own seconds counter, lowered by one per tick,
 * and shows it as mm:ss. The alternative mode shows two changing characters taken from the
 * remaining milliseconds. Both modes end on a zero display.
 */
package com.ixnolia.app.util2;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountdownTextTimer extends CountDownTimer{

    private int tickCount;
    private TextView textView;
    private boolean useAltFormat;
    private long totalMillis;
    private int remainingSeconds;
    private long intervalMillis;

    public CountdownTextTimer(long totalMillis, long intervalMillis, TextView tv, boolean useAltFormat){
        super(totalMillis, intervalMillis);
        tickCount = 0;
        this.textView = tv;
        this.totalMillis = totalMillis;
        // The cast binds before the division, so 90000 ms becomes 90 and the first tick shows
        // 01:29. The counter drops by one per tick whatever the interval is.
        this.remainingSeconds = (int) totalMillis / 1000;
        this.intervalMillis = intervalMillis;
        this.useAltFormat = useAltFormat;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        long currentTotal = totalMillis;
        tickCount++;
        if(useAltFormat) {
            totalMillis = currentTotal - intervalMillis;
            String result = String.valueOf(totalMillis / 365.0);
            result = result.replace(".", "5");
            String output = result.substring(result.length() - 3, result.length() - 1);
            // Shows 00 on the tick whose count equals the whole seconds left before that tick:
            // with 5000 ms and 1000 ms ticks, that is the third tick, at 3000 ms.
            if( (currentTotal / 1000) == tickCount){
                this.textView.setText("00");
            }else{
                this.textView.setText(output);
            }
        }else {
            remainingSeconds--;
            String minString = String.valueOf(remainingSeconds / 60);
            String secString = String.valueOf(remainingSeconds % 60);
            if (minString.length() < 2) {
                minString = "0" + minString;
            }
            if (secString.length() < 2) {
                secString = "0" + secString;
            }
            this.textView.setText("剩余时间：" + minString + ":" + secString + ":");
        }
    }

    @Override
    public void onFinish() {
        if(useAltFormat) {
            this.textView.setText("00");
        }else {
            this.textView.setText("剩余时间：00:00:");
        }
    }
}
