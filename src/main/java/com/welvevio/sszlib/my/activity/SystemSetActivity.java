/*
 * Settings screen with two toggles stored in shared preferences (background APK download and
 * automatic file clearing), a clear-cache entry and a logout button that is shown only when logged
 * in. Clear cache asks for confirmation, then clearRedDot wipes shared preferences but keeps
 * selected flags, and the internal, external and WebView caches are cleaned. Logout asks for
 * confirmation, unbinds the push alias, resets the user and several preferences, then opens the
 * home screen's first tab with a logout flag and closes this screen.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.DataCleanManager;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.utils.umeng.message.UMengBindUtils;

/**
 * UI 用户的系统设置
 * 
 */
public class SystemSetActivity extends BaseRequestActivity {

	private ToggleButton toggleButton;
	private ToggleButton clearToggleButton;
	private TextView tvClearCache;
	private Button exitLayout;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_activity);

		mContext = this;

		setupViews();
		setupListeners();
		// Runs after the listeners are attached, so setChecked can fire them; they then write back
		// the value just read, which leaves the stored value unchanged.
		setupData();
	}

	private void setupViews() {
		setTitleText(R.string.my_system_set);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		clearToggleButton = (ToggleButton) findViewById(R.id.clearToggleButton);
		tvClearCache = (TextView) findViewById(R.id.clearCacheLayout);
		exitLayout = (Button) findViewById(R.id.exitLayout);

		// Visibility is decided once at creation and is not updated while the screen stays open.
		if (AppUserManager.isLogin()) {
			exitLayout.setVisibility(View.VISIBLE);
		} else {
			exitLayout.setVisibility(View.GONE);
		}
	}

	private void setupListeners() {
		tvClearCache.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle change is saved immediately; there is no separate save step.
				SharedPreferencesData.getInstance().putBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK", isChecked);
			}
		});

		clearToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesData.getInstance().putBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", isChecked);

			}
		});

		exitLayout.setOnClickListener(this);
	}

	private void setupData() {
		// The AppConstant value applies only when the key has never been stored.
		toggleButton.setChecked(SharedPreferencesData.getInstance().getBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK", AppConstant.IS_ALLOW_BACKGROUND_DOWNLOAD));
		clearToggleButton.setChecked(SharedPreferencesData.getInstance().getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", AppConstant.IS_ALLOW_SELF_MOTION_CLEAR_FILE));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.clearCacheLayout) {
			showClearDialog();

		} else if (viewId == R.id.exitLayout) {
			showExitDialog();
		}
	}

	/**
	 * 清除缓存Dialog
	 */
	private void showClearDialog() {
		final BaseDialog clearDialog = new BaseDialog(this, R.style.baseDialog);
		clearDialog.setTitleText(R.string.hint);
		clearDialog.setContentText(R.string.system_clear_function_of_cache_hint);
		clearDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
			@Override
			public void onClick() {
				clearDialog.dismiss();
			}
		});
		clearDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
			@Override
			public void onClick() {
				clearDialog.dismiss();
				// Runs before the cache cleaning, so the preference wipe and restore finish before
				// the toast.
				clearRedDot(mContext);

				DataCleanManager.cleanInternalCache(mContext);
				DataCleanManager.cleanExternalCache(mContext);
				DataCleanManager.cleanWebViewCache(mContext);
				ToastUtils.showToast(mContext, getString(R.string.my_clear_cache), Toast.LENGTH_SHORT);
			}
		});
		clearDialog.show();
	}

	/**
	 * 清除Sp里面关于小红点的信息
	 */
	public static void clearRedDot(Context mContext) {
		// Snapshots eight per-level flags, keys "IS_SPECIAL_LEVEL_CLICKED0" to
		// "IS_SPECIAL_LEVEL_CLICKED7", each defaulting to true when the key is absent.
		boolean[] temp = new boolean[8];
		int i = 0;
		for (; i < temp.length; i++) {
			temp[i] = SharedPreferencesData.getInstance().getBoolean("IS_SPECIAL_LEVEL_CLICKED" + i, true);
		}

		// These values are read before the wipe so that some of them can be written back
		// afterwards.
		int myHintCount = SharedPreferencesData.getInstance().getInt("IS_NEW_VERSION", 0);
		SharedPreferencesData.getInstance().getBoolean("IS_CURRENT_EARN_MONEY_FIRST", true);
		boolean isMyGiftClicked = SharedPreferencesData.getInstance().getBoolean("IS_MY_GIFT_CLICKED", true);
		boolean isSystemSetClicked = SharedPreferencesData.getInstance().getBoolean("IS_SYSTEM_SET_CLICKED", true);
		int authRealNameNum = SharedPreferencesData.getInstance().getInt("AuthRealNameNumber", 0);
		boolean isShowGrowth = SharedPreferencesData.getInstance().getBoolean("isShowGrowth", false);
		boolean isApply = SharedPreferencesData.getInstance().getBoolean("IS_APPLY_CLICKED", true);
		SharedPreferencesData.getInstance().getInt("IS_CREDIT_SCORE_CLICKED", 1);

		// Both the preference file and the SharedPreferencesData store are cleared, so every key
		// not written back below is lost.
		DataCleanManager.cleanSharedPreference(mContext);
		SharedPreferencesData.getInstance().clear();

		// Restores the eight level flags exactly as read, including the default true for keys that
		// were absent.
		for (i = 0; i < temp.length; i++) {
			SharedPreferencesData.getInstance().putBoolean("IS_SPECIAL_LEVEL_CLICKED" + i, temp[i]);
		}

		LogUtils.e("isMyGiftClicked = " + isMyGiftClicked);
		LogUtils.e("检测版本 myHintCount = " + myHintCount);
		LogUtils.e("实名认证 authRealNameNum = " + authRealNameNum);
		LogUtils.e("成长任务 isShowGrowth = " + isShowGrowth);
		LogUtils.e("申请提现 isApply = " + isApply);
		SharedPreferencesData.getInstance().remove("IS_CURRENT_EARN_MONEY_FIRST");
		SharedPreferencesData.getInstance().remove("IS_APPLY_CLICKED");
		SharedPreferencesData.getInstance().remove("IS_CREDIT_SCORE_CLICKED");
		SharedPreferencesData.getInstance().remove("AuthRealNameNumber");

		// Only these four values and the level flags survive the wipe; authRealNameNum and isApply
		// are read only for logging.
		SharedPreferencesData.getInstance().putInt("IS_NEW_VERSION", myHintCount);
		SharedPreferencesData.getInstance().putBoolean("IS_MY_GIFT_CLICKED", isMyGiftClicked);
		SharedPreferencesData.getInstance().putBoolean("IS_SYSTEM_SET_CLICKED", isSystemSetClicked);
		SharedPreferencesData.getInstance().putBoolean("isShowGrowth", isShowGrowth);

	}

	/**
	 * 出现退出确认dialog
	 */
	private void showExitDialog() {
		final BaseDialog dialog = new BaseDialog(mContext, R.style.baseDialog);
		dialog.setTitleText(R.string.my_exit);
		dialog.setContentText(R.string.my_exit_text);
		dialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		
		dialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				// Unbinds under the "userId" alias type with the current ID, and runs before
				// loginOut() resets the user state.
				UMengBindUtils.unbindUmeng(mContext, "userId",AppUserManager.getSSZID());
				loginOut();
			}
		});
		dialog.show();
	}

	private void loginOut() {
		RedDotManagerUtils.getInstance().setRedDot(null);
		SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "");
		AppUserManager.loginOut();
		AppUserManager.setIsFirst(true);
		AppUserManager.setUserName("");
		SharedPreferencesData.getInstance().putString("COMMENT_CONTENT", "");
		// Province and city preferences are reset to fixed default values on logout.
		SharedPreferencesData.getInstance().putInt("PROVINCE", 18);
		SharedPreferencesData.getInstance().putInt("CITY", 2);
		// 退出后清除个人中心小红点
		SharedPreferencesData.getInstance().remove("isShowSignRed");

		// Uses the same switchTab and position extras as RewardActivity's back path, plus loginOut
		// set to true.
		Intent mIntent = new Intent(mContext, HomeActivity.class);
		mIntent.putExtra("switchTab", true);
		mIntent.putExtra("position", 0);
		mIntent.putExtra("loginOut", true);
		startActivity(mIntent);

		finish();
	}
}
