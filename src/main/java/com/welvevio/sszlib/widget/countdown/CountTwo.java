/*
 * Shows a countdown as six animated one-digit switchers, two each for hours, minutes and seconds.
 * A time is loaded either from the gap between two yyyyMMddHHmmss strings or from a count of
 * milliseconds. Either way it is split into total hours, minutes and seconds, and tens and units
 * digits are written to the switchers. startRun starts a worker that wakes every second, takes
 * 1000 from remainTime and posts a message to the handler. The handler calls doShow, which reads
 * the shown digits back and steps them down by one second. The volatile runFlag is shared: stopRun
 * or reaching 00:00:00 clears it, and the worker loop then ends.
 */
package com.welvevio.sszlib.widget.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvevio.sszlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountTwo extends LinearLayout implements ViewSwitcher.ViewFactory {

    private Context mCtx;
    private TextSwitcher mHourOne;
    private TextSwitcher mHourTwo;
    private TextSwitcher mMinuteOne;
    private TextSwitcher mMinuteTwo;
    private TextSwitcher mSecOne;
    private TextSwitcher mSecTwo;
    private Animation mPushIn;
    private Animation mPushOut;
    private String mStartTime;
    private String mEndTime;
    private Thread mThread;
    private volatile boolean runFlag = false;
    private volatile long remainTime = 0;
    /**
     * Background for digit views. Zero means the default block drawable.
     */
    private int mTextImgId;

    public CountTwo(Context context) {
        super(context);
        init(context);
    }

    public CountTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * TextSwitcher calls this through setFactory to build the two views it switches between. Each
     * view gets the background chosen by mTextImgId.
     */
    public View makeView() {
        TextView t = new TextView(mCtx);
        t.setTextAppearance(mCtx, R.style.countDownText);
        t.setGravity(Gravity.CENTER);
        if (mTextImgId == 0) {
            t.setBackgroundResource(R.drawable.time_block);
        } else {
            t.setBackgroundResource(mTextImgId);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        t.setLayoutParams(lp);
        t.setPadding(5, 0, 5, 0);
        return t;
    }

    // Inflates the layout and sets up the six digit switchers
    private void init(Context context) {
        mCtx = context;
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        inflater.inflate(R.layout.count_tow, this);

        mHourOne = (TextSwitcher) findViewById(R.id.hour_one);
        mHourTwo = (TextSwitcher) findViewById(R.id.hour_two);
        mMinuteOne = (TextSwitcher) findViewById(R.id.minute_one);
        mMinuteTwo = (TextSwitcher) findViewById(R.id.minute_two);
        mSecOne = (TextSwitcher) findViewById(R.id.sec_one);
        mSecTwo = (TextSwitcher) findViewById(R.id.sec_two);

        // setFactory runs makeView at once, so setTextBg called after construction does not change
        // views already built.
        mHourOne.setFactory(this);
        mHourTwo.setFactory(this);
        mMinuteOne.setFactory(this);
        mMinuteTwo.setFactory(this);
        mSecOne.setFactory(this);
        mSecTwo.setFactory(this);

        mPushIn = AnimationUtils.loadAnimation(mCtx, R.anim.push_up_in);
        mPushOut = AnimationUtils.loadAnimation(mCtx, R.anim.push_up_out);
        setAnimation(mHourOne);
        setAnimation(mHourTwo);
        setAnimation(mMinuteOne);
        setAnimation(mMinuteTwo);
        setAnimation(mSecOne);
        setAnimation(mSecTwo);
    }

    private void setAnimation(TextSwitcher tv) {
        tv.setInAnimation(mPushIn);
        tv.setOutAnimation(mPushOut);
    }

    // Start and end times are in yyyyMMddHHmmss format
    public void setTime(String start, String end) {
        mStartTime = start;
        mEndTime = end;
        formartTime();
    }

    // Sets the remaining time in milliseconds
    public void setTime(long time) {
        // Same split as formartTime, but starting from a millisecond count. Negative input is
        // clamped to 0.
        final long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        final long nh = 1000 * 60 * 60;// 一小时的毫秒数
        final long nm = 1000 * 60;// 一分钟的毫秒数
        final long ns = 1000;// 一秒钟的毫秒数
        long diff, day, hour, min, sec;
        try {
            diff = Math.max(0, time);
            remainTime = diff;
            day = diff / nd;// 计算差多少天
            // Days are folded into hours. For example, 90061000 ms is 1 day, 1 h, 1 min, 1 s,
            // giving hour=25, min=1 and sec=1, which shows as 2 5, 0 1, 0 1.
            hour = diff % nd / nh + day * 24;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒

            int[] mHourArray = new int[2];
            int[] mMinuteArray = new int[2];
            int[] mSecArray = new int[2];
            compareSize(mHourArray, hour);
            compareSize(mMinuteArray, min);
            compareSize(mSecArray, sec);
            setTextStr(mHourOne, mHourArray[0]);
            setTextStr(mHourTwo, mHourArray[1]);
            setTextStr(mMinuteOne, mMinuteArray[0]);
            setTextStr(mMinuteTwo, mMinuteArray[1]);
            setTextStr(mSecOne, mSecArray[0]);
            setTextStr(mSecTwo, mSecArray[1]);
        } catch (Exception e) {
            Log.e("formart", "formart", e);
            Toast.makeText(mCtx, "Formart error", Toast.LENGTH_SHORT).show();
        }
    }

    // 格式化时间
    private void formartTime() {
        // With a missing time, the running flag is cleared and the digits are left as they were.
        if (null == mStartTime || "".equals(mStartTime) || null == mEndTime || "".equals(mEndTime)) {
            runFlag = false;
            Toast.makeText(mCtx, "the time is wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        final long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        final long nh = 1000 * 60 * 60;// 一小时的毫秒数
        final long nm = 1000 * 60;// 一分钟的毫秒数
        final long ns = 1000;// 一秒钟的毫秒数
        long diff, day, hour, min, sec;
        try {
            // The pattern has no zone, so both strings are read in the default time zone. An end
            // time before the start gives 0.
            Date d1 = new SimpleDateFormat("yyyyMMddHHmmss").parse(mStartTime);
            Date d2 = new SimpleDateFormat("yyyyMMddHHmmss").parse(mEndTime);
            diff = Math.max(0, d2.getTime() - d1.getTime());
            remainTime = diff;
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh + day * 24;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒

            int[] mHourArray = new int[2];
            int[] mMinuteArray = new int[2];
            int[] mSecArray = new int[2];
            compareSize(mHourArray, hour);
            compareSize(mMinuteArray, min);
            compareSize(mSecArray, sec);
            setTextStr(mHourOne, mHourArray[0]);
            setTextStr(mHourTwo, mHourArray[1]);
            setTextStr(mMinuteOne, mMinuteArray[0]);
            setTextStr(mMinuteTwo, mMinuteArray[1]);
            setTextStr(mSecOne, mSecArray[0]);
            setTextStr(mSecTwo, mSecArray[1]);
        } catch (Exception e) {
            Log.e("formart", "formart", e);
            Toast.makeText(mCtx, "Formart error", Toast.LENGTH_SHORT).show();
        }
    }

    private void setTextStr(TextSwitcher tv, int i) {
        tv.setText(String.valueOf(i));
    }

    private void compareSize(int[] array, long i) {
        // Splits a value into tens and units. For example, 59 gives 5 and 9. At 100 or more the
        // tens slot holds more than one digit: 123 gives 12 and 3.
        array[0] = (int) (i / 10);
        array[1] = (int) (i % 10);
    }

    // 减一秒
    private void doShow() {
        // The shown digits are the running state. Each is parsed from the switcher's current
        // TextView, which setText has already switched to the newest value.
        int secOne = Integer.parseInt(((TextView) mSecOne.getCurrentView()).getText().toString());
        int secTwo = Integer.parseInt(((TextView) mSecTwo.getCurrentView()).getText().toString());
        int minOne = Integer.parseInt(((TextView) mMinuteOne.getCurrentView()).getText().toString());
        int minTwo = Integer.parseInt(((TextView) mMinuteTwo.getCurrentView()).getText().toString());
        int hourOne = Integer.parseInt(((TextView) mHourOne.getCurrentView()).getText().toString());
        int hourTwo = Integer.parseInt(((TextView) mHourTwo.getCurrentView()).getText().toString());
        // Borrows from the next digit the way a clock does. For example, 01:00:00 becomes 00:59:59
        // and 10:00:00 becomes 09:59:59. At all zeros only runFlag is cleared, so the worker stops
        // after its current sleep.
        if (secTwo == 0) {
            if (secOne == 0) {
                if (minTwo == 0) {
                    if (minOne == 0) {
                        if (hourTwo == 0) {
                            if (hourOne == 0) {
                                Log.e("Two", "OVer");
                                runFlag = false;
                            } else {
                                hourOne--;
                                setTextStr(mHourOne, hourOne);
                                setTextStr(mHourTwo, 9);
                                setTextStr(mMinuteOne, 5);
                                setTextStr(mMinuteTwo, 9);
                                setTextStr(mSecOne, 5);
                                setTextStr(mSecTwo, 9);
                            }
                        } else {
                            hourTwo--;
                            setTextStr(mHourTwo, hourTwo);
                            setTextStr(mMinuteOne, 5);
                            setTextStr(mMinuteTwo, 9);
                            setTextStr(mSecOne, 5);
                            setTextStr(mSecTwo, 9);
                        }
                    } else {
                        minOne--;
                        setTextStr(mMinuteOne, minOne);
                        setTextStr(mMinuteTwo, 9);
                        setTextStr(mSecOne, 5);
                        setTextStr(mSecTwo, 9);
                    }
                } else {
                    minTwo--;
                    setTextStr(mMinuteTwo, minTwo);
                    setTextStr(mSecOne, 5);
                    setTextStr(mSecTwo, 9);
                }
            } else {
                secOne--;
                setTextStr(mSecOne, secOne);
                setTextStr(mSecTwo, 9);
            }
        } else {
            secTwo--;
            setTextStr(mSecTwo, secTwo);
        }
    }


    // Starts the countdown thread once; later calls do nothing
    public void startRun() {
        if (mThread == null) {
            runFlag = true;
            mThread = new Thread(new MyThread());
            mThread.start();
        }
    }

    /**
     * Starts from the last setTime value and loses 1000 per worker tick, apart from the shown
     * digits. It is not clamped at zero.
     */
    public long getRemainTime() {
        return remainTime;
    }

    public void stopRun() {
        // The worker checks the flag only after its current sleep, so one more tick can still be
        // posted.
        runFlag = false;
    }

    public boolean isRun() {
        return runFlag;
    }

    public class MyThread implements Runnable {
        public void run() {
            // The flag is set in startRun before the worker starts.
            while (runFlag) {
                try {
                    // Any exception, including an interrupt during sleep, is ignored, and the loop
                    // goes on while runFlag is set.
                    Thread.sleep(1000);
                    remainTime -= 1000;
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created while the view is constructed, so it runs doShow on the looper of the constructing
     * thread. The worker never touches the views directly.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    doShow();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only affects views made by makeView after this call.
     */
    public void setTextBg(int i) {
        mTextImgId = i;
    }

}
