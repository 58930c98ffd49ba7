// Stand-in for the Umeng Push SDK's UMessage.
package com.umeng.message.entity;

/**
 * 推送消息: its custom content (a JSON string).
 */
public class UMessage {

	public final String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
