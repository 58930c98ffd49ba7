/*
 * Fixed Chinese message strings for display. Two of them contain && between a short part and a
 * longer text, and code that shows them gets that separator unless it splits there.
 */
package com.welvevio.vega.model;

/**
 * 错误提示显示
 *
 */
public class MessageUtils {
	/**再次登录*/
	public static final String MSG_AGAIN_LOGIN = "请重新登录！";
	/**已经存在*/
	public static final String MSG_VALUE_EXIST = "已经存在！";
	//手机号已经存在
	public static final String MSG_PHONE_EXIST = "信息异常&&电话号码已经存在";
	/**用户信用分不足*/
	public static final String MSG_CREDIT_INSUFFICIENT = "抱歉，您的诚信分数不足，请提高诚信分数后再领取。去看看其他任务吧！";
	/**
	 * Upgrade prompt; its name pairs it with ErrorCode.NEED_UPGRADE.
	 */
	public static final String MSG_NEED_UPGRADE = "请升级app版本！";
	/**任务等级不足提示*/
	public static final String MSG_TASK_MINGRADE = "抱歉，您的等级无法领取该任务哦，看看其他任务吧！";
	/**任务超过提交时限*/
	public static final String MSG_TASK_VALID_TIME = "任务超过提交时限&&该任务已超过提交时限，无法完成提交，请重新领取任务";
	/**任务实名认证*/
	public static final String MSG_TASK_REALNAME = "抱歉，您还未通过实名认证，无法领取该任务哦，看看其他任务吧！";
}
