package com.welvevio.sszlib.multitask.react.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RN screens ask the login state, and the WeChat binding screen reports a binding back. */
@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginStateAndWechatBinding() throws Exception {
        Bundle props = new Bundle();
        props.putString("componentName", "BindWechat");
        ReactHost host = ReactHost.open(DynamicActivity.class, props);
        UserModule module = new UserModule(host.context);
        host.resume();
        ReactHost.Answers js = new ReactHost.Answers();

        module.isLogin(js);
        assertEquals(false, js.last());
        Accounts.registerSignedIn(stub, "13800000016", "123456");
        module.isLogin(js);
        assertEquals(true, js.last());

        module.isBindWeChat(true);
        assertTrue(AppUserManager.getLoginMyUserInfo().isBindWechat());
    }
}
