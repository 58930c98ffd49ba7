/*
 * Exposes login state to React Native and lets JS set the bind flag on the logged-in user's info
 * held by AppUserManager.
 */
package com.welvevio.sszlib.multitask.react.common;

import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.AppUserManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class UserModule extends BaseModule {
    public UserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void isLogin(com.facebook.react.bridge.Callback callback) {
        if (callback != null) {
            // Read from AppUserManager on every call, so JS always sees the current state.
            boolean isLogin = AppUserManager.isLogin();
            callback.invoke(isLogin);
        }
    }

    /**
     * 绑定微信
     * @param isbind
     */
    @ReactMethod
    public void isBindWeChat(boolean isbind){
        // Writes into the object returned by getLoginMyUserInfo, so a logged-in user must be
        // present; nothing is sent back to JS.
        AppUserManager.getLoginMyUserInfo().setBindWechat(isbind);
    }
}
