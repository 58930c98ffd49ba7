// Stand-in for the Umeng Push SDK's UmengMessageHandler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 消息处理: receives custom messages on the main thread.
 */
public abstract class UmengMessageHandler {

	public abstract void dealWithCustomMessage(Context context, UMessage message);
}
