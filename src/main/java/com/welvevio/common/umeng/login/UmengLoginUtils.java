package com.welvevio.common.umeng.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvevio.R;
import com.welvevio.libs.utils.ToastUtils;

import java.util.Map;

/**
 * 第三方登录（QQ、微信、新浪微博）：授权取得 openId，再取用户资料，交给 CallBack.uploadUserInfo；
 * 授权开始时显示加载框，由调用方在登录请求结束后关闭。
 */
public class UmengLoginUtils {

    private Activity activity;
    private ProgressDialog loadingDialog;
    private CallBack callBack;

    public interface CallBack {
        /**
         * @param type   登录方式 1:qq 2:微信 3:新浪
         * @param openId 授权得到的用户标识
         */
        void uploadUserInfo(Map<String, String> data, SHARE_MEDIA platform, int type, String openId);
    }

    public UmengLoginUtils(Activity activity) {
        this.activity = activity;
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.umeng_auth_start));
        loadingDialog.setCancelable(true);
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 第三方登录
     */
    public void login(SHARE_MEDIA platform, final int type) {
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
        final UMShareAPI api = UMShareAPI.get(activity);
        api.doOauthVerify(activity, platform, new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                final String openId = data.containsKey("openid") ? data.get("openid") : data.get("uid");
                api.getPlatformInfo(activity, platform, new AuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                        if (callBack != null) {
                            callBack.uploadUserInfo(info, platform, type, openId);
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 授权失败或取消时关闭加载框并提示
     */
    private abstract class AuthListener implements UMAuthListener {
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            loadingDialog.dismiss();
            ToastUtils.showToast(activity, activity.getString(R.string.umeng_auth_fail), Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            loadingDialog.dismiss();
            ToastUtils.showToast(activity, activity.getString(R.string.umeng_auth_cancel), Toast.LENGTH_SHORT);
        }
    }
}
