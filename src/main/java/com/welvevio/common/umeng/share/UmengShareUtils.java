package com.welvevio.common.umeng.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welvevio.R;
import com.welvevio.common.umeng.vo.ThirdKeyVO;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;

/**
 * 友盟分享：share() 打开分享面板，postShare() 直接分享到一个平台；分享成功后回调 ShareCallBack
 */
public class UmengShareUtils {

    /**
     * 分享面板上的平台及其名称
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private static final int[] PLATFORM_NAMES = {R.string.umeng_socialize_text_sina_key,
            R.string.umeng_socialize_text_weixin_key, R.string.umeng_socialize_text_weixin_circle_key,
            R.string.umeng_socialize_text_qq_key, R.string.umeng_socialize_text_qq_zone_key};

    private Activity activity;
    private String content;
    private String url;
    private ShareCallBack shareCallBack;

    public interface ShareCallBack {
        void shareResult(SHARE_MEDIA shareMedia);
    }

    public UmengShareUtils(Activity activity, String content, String url) {
        this(activity, null, content, url);
    }

    /**
     * @param thirdKeyVO 不为 null 时用它的微信、QQ key，否则用应用启动时读入的
     */
    public UmengShareUtils(Activity activity, ThirdKeyVO thirdKeyVO, String content, String url) {
        this.activity = activity;
        this.content = content;
        this.url = url;
        if (thirdKeyVO != null) {
            PlatformConfig.setWeixin(thirdKeyVO.getWXAppId(), thirdKeyVO.getWXAppSecret());
            PlatformConfig.setQQZone(thirdKeyVO.getQQAppId(), thirdKeyVO.getQQAppKey());
        }
    }

    public void setShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    /**
     * 打开分享面板
     */
    public void share() {
        String[] names = new String[PLATFORM_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = activity.getString(PLATFORM_NAMES[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.umeng_socialize_share)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        postShare(PLATFORMS[which]);
                    }
                })
                .show();
    }

    /**
     * 分享到指定平台
     */
    public void postShare(SHARE_MEDIA platform) {
        new ShareAction(activity)
                .setPlatform(platform)
                .withTitle(activity.getString(R.string.app_name))
                .withText(content)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, R.drawable.shareapp_icon))
                .setCallback(shareListener)
                .share();
    }

    /**
     * 第三方应用返回的结果交给友盟
     */
    public void authSSO(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(activity, activity.getString(R.string.umeng_share_success), Toast.LENGTH_SHORT);
            if (shareCallBack != null) {
                shareCallBack.shareResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.e("share " + platform + " fail: " + t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(activity, activity.getString(R.string.welvevio_umeng_share_cancel), Toast.LENGTH_SHORT);
        }
    };
}
