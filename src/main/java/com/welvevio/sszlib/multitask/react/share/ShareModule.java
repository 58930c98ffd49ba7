/*
 * Exposes a share method to React Native JavaScript that passes the given content and url to the
 * Umeng share helper on the current activity. Activity results are forwarded to that helper so
 * third-party sign-in can finish.
 */
package com.welvevio.sszlib.multitask.react.share;

import android.app.Activity;
import android.content.Intent;

import com.welvevio.common.umeng.share.UmengShareUtils;
import com.welvevio.common.umeng.vo.ThirdKeyVO;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class ShareModule extends BaseModule {

    /**
     * Helper from the most recent share call; it stays null until share has run, so earlier
     * activity results skip it.
     */
    private UmengShareUtils umengShareUtils;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void share(String content, String url) {
        final Activity activity = getCurrentActivity();
        // The helper is built for each call, with this call's activity, content and url.
        umengShareUtils = new UmengShareUtils(activity, new ThirdKeyVO("YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET"),
                content, url);
        umengShareUtils.share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (umengShareUtils != null) {
            umengShareUtils.authSSO(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace an already registered React Native module of the
        // same name.
        return true;
    }

}
