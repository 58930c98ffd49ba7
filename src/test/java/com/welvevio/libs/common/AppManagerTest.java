package com.welvevio.libs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity stack that back navigation and the task steps read. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    public static class ListActivity extends Activity {
    }

    public static class StepActivity extends Activity {
    }

    private final AppManager manager = AppManager.getInstance();

    @Before
    public void setUp() {
        manager.getActivityStack().clear();
    }

    private Activity open(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls).create().get();
        manager.addActivity(activity);
        return activity;
    }

    @Test
    public void stackOrderAnswersWhereAScreenCameFrom() {
        open(ListActivity.class);
        open(StepActivity.class);
        Activity top = open(StepActivity.class);
        assertEquals(3, manager.size());
        assertSame(top, manager.currentActivity());
        // The screen below the current one is at size() - 2.
        assertTrue(manager.isThatActivity(manager.size() - 2, StepActivity.class));
        assertTrue(manager.isThatActivity(0, ListActivity.class));
        assertFalse(manager.isThatActivity(manager.size(), StepActivity.class));
    }

    @Test
    public void finishingAClassFinishesEveryInstanceOfIt() {
        Activity list = open(ListActivity.class);
        Activity step1 = open(StepActivity.class);
        Activity step2 = open(StepActivity.class);
        assertTrue(manager.hasActivity(StepActivity.class));

        manager.finishActivity(StepActivity.class);

        assertTrue(step1.isFinishing());
        assertTrue(step2.isFinishing());
        assertFalse(list.isFinishing());
        assertFalse(manager.hasActivity(StepActivity.class));
        assertSame(list, manager.currentActivity());
    }

    @Test
    public void finishingAnActivityTwiceIsHarmless() {
        Activity list = open(ListActivity.class);
        manager.finishActivity(list);
        // onDestroy of the base screens calls it again.
        manager.finishActivity(list);
        assertTrue(list.isFinishing());
        assertEquals(0, manager.size());
        assertEquals(null, manager.currentActivity());
    }
}
