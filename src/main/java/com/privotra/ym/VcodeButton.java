package com.privotra.ym;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * SMS code button. startTimer disables it for 60 s and shows the seconds left on its label.
 */
public class VcodeButton extends Button {
    private static final int SECONDS = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence label;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                setText(secondsLeft + "秒后重发");
                secondsLeft--;
                handler.postDelayed(this, 1000);
            } else {
                setText(label);
                setEnabled(true);
            }
        }
    };

    public VcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be called from any thread; a call during a running countdown is ignored.
     */
    public void startTimer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 0) {
                    return;
                }
                label = getText();
                secondsLeft = SECONDS;
                setEnabled(false);
                tick.run();
            }
        });
    }
}
