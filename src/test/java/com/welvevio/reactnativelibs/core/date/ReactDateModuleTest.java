package com.welvevio.reactnativelibs.core.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date module as JS calls it: the dialog it shows hands the picked value, or the cancel, to the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ReactDateModuleTest {

    private ReactDateModule module;
    private final List<Object[]> results = new ArrayList<>();
    private final List<Object[]> cancels = new ArrayList<>();
    private final Callback result = new Callback() {
        @Override
        public void invoke(Object... args) {
            results.add(args);
        }
    };
    private final Callback cancel = new Callback() {
        @Override
        public void invoke(Object... args) {
            cancels.add(args);
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        module = new ReactDateModule(context);
    }

    @Test
    public void pickedDateGoesToTheResultCallbackOnce() {
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.MARCH, 15);
        module.showDatePicker(JavaOnlyMap.of("date", (double) date.getTimeInMillis()), cancel, result);
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.onDateChanged(dialog.getDatePicker(), 2026, 3, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertArrayEquals(new Object[]{2026, Calendar.MARCH, 15}, results.get(0));
        assertEquals(0, cancels.size());
    }

    @Test
    public void cancelledTimePickerCallsOnlyTheCancelCallback() {
        module.showTimePicker(JavaOnlyMap.of("hour", 15, "minute", 30), cancel, result);
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancels.size());
        assertEquals(0, results.size());
    }
}
