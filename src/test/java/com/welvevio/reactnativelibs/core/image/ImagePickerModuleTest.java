package com.welvevio.reactnativelibs.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.welvevio.sszlib.MediaScanner;
import com.welvevio.sszlib.multitask.react.ReactHost;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The form's photo question: the camera or the gallery opens, and its result comes back to the JS
 * callback once, as {path, uri} or {didCancel}.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerModuleTest {

    private Activity activity;
    private ReactApplicationContext context;
    private ImagePickerModule module;
    private final ReactHost.Answers js = new ReactHost.Answers();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        module = new ImagePickerModule(context);
        context.onHostResume(activity);
    }

    @Test
    public void cameraPhotoComesBackWithItsFile() {
        module.launchCamera(js);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());

        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, js.calls.size());
        ReadableMap answer = (ReadableMap) js.last();
        String path = answer.getString("path");
        assertTrue(path, path.matches(".*/IMG_[0-9]+\\.jpg"));
        assertEquals(Uri.fromFile(new File(path)).toString(), answer.getString("uri"));
    }

    @Test
    public void galleryPickGivesThePathAndACancelSaysSo() {
        module.launchImageLibrary(js);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/shop.jpg")));
        assertEquals("/sdcard/DCIM/shop.jpg", ((ReadableMap) js.last()).getString("path"));

        module.launchImageLibrary(js);
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(((ReadableMap) js.last()).getBoolean("didCancel"));
    }
}
