/*
 * Holds the string keys used to pass position, push-message flag and Alipay name and account
 * values between screens.
 */
package com.welvevio.sszlib.income.utils;

public class IncomeBundleUtils {

	/**位置*/
	public final static String position = "position";
	
	/**推送消息*/
	public final static String isPushMessage = "isPushMessage";

	/**支付宝姓名*/
	public final static String alipayName = "alipayName";

	/**支付宝账号*/
	public final static String alipayAccount = "alipayAccount";
	
}
