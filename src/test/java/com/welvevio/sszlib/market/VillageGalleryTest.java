package com.welvevio.sszlib.market;

import android.app.Activity;
import android.widget.ImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.CommentActivity;
import com.welvevio.sszlib.market.activity.ImageActivity;
import com.welvevio.sszlib.market.activity.SeeImageActivity;
import com.welvevio.sszlib.market.activity.UploadPicActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.welvevio.sszlib.MediaScanner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 24: a village's gallery, opened from the photo on its home: a photo large, the upload screen and the upload. */
@RunWith(RobolectricTestRunner.class)
public class VillageGalleryTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void galleryShowsTheVillagesPhotoCount() throws Exception {
        Phone phone = new Phone();
        Accounts.passGuide(phone);
        TaskTestSupport.openVillage(phone, 201);
        phone.tap(phone.find("photos_imageview"));
        phone.settle();
        assertEquals(CommentActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("小区相册：3张"));
        // a tab's label (the chosen one disabled) hands the tap to its tab
        phone.step("tap 评论");
        phone.settle();
        assertFalse(phone.texts().contains("小区相册：3张"));
        phone.step("tap 相册");
        phone.settle();
        assertTrue(phone.texts().toString(), phone.texts().contains("小区相册：3张"));
    }

    @Test
    public void aPhotoOpensLargeAndTheUploadScreenTakesPictures() throws Exception {
        Accounts.register(stub, "13800000024", "123456");
        Phone phone = new Phone();
        TaskTestSupport.startLoggedIn(phone, "13800000024", "123456");
        TaskTestSupport.openVillage(phone, 201);
        phone.tap(phone.find("photos_imageview"));
        phone.settle();

        // a thumbnail opens the photo, loaded from storage
        phone.tap(phone.find("uploadImageView"));
        phone.settle();
        assertEquals(SeeImageActivity.class, phone.top().getClass());
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("1/3") && texts.contains("小区照片0") && texts.contains("2026-11-01"));
        assertNotNull(((ImageView) phone.find("mImageView")).getDrawable());
        assertNull(phone.find("mProgresBar")); // the photo came, from under the API root
        phone.step("back");
        phone.settle();

        // the upload screen, after the frequency check; a picture is needed
        phone.step("tap uploadPicLayout");
        phone.settle();
        Activity upload = phone.top();
        assertEquals(UploadPicActivity.class, upload.getClass());
        phone.step("tap startUploadLayout");
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // a slot takes a photo from the camera, into the file the app names
        phone.step("tap uploadImageView");
        File photo = MediaScanner.shoot(phone);
        assertTrue(phone.texts().toString(), phone.texts().contains("添加描述"));
        // the filled slot opens the picture
        phone.step("tap uploadImageView");
        phone.settle();
        assertEquals(ImageActivity.class, phone.top().getClass());
        assertEquals(photo.getPath(), phone.top().getIntent().getStringExtra("url"));

        // 开始上传: the picture reaches storage and, saved as an attachment, the village's gallery
        phone.step("back");
        phone.settle();
        phone.step("tap startUploadLayout");
        phone.settle();
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        JsonArray photos = JsonParser.parseString(stub.server.dump()).getAsJsonObject().getAsJsonObject("villages")
                .getAsJsonObject("201").getAsJsonArray("photos");
        assertEquals(4, photos.size());
        String url = photos.get(3).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith("/ssz-dev/upload/4/201/0/"));
        assertNotNull(stub.server.object("ssz-dev", url.substring("/ssz-dev/".length())));
        assertTrue(phone.texts().toString(), phone.texts().contains("小区相册：4张"));
    }

}
