package com.welvevio.sszlib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's media scanner (the media store's provider, which the Phone registers): a file handed
 * to it, as the camera intent's file address is on this SDK, comes back as its uri; a picture of the
 * gallery answers a query with its file (the DATA column).
 */
public class MediaScanner extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    /** The gallery's pictures, by id. */
    private static final List<File> pictures = new ArrayList<>();

    /**
     * The user picks "拍照" in the screen's photo popup; the camera writes a picture into the file
     * the app named in its intent and hands the result back. Returns that file.
     */
    public static File shoot(Phone phone) throws Exception {
        Phone.tap(Phone.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照"));
        ShadowActivity.IntentForResult camera = shadowOf(phone.top()).peekNextStartedActivityForResult();
        phone.step("camera");
        phone.settle();
        return new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** A picture, as a camera writes it. */
    static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff4a90d9);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The uri of the gallery's latest picture; a phone's gallery holds one at least. */
    static Uri latest() throws Exception {
        if (pictures.isEmpty()) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.jpg");
            picture(file);
            pictures.add(file);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        int id = (int) ContentUris.parseId(uri);
        if (id < 0 || id >= pictures.size()) return null;
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < row.length; i++) {
            if (MediaStore.Images.Media.DATA.equals(projection[i])) row[i] = pictures.get(id).getPath();
        }
        cursor.addRow(row);
        return cursor;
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
