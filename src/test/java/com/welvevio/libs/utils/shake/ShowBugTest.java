package com.welvevio.libs.utils.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvevio.libs.AppConstant;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shaking a screen saves a screenshot of it and, once confirmed, hands the file to the page. */
@RunWith(RobolectricTestRunner.class)
public class ShowBugTest {

    public static class ReportingActivity extends Activity implements ShowBug.OnShowBugDialogListener {
        String reported;

        @Override
        public void goNextIntent(String filePath) {
            reported = filePath;
        }

        @Override
        public String getPictureName() {
            return "8_1_BUG.png";
        }
    }

    private ReportingActivity activity;
    private ShowBug showBug;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        AppConstant.IS_SHOW_LOG = false;
        activity = Robolectric.buildActivity(ReportingActivity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        showBug = new ShowBug(activity, null);
        showBug.initResources(0, android.R.string.cancel, android.R.string.ok, android.R.string.dialog_alert_title,
                android.R.string.unknownName, "/welvevio/test/screenshots/");
        showBug.setOnHeaderClickListener(activity);
    }

    private void move(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).setTimestamp(1).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shakeSavesScreenshotAndConfirmOpensFeedback() {
        showBug.start();
        move(0f, 0f, SensorManager.GRAVITY_EARTH);
        assertNull(ShadowDialog.getLatestDialog());

        move(25f, 5f, SensorManager.GRAVITY_EARTH);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        File shot = new File(externalStorage(), "welvevio/test/screenshots/8_1_BUG.png");
        assertTrue(shot.length() > 0);

        findButton(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(shot.getAbsolutePath(), activity.reported);
    }

    @Test
    public void noShakeIsHeardOnceStopped() {
        showBug.start();
        showBug.stop();
        assertFalse(sensors.hasListener(showBug));
        move(25f, 5f, SensorManager.GRAVITY_EARTH);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static File externalStorage() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
