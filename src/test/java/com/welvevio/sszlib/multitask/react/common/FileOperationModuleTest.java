package com.welvevio.sszlib.multitask.react.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.welvevio.libs.utils.FileUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An RN screen's saveImage downloads the picture into the phone's scan folder and answers whether it did. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationModuleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void servedPictureIsSavedAndAMissingOneIsNot() throws Exception {
        Bitmap poster = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        poster.eraseColor(0xffcc3300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = System.getProperty("oss.endpoint") + "/ssz-prod/share/poster.png";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        OutputStream out = put.getOutputStream();
        out.write(png.toByteArray());
        out.close();
        assertEquals(200, put.getResponseCode());

        Bundle props = new Bundle();
        props.putString("componentName", "SSZCoinDetail");
        ReactHost host = ReactHost.open(DynamicActivity.class, props);
        FileOperationModule module = new FileOperationModule(host.context);
        host.resume();
        ReactHost.Answers js = new ReactHost.Answers();

        module.saveImage(url, js);
        assertEquals(true, js.last());
        File[] saved = new File(FileUtils.getSDPath() + AppContant.PHOTO_SCAN).listFiles();
        assertEquals(1, saved.length);
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(read);
        assertEquals(60, read.getWidth());

        module.saveImage(System.getProperty("oss.endpoint") + "/ssz-prod/share/none.png", js);
        assertEquals(false, js.last());
    }
}
