package com.welvevio.sszlib.market;

import android.content.Intent;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.market.activity.CommentActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.TaskTestSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 24: a village's gallery, opened from the photo on its home. */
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
    }
}
