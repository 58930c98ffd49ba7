package com.welvevio.sszlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS-code button and the task-step clock count down a second a tick and end as their callers expect. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buttonCountsDownThenOffersToGetAgain() {
        Button button = new Button(context);
        button.setText("获取验证码");
        CountDownButtonTimer timer = new CountDownButtonTimer(3000, 1000);
        timer.init(context, button);

        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2秒后重新获取", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void stopGivesTheButtonBackItsText() {
        Button button = new Button(context);
        button.setText("获取验证码");
        CountDownButtonTimer timer = new CountDownButtonTimer(120 * 1000, 1000);
        timer.init(context, button);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void textViewShowsAndKeepsTheTimeLeft() {
        TextView textView = new TextView(context);
        CountDownTextViewTimer timer = new CountDownTextViewTimer(3601 * 1000L, 1000L);
        timer.init(context, textView);
        assertEquals("01:00:01", textView.getText().toString());
        assertEquals(3601 * 1000L, timer.getRemainTime());

        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:59:59", textView.getText().toString());
        assertEquals(3599 * 1000L, timer.getRemainTime(), 999);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600 * 1000L));
        assertEquals("00:00:00", textView.getText().toString());
        assertEquals(0, timer.getRemainTime());
    }
}
