// Stand-in for the Umeng Push SDK's IUmengRegisterCallback.
package com.umeng.message;

/**
 * 注册回调
 */
public interface IUmengRegisterCallback {

	void onSuccess(String deviceToken);

	void onFailure(String code, String message);
}
