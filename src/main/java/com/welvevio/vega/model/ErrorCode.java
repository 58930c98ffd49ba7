/*
 * Integer error codes grouped mostly by hundreds: 1xx system faults, 199 to 209 village, 3xx
 * tasks, 4xx and 5xx user and account, 6xx gifts, lucky draw and sign-in, 700 growth tasks, and
 * 10000, 11000 and 12000 for login lockout, task messages and forced upgrade. Every field is a
 * static final int initialised with a literal, so values are copied into callers at compile time.
 * Groups are not kept in numeric order in the file, so search the whole class for a number before
 * reusing it.
 */
package com.welvevio.vega.model;

/**
 * 错误码
 * 
 * 礼品兑换（600-699）
 *
 */
public class ErrorCode {

	// 系统异常
	/**session过期*/
	public static final int SYS_SESSION_TIMEOUT = 100;

	/**内部服务器通用错误*/
	public static final int SYS_SERVER_ERROR = 101;
	
	/**拒绝访问*/
	public static final int SYS_ACCESS_DENIED = 102;
	
	/**token错误*/
	public static final int SYS_TOKEN_ERROR = 103;
	
	/**文件上传失败*/
	public static final int SYS_UPLOAD_ERROR = 104;
	
	/**验证码错误失败*/
	public static final int SYS_AUTHCODE_ERROR = 105;
	
	/** 短信发送太频繁 */
	public static final int SYS_SENDMSG_TOOFREQUENCY = 106;
	
	/** 手机号获取次数超出上限 */
	public static final int SYS_SENDMSG_EXCEED_LIMIT = 107;
	
	// 用户相关
	/**用户名为空*/
	public static final int USER_NAME_EMPTY = 400;
	
	/**密码为空*/
	public static final int USER_PASSWORD_EMPTY = 401;
	
	/**用户名已经存在*/
	public static final int USER_NAME_EXIST = 402;
	
	/**用昵称已经存在*/
	public static final int USER_NICK_EXIST = 403;
	
	/**输入的旧密码错误*/
	public static final int USER_OLDPASSWORD_ERROR = 404;
	/**用户不存在*/
	public static final int USER_NOT_EXIST = 405;
	/**昵称包含敏感词**/
	public static final int USER_NICKNAME_SENSITIVE = 406;
    /**用户qq号码不合法**/
	public static final int USER_QQ_ERROR = 407;
	/**绑定支付宝错误*/
	public static final int USER_BINDED_ALIPAY = 408;
	/**未绑定支付宝*/
	public static final int USER_NOTBIND_ALIPAY = 409;
	/**支付密码错误*/
	public static final int USER_PASSWORD_ERROR3 = 410;
	/**用户状态被冻結*/
	public static final int USER_STATUS_FORZEN = 411;
	/**其他用户已在绑定支付宝帐号*/
	public static final int OTHERUSER_BINDED_ALIPAY = 412;
	/**获取用户等级跟淘金队队长等级不匹配**/
	public static final int USER_GRADE_INCONFORMITY = 416;
	/**该微信号被他人绑定**/
	public static final int WECHATPAY_OPENID_BINDED = 417;
	
	/**
	 * 418 sits inside the WeChat binding block 417 to 420; a new code for this block needs a
	 * number outside that run.
	 */
	public static final int WECHATPAY_USER_BINDED = 418;
	
	/**该微信号未失效**/
	public static final int WECHATPAY_OPENID_DISCORD = 419;
	
	/**未绑定微信支付宝**/
	public static final int WECHATPAY_NOT_BIND = 420;
	
	/**由于登录错误次数过多，需要找回密码 */
	public final static int USER_LOGIN_ERROR = 10000; 
	
	/**用户已登录*/
	public static final int USER_ALREADY_LOGINED = 504;
	
	/**
	 * 505 belongs to the 504 to 507 run of user codes; 500 to 503 and 507 appear further down
	 * under the second user heading.
	 */
	public static final int USER_EXIST_UNINVITATION = 505;
	
	/**实名认证错误*/
	public static final int USER_NO_REAL_NAME = 506;
	
