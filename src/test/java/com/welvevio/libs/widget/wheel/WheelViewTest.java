package com.welvevio.libs.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvevio.libs.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheel keeps its current item inside the adapter's bounds and reports each change. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    private final List<int[]> changes = new ArrayList<int[]>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[]{"a", "b", "c", "d"}));
        wheel.setVisibleItems(5);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });
    }

    @Test
    public void setCurrentItemStaysInBoundsAndReportsChanges() {
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(9);
        wheel.setCurrentItem(-3);

        assertEquals(0, wheel.getCurrentItem());
        assertEquals(3, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
        assertEquals(3, changes.get(1)[1]);
        assertEquals(3, changes.get(2)[0]);
        assertEquals(0, changes.get(2)[1]);
    }

    @Test
    public void draggingUpMovesToLaterItemsAndStopsAtTheLast() {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;

        drag(200, 200 - 2 * itemHeight - itemHeight / 4);
        assertEquals(2, wheel.getCurrentItem());

        drag(400, 400 - 10 * itemHeight);
        assertEquals(3, wheel.getCurrentItem());

        drag(0, itemHeight * 3 / 4);
        assertEquals(2, wheel.getCurrentItem());
    }

    /** A slow drag (ten seconds) so that it is not taken for a fling. */
    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, 100, toY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
