package com.welvevio.common.umeng.message;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.welvevio.libs.utils.LogUtils;

/**
 * 友盟推送：initPushMessage 设置消息处理（应用启动时），openPushMessage 注册设备开启推送（启动页），
 * 收到的自定义消息（JSON 串）交给 MessgeCallBack。
 */
public class PushMessageManager {

    private static PushMessageManager INSTANCE = null;

    private MessgeCallBack messgeCallBack;

    public interface MessgeCallBack {
        /**
         * 处理消息内容
         */
        void handMessage(Context context, String msg);

        /**
         * 收到一条消息
         */
        void addMessage(Context context);
    }

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushMessageManager();
        }
        return INSTANCE;
    }

    public void setMessgeCallBack(MessgeCallBack messgeCallBack) {
        this.messgeCallBack = messgeCallBack;
    }

    public void initPushMessage(Context context) {
        PushAgent.getInstance(context).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                if (messgeCallBack != null) {
                    messgeCallBack.addMessage(context);
                    messgeCallBack.handMessage(context, message.custom);
                }
            }
        });
    }

    public void openPushMessage(Context context) {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d("push deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("push register fail: " + code + " " + message);
            }
        });
    }
}
