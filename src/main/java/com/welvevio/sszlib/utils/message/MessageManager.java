package com.welvevio.sszlib.utils.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.vega.model.user.RedDot;
import com.welvevio.vega.model.user.UserInfo;

/**
 * 未读消息数: 更新通知/服务消息的未读个数, 并广播给首页和消息页刷新角标.
 */
public class MessageManager {

    /** 通知 */
    public static final int noticeType = 1;
    /** 服务消息 */
    public static final int serviceType = 2;

    /**
     * 更新某类消息的未读个数
     *
     * @param number    已读的个数 (isReplace 时为新的未读个数)
     * @param type      noticeType 或 serviceType
     * @param isReplace true: 未读个数置为 number; false: 未读个数减去 number (不小于 0)
     */
    public static void updateMessageNumberByType(Context context, int number, int type, boolean isReplace) {
        RedDot redDot = RedDotManagerUtils.getInstance().getRedDot();
        int current = type == serviceType ? redDot.getRemindMsgNum() : redDot.getMsgNum();
        int count = isReplace ? number : Math.max(0, current - number);
        if (type == serviceType) {
            redDot.setRemindMsgNum(count);
        } else {
            redDot.setMsgNum(count);
        }
        UserInfo userInfo = AppUserManager.getLoginUserInfo();
        if (userInfo != null) {
            userInfo.setUnReadUserMsg(redDot.getRemindMsgNum());//服务消息
            userInfo.setUnReadMsg(redDot.getMsgNum());//通知
        }
        if (context != null) {
            Intent intent = new Intent(AppContant.ACTION_MESSAGE_UPDATE);
            intent.putExtra("messageServiceNumber", redDot.getRemindMsgNum());
            intent.putExtra("messageNoticeNumber", redDot.getMsgNum());
            intent.putExtra("messageTotalNumber", redDot.getRemindMsgNum() + redDot.getMsgNum());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
