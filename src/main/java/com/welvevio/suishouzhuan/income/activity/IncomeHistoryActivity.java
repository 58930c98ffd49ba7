/*
 * Two-tab screen that shows withdrawal history (position 0) or income history (position 1) by
 * swapping a fragment into contentLayout. Each tab's fragment is created once and cached by
 * position. The starting tab comes from the "position" extra. Both the title-bar back button and
 * the system back key go through goBack. When the screen was opened from a push message, goBack
 * routes to HomeActivity instead of simply closing.
 */
package com.welvevio.suishouzhuan.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.income.fragment.IncomeHistoryFragment;
import com.welvevio.suishouzhuan.income.fragment.WithdrawalHistoryFragment;

import java.util.HashMap;

/**
 * 收益、提现历史Activity
 */
public class IncomeHistoryActivity extends BaseRequestActivity {

	private static final int TAB_WITHDRAW = 0; // 提现历史
	private static final int TAB_INCOME = 1; // 收益tab

	/**
	 * Keyed by tab position; a fragment is created the first time its tab is shown, and the same
	 * instance is reused on every later switch.
	 */
	private HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

	// tab
	private Button withdrawTabButton;
	private Button incomeTabButton;

	private int position; // 上层应用指示页面tab位置
	/**
	 * Set from the "isPushMessage" extra; it decides where back navigation leads.
	 */
	private boolean isPushMessage;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.income_history_activity);

		readIntentExtras();
		initViews();
		bindListeners();

		// Uses the "position" extra, or 0 (withdrawal history) when it is absent.
		showTab(position);
	}

	/**
	 * 读取intent extras
	 */
	private void readIntentExtras() {
		position = getIntent().getIntExtra("position", 0);
		isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
	}

	public void initViews() {
		setHeaderTitleRes(R.string.income);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		withdrawTabButton = (Button) findViewById(R.id.btnTabLeft);
		withdrawTabButton.setText(getString(R.string.withdraw_history));

		incomeTabButton = (Button) findViewById(R.id.btnTabRight);
		incomeTabButton.setText(getString(R.string.income_history));
	}

	public void bindListeners() {
		withdrawTabButton.setOnClickListener(this);
		incomeTabButton.setOnClickListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();

		if (clickId == R.id.adq_leftButton) {
			goBack();
		} else if (clickId == R.id.btnTabLeft) { // 提现历史记录
			showTab(TAB_WITHDRAW);

		} else if (clickId == R.id.btnTabRight) { // 总收益动态
			showTab(TAB_INCOME);

		}
	}

	private void goBack() {
		// When opened from a push, back starts HomeActivity with switchTab true and position 0
		// before finishing, instead of only closing.
		if (isPushMessage) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("switchTab", true);
			intent.putExtra("position", 0);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 切换tab显示对应内容
	 */
	public void showTab(int position) {
		Fragment fragment = fragmentCache.get(position);
		// 根据位置得到对应的Fragment
		if (fragment == null) {
			switch (position) {
				case TAB_WITHDRAW:
					fragment = new WithdrawalHistoryFragment();
					break;

				case TAB_INCOME:
					fragment = new IncomeHistoryFragment();
					break;

			}
			// 将新的Fragment添加到Map中进行缓存
			fragmentCache.put(position, fragment);
		}

		// replace swaps out whatever fragment is in contentLayout, so only the selected tab's
		// fragment is attached.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.contentLayout,
						fragment
				).commit();

		updateTabSelection(position);
	}

	/**
	 * 更改tab选择状况
	 */
	private void updateTabSelection(int tabPosition) {
		// For position 0 or 1, exactly one tab button is marked selected.
		withdrawTabButton.setSelected(tabPosition == TAB_WITHDRAW);
		incomeTabButton.setSelected(tabPosition == TAB_INCOME);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

}
