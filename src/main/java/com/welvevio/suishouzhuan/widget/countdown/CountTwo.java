/*
 * Shows a countdown as six animated digits, HH:MM:SS, each digit held in its own TextSwitcher
 * whose views come from makeView. The time is set either directly through showTime or from two
 * yyyyMMddHHmmss strings through setTimeRange. Both split hours, minutes and seconds into tens and
 * ones digits and push them to the switchers. start launches a background TickTask that wakes once
 * a second, lowers remainingMillis and posts a message with what = 1 to handler. tick steps the
 * shown digits down by one second, reading the current digits back from the views. The volatile
 * running flag, shared by both threads, ends the loop.
 */
package com.welvevio.suishouzhuan.widget.countdown;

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

import com.welvevio.suishouzhuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 控件名称; CountTwo<p>
 * 功能描述：倒计时控件｛时时:分分:秒秒｝<p>
 */
public class CountTwo extends LinearLayout implements ViewSwitcher.ViewFactory {

	/**
	 * 上下文环境
	 */
	private Context context;
	/**
	 * 小时间隔｛十位｝
	 */
	private TextSwitcher hourOne;
	/**
	 * 小时间隔｛个位｝
	 */
	private TextSwitcher hourTwo;
	/**
	 * 分钟间隔
	 */
	private TextSwitcher minuteOne;
	/**
	 * 分钟间隔
	 */
	private TextSwitcher minuteTwo;
	/**
	 * 秒间隔
	 */
	private TextSwitcher secOne;
	/**
	 * 秒间隔
	 */
	private TextSwitcher secTwo;
	/**
	 * 动画出现动画
	 */
	private Animation inAnimation;
	/**
	 * 动画消失动画
	 */
	private Animation outAnimation;
	/**
	 * 开始时间yyyyMMddHHmmss
	 */
	private String startTime;
	/**
	 * 结束时间yyyyMMddHHmmss
	 */
	private String endTime;

	/**
	 * 剩余毫秒
	 */
	private volatile long remainingMillis = 0;

	/**
	 * Read by the TickTask thread on each pass and written by start, stop, updateFromRange and
	 * tick on the caller's thread, so it is volatile.
	 */
	private volatile boolean running = false;

	/**
	 * Created with this view, so TickTask messages are delivered to the thread that built the
	 * widget.
	 */
	final Handler handler = new CountHandler(this);
	
	/**
	 * Zero means "use R.drawable.time_block"; makeView and applyBlock both test for that.
	 */
	private int blockResId;
	
	public CountTwo(Context context) {
		super(context);
		initView(context);
	}

	public CountTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public View makeView() {

		// Uses the context field, so initView must assign it before any setFactory call triggers
		// makeView.
		TextView view = new TextView(context);
		view.setTextAppearance(context, R.style.countDownText);
		view.setGravity(Gravity.CENTER);
		// At construction blockResId is still 0, so the first views always get the default block;
		// later changes go through setBlockResource.
		if(blockResId==0) {
			view.setBackgroundResource(R.drawable.time_block);
		} else {
			view.setBackgroundResource(blockResId);
		}
		
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT: each digit is as wide as its text and as
		// tall as the switcher.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -1);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
		view.setPadding(5, 0, 5, 0);

		return view;
	}

