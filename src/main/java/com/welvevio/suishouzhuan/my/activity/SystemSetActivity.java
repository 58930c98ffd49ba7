/*
 * Settings screen with a background-download toggle and a clear-cache entry. The toggle starts
 * from the "ALLOW_BACKGROUND_DOWNLOAD_APK" preference, falling back to LibConfig's default, and
 * its changes go to AutoDownloadCheckedListener. Tapping clear cache opens a confirm dialog whose
 * two buttons are handled by their own listener classes.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.PreferencesUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;

/**
 * 系统设置页
 * 
 */
public class SystemSetActivity extends BaseRequestActivity {

	Context mContext;

	private ToggleButton autoDownload;
	private TextView mClearCacheLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_activity);
		mContext = this;
		
		initViews();
		bindViewListener();
		// Runs after the checked listener is bound, so if the stored value differs from the
		// toggle's initial state, setChecked here also fires that listener.
		initViewDatas();
	}

	private void initViews() {
		setPageTitle(R.string.my_system_set);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        autoDownload = (ToggleButton) findViewById(R.id.toggleButton);
        mClearCacheLayout = (TextView) findViewById(R.id.clearCacheLayout);
	}

	private void bindViewListener() {
		mClearCacheLayout.setOnClickListener(this);
		autoDownload.setOnCheckedChangeListener(new AutoDownloadCheckedListener(this));
	}
	
	private void initViewDatas(){
		boolean isAllow = PreferencesUtils.getInstance().getBoolean("ALLOW_BACKGROUND_DOWNLOAD_APK",
				LibConfig.ALLOW_BACKGROUND_DOWNLOAD_DEFAULT);
		autoDownload.setChecked(isAllow);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clearCacheLayout:
			showClearCacheDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除缓存的确认提示
	 */
	private void showClearCacheDialog() {
		BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
		dialog.setTitleText(R.string.hint);
		dialog.setMessageText(R.string.system_clear_function_of_cache_hint);
		dialog.setNegativeButton(getString(R.string.cancel), new ClearCacheCancelListener(this, dialog));
		// Both dialog listeners receive this activity and the dialog.
		dialog.setPositiveButton(getString(R.string.ok), new ClearCacheConfirmListener(this, dialog));
		dialog.show();
	}

}
