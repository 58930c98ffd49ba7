package com.welvevio.sszlib.utils.umeng.message;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;

/**
 * 友盟推送别名: 登录后把用户绑定为推送别名, 退出时解除.
 */
public class UMengBindUtils {

    /**
     * 绑定别名
     *
     * @param aliasType 别名类型, 如 "userId"
     * @param alias     别名, 如 SSZID
     */
    public static void bindUmeng(Context context, final String aliasType, final String alias) {
        if (context == null || StringUtils.isEmpty(alias)) {
            return;
        }
        PushAgent.getInstance(context).addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("bindUmeng " + aliasType + " " + isSuccess + " " + message);
            }
        });
    }

    /**
     * 解除别名
     */
    public static void unbindUmeng(Context context, final String aliasType, final String alias) {
        if (context == null || StringUtils.isEmpty(alias)) {
            return;
        }
        PushAgent.getInstance(context).removeAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.d("unbindUmeng " + aliasType + " " + isSuccess + " " + message);
            }
        });
    }
}
