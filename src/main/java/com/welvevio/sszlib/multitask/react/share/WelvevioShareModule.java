/*
 * React Native bridge module that shares content and a link through UmengShareUtils from the
 * current activity, and passes activity results on to UMShareAPI. The share helper is built on the
 * first share call and kept until onHostDestroy clears it.
 */
package com.welvevio.sszlib.multitask.react.share;

import android.app.Activity;
import android.content.Intent;

import com.welvevio.common.umeng.share.UmengShareUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.socialize.UMShareAPI;

public class WelvevioShareModule extends BaseModule {

    private UmengShareUtils umengShareUtils;

    public WelvevioShareModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @ReactMethod
    public void share(String content,String url) {
       Activity activity= getCurrentActivity();
       if(activity!=null){
           // The helper keeps the content and url it was constructed with; later calls reuse it
           // without passing their own arguments until onHostDestroy clears it.
           if(umengShareUtils==null){
               umengShareUtils=new UmengShareUtils(activity,content,url);
           }
           umengShareUtils.share();
       }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Uses the current activity rather than the activity argument when handing the result to
        // UMShareAPI.
        UMShareAPI.get(getCurrentActivity()).onActivityResult(requestCode,resultCode,data);
    }


    @Override
    public void onHostDestroy() {
        // Clearing the helper lets the next share call build a new one from that call's content
        // and url.
        umengShareUtils = null;
    }
}
