/*
 * Shows a two-tab earnings screen in which each tab swaps a fragment into one content container:
 * income records or withdrawal records. onCreate reads the starting tab and a push-message flag
 * from the launching intent, wires both tab buttons and the navigation back button, then calls
 * switchPage. Each tab switch reuses a cached fragment, replaces the container and updates which
 * tab button looks selected. Leaving the screen depends on whether it was opened from a push
 * message.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.my.fragment.EarnMoneyCashFragment;
import com.welvevio.sszlib.my.fragment.EarnMoneyIncomeFragment;

import java.util.HashMap;

/**
 * 描述：收益明细
 * 
 */
public class EarnMoneyActivityOld extends BaseRequestActivity {

	// 收益记录
	private static final int TAB_INCOME_RECORD = 0;

	// 提现记录
	private static final int TAB_WITHDRAWAL_RECORD = 1;

	// 用于缓存查询过的Fragment
	private HashMap<Integer, BaseRequestFragment> fragments = new HashMap<>();

	// 提现记录
	private Button btnTabRight;

	// 收益记录
	private Button btnTabLeft;

	// 记录点击的位置
	private int position;

	// 记录是否是从推送消息进入
	private boolean isPushMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_money_activity);
		getIntentData();
		setupViews();
		setupListeners();
		switchPage(position);
	}

	private void getIntentData() {
		// The "position" extra picks the first tab shown, 0 for income records and 1 for
		// withdrawal records, and it defaults to 0 when absent.
		position = getIntent().getIntExtra("position", 0);
		isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
	}



	public void setupViews() {
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);

		btnTabRight = (Button) findViewById(R.id.btnTabRight);
		btnTabRight.setText(getString(R.string.cash_the_check_record));

		btnTabLeft = (Button) findViewById(R.id.btnTabLeft);
		btnTabLeft.setText(getString(R.string.income_history));
	}

	public void setupListeners() {
		btnTabRight.setOnClickListener(this);
		btnTabLeft.setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_leftButton) {
			back();
		} else if (id == R.id.btnTabRight) {
			// 提现记录
			switchPage(TAB_WITHDRAWAL_RECORD);
		} else if (id == R.id.btnTabLeft) {
			// 收益记录
			switchPage(TAB_INCOME_RECORD);
		}
	}

	private void back() {
		// When opened from a push message, the screen first starts HomeActivity with switchTab set
		// and tab 0, so the user ends up on the home screen instead of only closing this activity.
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
	 * 分页展示
	 * 
	 */
	public void switchPage(int position) {
		// A fragment is created only the first time its tab is shown and is then kept in the map.
		// Going income, withdrawal, income therefore reuses the first EarnMoneyIncomeFragment
		// instance.
		BaseRequestFragment fragment = fragments.get(position);
		if (fragment == null) {
			switch (position) {
			// 收益记录
			case TAB_INCOME_RECORD:
				fragment = new EarnMoneyIncomeFragment();
				break;
			// 提现记录
			case TAB_WITHDRAWAL_RECORD:
				fragment = new EarnMoneyCashFragment();
				break;
			}
			fragments.put(position, fragment);
		}

		fragmentManager.beginTransaction()
				.replace(R.id.contentLayout, fragment).commit();
		updateButton(position);
					
	}

	@Override
	public void onBackPressed() {
		// System back goes through back() so it follows the same push-message rule as the
		// navigation button.
		back();
	}

	private void updateButton(int pageNumber) {
		setTitleText(pageNumber == TAB_INCOME_RECORD ? getString(R.string.earn_money_detail)
				: getString(R.string.earn_money_detail));

		// Exactly one of the two tab buttons ends up selected for page 0 or 1.
		btnTabLeft.setSelected(pageNumber == TAB_INCOME_RECORD);
		btnTabRight.setSelected(pageNumber == TAB_WITHDRAWAL_RECORD);
	}
}
