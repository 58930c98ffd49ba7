package com.welvevio.reactnativelibs.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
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

    /** The phone's media store: a file handed to the camera is scanned into a content uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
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