	// 小区相关
	/**非小区成员*/
	public static final int VILLAGE_NOTMEMBER = 200;
	/**已存在地区代码*/
	public static final int REGION_EXIST = 199;
	/**小区已被团队认领*/
	public static final int VILLAGE_BEENLORD = 201;
	/**小区已有队长*/
	public static final int VILLAGE_LORD_EXIST = 202;
	/**加入时已是小区用户*/
	public static final int VILLAGE_JOIN_ALREADY_MEMBER = 203;
	/**加入时已是小区禁止用户用户*/
	public static final int VILLAGE_JOIN_DELETED = 204;
	/**加入超过最大团队上限*/
	public static final int VILLAGE_JOIN_EXCEED_LIMIT = 205;
	/**放弃队长时小区有任务待处理*/
	public static final int VILLAGE_GIVEUP_LORD_PENDINGTASK = 206;
	/** 任务已关闭*/
	public static final int TASK_CLOSED = 306;
		
	/**小区评论相关错误码**/
	//标识操作
	public static final int VILLAGECOMMENT_TOO_QUICKLY=208;
	//标识为敏感词
    public static final int VILLAGECOMMENT_SENSITIVE_WORD=207;
    
	/**
	 * 209 extends the village range after 207 and 208; task codes start at 300.
	 */
	public static final int VILLAGE_TASK_EXCEED_LIMIT=209;
	
	// 用户相关
	/**用户余额不足*/
	public static final int USER_BALANCE_NOTENOUGH = 500;
	/**当日已经申请过提现*/
	public static final int USER_IS_DOWITHDRAW = 501;
	/**用户手机号错误*/
	public static final int USER_PHONE_ERROR = 502;
	/**电话号码已经存在错误码*/
	public static final int USER_PHONE_EXIST = 503;
	/**用户信用度不足*/
	public static final int CREDIT_TOO_LOW = 507;
	
	// 任务相关
	/**提交任务已被他人提交*/
	public static final int TASK_TOOKBYOTHER = 300;
	/**指定的任务过多*/
	public static final int TASK_TOOMANY = 301;
	/**任务已领取，未超过所有提交截止时间*/
	public static final int TASK_TOOK_BEFORE = 302;
	/**任务已过有效期*/
	public static final int TASK_TIMEOUT = 303;
	/**任务已提交完*/
	public static final int TASK_NO_REMAIN = 304;
	
	/** 领取的任务不在指定的任务区域*/
	public static final int TASK_AREA_MISMATCH = 305;
	
	// 钱包相关
	/**任务失效*/
	public static final int DRAW_GROWTHTASK_ERROR = 700;
	
	/**积分不足（礼品兑换等）*/
	public static final int PRIZE_SZZCOIN_LACK = 600;

	/**抽奖已经关闭*/
	public static final int PRIZE_LUCKYDRAW_CLOSE = 601;
	
	// 全局异常
	/**请升级app版本*/
	public final static int NEED_UPGRADE=12000;
	/**任务（未提交）提交*/
	public final static int TASK_DEFAULT_MESSAGE=11000;
	
	/**余额不足*/
	public static final int BALANCE_NOT_ENOUGH_FOR_EXCHANGE = 611; //余额不足
	/**奖品已领完*/
	public static final int GIFT_NOT_ENOUGH = 610;
	/**请不要随意兑换*/
	public static final int GIFT_RECEIVE_ASTRICT = 612;
	/**
	 * 613 follows 610 to 612 in the gift block; 600 and 601 sit earlier under the wallet heading.
	 */
	public static final int GIFT_NOT_DISPLAY = 613;
	
	
	//签到领奖
	/**已领过奖*/
	public static final int SIGNIN_ALREADY_DRAW = 650;
	
	/**当前领过奖*/
	public static final int SIGNIN_ACCRUEDAY_ERROR = 651;
	
	/**支付宝提现**/
	/**支付宝已存在*/
	public final static int ALIPAY_EXIST=410;
	/**支付宝与其他用户绑定*/
	public final static int ALIPAY_MANY_BIND=415;
}