	private void initView(Context context) {
		this.context = context;
		// The count_tow layout must contain the six TextSwitcher ids looked up below, or the casts
		// and setFactory calls fail.
		LayoutInflater.from(this.context).inflate(R.layout.count_tow, this);

		hourOne = (TextSwitcher) findViewById(R.id.hour_one);
		hourTwo = (TextSwitcher) findViewById(R.id.hour_two);
		minuteOne = (TextSwitcher) findViewById(R.id.minute_one);
		minuteTwo = (TextSwitcher) findViewById(R.id.minute_two);
		secOne = (TextSwitcher) findViewById(R.id.sec_one);
		secTwo = (TextSwitcher) findViewById(R.id.sec_two);

		// Each setFactory call makes the switcher build its child views through makeView right
		// away.
		hourOne.setFactory(this);
		hourTwo.setFactory(this);
		minuteOne.setFactory(this);
		minuteTwo.setFactory(this);
		secOne.setFactory(this);
		secTwo.setFactory(this);

		// The same two Animation objects are shared by all six switchers.
		inAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.push_up_in);
		outAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.push_up_out);

		applyAnimations(hourOne);
		applyAnimations(hourTwo);
		applyAnimations(minuteOne);
		applyAnimations(minuteTwo);
		applyAnimations(secOne);
		applyAnimations(secTwo);

	}

	/**
	 * 应用动画
	 */
	private void applyAnimations(TextSwitcher switcher) {
		switcher.setInAnimation(inAnimation);
		switcher.setOutAnimation(outAnimation);
	}

	/**
	 * 获取开始时间与结束时间修改相关参数
	 * 
	 * @param startTime
	 *            开始时间yyyyMMddHHmmss
	 * @param endTime
	 *            结束时间yyyyMMddHHmmss
	 */
	public void setTimeRange(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		// Recomputes the display immediately; it does not start the countdown.
		updateFromRange();
	}

	/**
	 * 控制显示时间的函数
	 * 
	 * @param milliseconds
	 *            毫秒数
	 */
	public void showTime(long milliseconds) {
		try {
			// Negative input is clamped, so the display never goes below 00:00:00.
			milliseconds = Math.max(0, milliseconds);
			remainingMillis = milliseconds;
			// Example for 90061000 ms: allhour = 90061000 % 86400000 / 3600000 = 1, hour = 1 * 24
			// + 1 = 25, minute = 3661000 % 3600000 / 60000 = 1, sec = 61000 % 60000 / 1000 = 1, so
			// 25:01:01 is shown. Whole days fold into the hour count.
			long allhour = (milliseconds) % (1000 * 3600 * 24) / (1000 * 3600);
			long hour = milliseconds / (1000 * 3600 * 24) * 24
					+ allhour;
			long minute = milliseconds % (1000 * 3600 * 24) % (1000 * 3600)
					/ (60 * 1000);
			long sec = milliseconds % (1000 * 3600 * 24) % (1000 * 3600)
					% (60 * 1000) / 1000;
			int[] hours = new int[2];
			int[] minutes = new int[2];
			int[] seconds = new int[2];

			// Each array receives {tens, ones}; with 25 hours that is {2, 5}.
			splitDigits(hours, hour);
			splitDigits(minutes, minute);
			splitDigits(seconds, sec);

			setDigit(hourOne, hours[0]);
			setDigit(hourTwo, hours[1]);

			setDigit(minuteOne, minutes[0]);
			setDigit(minuteTwo, minutes[1]);

			setDigit(secOne, seconds[0]);
			setDigit(secTwo, seconds[1]);
		} catch (Exception e) {
			// Any failure while computing or setting digits is logged and shown as a toast instead
			// of being thrown.
			Log.e("formart", "formart", e);
			Toast.makeText(context, "Formart error", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateFromRange() {
		// A null or empty bound clears running and shows a toast; the digits keep their previous
		// values.
		if (startTime == null || "".equals(startTime) || endTime == null
				|| "".equals(endTime)) {
			running = false;
			Toast.makeText(context, "the time is wrong", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				// Both strings must match yyyyMMddHHmmss exactly enough for
				// SimpleDateFormat.parse, otherwise the catch below reports the error.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

				Date start = format.parse(startTime);
				SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss");
				Date end = format2.parse(endTime);
				
				// An end time before the start time is clamped to zero rather than counting a
				// negative span.
				long milliseconds = Math.max(0, end.getTime() - start.getTime());
				remainingMillis = milliseconds;

				// Same digit split as showTime, applied to end minus start.
				long allhour = (milliseconds) % (1000 * 3600 * 24)
						/ (1000 * 3600);

				long hour = milliseconds / (1000 * 3600 * 24)
						* 24 + allhour;
				long minute = milliseconds % (1000 * 3600 * 24)
						% (1000 * 3600) / (60 * 1000);
				long sec = milliseconds % (1000 * 3600 * 24) % (1000 * 3600)
						% (60 * 1000) / 1000;

				int[] hours = new int[2];
				int[] minutes = new int[2];
				int[] seconds = new int[2];

				splitDigits(hours, hour);
				splitDigits(minutes, minute);
				splitDigits(seconds, sec);

				setDigit(hourOne, hours[0]);
				setDigit(hourTwo, hours[1]);

				setDigit(minuteOne, minutes[0]);
				setDigit(minuteTwo, minutes[1]);

				setDigit(secOne, seconds[0]);
				setDigit(secTwo, seconds[1]);
			} catch (Exception e) {
				Log.e("formart", "formart", e);
				Toast.makeText(context, "Formart error", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void setDigit(TextSwitcher switcher, int digit) {
		switcher.setText(String.valueOf(digit));
	}

	/**
	 * Writes the tens digit into digits[0] and the ones digit into digits[1]; for 7 it yields {0,
	 * 7}.
	 */
	private void splitDigits(int[] digits, long value) {
		digits[0] = (int) (value / 10);
		digits[1] = (int) (value % 10);

	}

	/**
	 * Runs off the UI thread and never touches views itself; it only changes remainingMillis and
	 * posts messages to handler.
	 */
	public class TickTask implements Runnable {

		@Override
		public void run() {

			// running is checked before each sleep, so after stop the loop still finishes its
			// current one-second wait and sends one more message.
			while (running) {
				try {
					// Exceptions, including interruption, are swallowed and the loop keeps going
					// while running is true.
					Thread.sleep(1 * 1000);
					remainingMillis = remainingMillis - 1 * 1000;
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Parses the digits currently shown rather than remainingMillis, so the display must hold
	 * numeric text, as showTime and updateFromRange leave it.
	 */
	final void tick() {
		// 更新状态
		int sec1 = Integer.parseInt(((TextView) secOne.getCurrentView())
				.getText().toString());
		int sec2 = Integer.parseInt(((TextView) secTwo.getCurrentView())
				.getText().toString());
		int min1 = Integer.parseInt(((TextView) minuteOne.getCurrentView())
				.getText().toString());
		int min2 = Integer.parseInt(((TextView) minuteTwo.getCurrentView())
				.getText().toString());
		int hour1 = Integer.parseInt(((TextView) hourOne.getCurrentView())
				.getText().toString());
		int hour2 = Integer.parseInt(((TextView) hourTwo.getCurrentView())
				.getText().toString());
		// Borrows from the next higher digit: a zero ones-second digit falls back to the
		// tens-second digit, and so on up to the hours. Example 01:00:00: all lower digits are 0
		// and hour2 is 1, so hour2 becomes 0 and the rest are set to 59:59, giving 00:59:59.
		if (sec2 == 0) {
			if (sec1 == 0) {
				if (min2 == 0) {
					if (min1 == 0) {
						if (hour2 == 0) {
							// At 00:00:00 nothing changes on screen; clearing running ends the
							// TickTask loop after its current sleep.
							if (hour1 == 0) {
								Log.e("Two", "OVer");
								running = false;
							} else {
								// Tens-hour borrow: 10:00:00 becomes 09:59:59.
								setDigit(hourOne, hour1 - 1);
								setDigit(hourTwo, 9);
								setDigit(minuteOne, 5);
								setDigit(minuteTwo, 9);
								setDigit(secOne, 5);
								setDigit(secTwo, 9);
							}

						} else {
							hour2--;
							setDigit(hourTwo, hour2);
							setDigit(minuteOne, 5);
							setDigit(minuteTwo, 9);
							setDigit(secOne, 5);
							setDigit(secTwo, 9);
						}

					} else {
						min1--;
						setDigit(minuteOne, min1);
						setDigit(minuteTwo, 9);
						setDigit(secOne, 5);
						setDigit(secTwo, 9);
					}

				} else {
					min2--;
					setDigit(minuteTwo, min2);
					setDigit(secOne, 5);
					setDigit(secTwo, 9);
				}

			} else {
				sec1--;
				setDigit(secOne, sec1);
				setDigit(secTwo, 9);
			}

		} else {
			sec2--;
			setDigit(secTwo, sec2);
		}
	}

	/**
	 * 启动函数
	 */
	public void start() {
		// A thread is created only while timerThread is null, so further calls leave the existing
		// thread in place.
		if (timerThread == null) {
			running = true;
			timerThread = new Thread(new TickTask());
			timerThread.start();
		}
	}

	/**
	 * 获取剩余时间
	 */
	public long getRemainingMillis() {
		return remainingMillis;
	}

	/**
	 * 停止函数
	 */
	public void stop() {
		// Only clears the flag; the thread exits after its current sleep.
		running = false;
	}

	private Thread timerThread;

	/**
	 * 获取是否启动
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Stores the new background and repaints the views the switchers already hold; views built
	 * later read blockResId in makeView.
	 */
	public void setBlockResource(int i) {
		this.blockResId = i;
		applyBlock(hourOne);
		applyBlock(hourTwo);
		applyBlock(minuteOne);
		applyBlock(minuteTwo);
		applyBlock(secOne);
		applyBlock(secTwo);
	}

	/**
	 * Walks every child of the switcher, both the visible one and the one waiting for the next
	 * animation.
	 */
	private void applyBlock(TextSwitcher switcher) {
		for (int k = 0; k < switcher.getChildCount(); k++) {
			switcher.getChildAt(k).setBackgroundResource(
					blockResId == 0 ? R.drawable.time_block : blockResId);
		}
	}

}
