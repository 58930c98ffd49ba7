// Stand-in for the Umeng Push SDK's UTrack: only the alias callback type the app uses.
package com.umeng.message;

/** 别名绑定回调的容器. */
public class UTrack {

	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
