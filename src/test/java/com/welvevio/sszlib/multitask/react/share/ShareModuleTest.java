package com.welvevio.sszlib.multitask.react.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The RN screens' share: a platform picked in the share panel gets the JS's text and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    private ReactHost host;

    @Before
    public void setUp() {
        Bundle props = new Bundle();
        props.putString("componentName", "Privilege");
        host = ReactHost.open(DynamicActivity.class, props);
    }

    private static void pick(int item) {
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(panel).clickOnItem(item);
        ReactHost.idle();
    }

    @Test
    public void sharedTextAndLinkGoToThePickedPlatform() {
        ShareModule module = new ShareModule(host.context);
        host.resume();
        module.share("邀请你一起做任务", "http://test.webapp.example/invite.html");
        pick(1);
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("邀请你一起做任务", shared.getText());
        assertEquals("http://test.webapp.example/invite.html", shared.getTargetUrl());
    }

    @Test
    public void configuredShareTakesNewContentAfterTheScreenCloses() {
        WelvevioShareModule module = new WelvevioShareModule(host.context);
        host.resume();
        module.share("第一次", "http://test.webapp.example/a.html");
        pick(3);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());

        // the screen closes, the next one resumes
        host.context.onHostDestroy();
        host.resume();
        module.share("第二次", "http://test.webapp.example/b.html");
        pick(0);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShare().getPlatform());
        assertEquals("第二次", ShareAction.getLastShare().getText());
    }
}
