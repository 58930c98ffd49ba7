/*
 * Hosts two history tabs in one content area, creating each tab's fragment the first time it is
 * chosen and caching it by tab index for reuse. onCreate reads the starting tab and a push flag
 * from the Intent, wires both tab buttons and the navigation back button to onClick, then shows
 * the starting tab. Tab index 0 (left button) holds WithdrawalHistoryFragment and index 1 (right
 * button) holds IncomeHistoryFragment. Both the navigation back button and the system back key go
 * through back().
 */
package com.welvevio.sszlib.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.income.fragment.IncomeHistoryFragment;
import com.welvevio.sszlib.income.fragment.WithdrawalHistoryFragment;

import java.util.HashMap;

public class IncomeHistoryActivityOld extends BaseRequestActivity {

	private final static int TAB_INCOME_RECORD = 0;
	private final static int TAB_WITHDRAWAL_RECORD = 1;
	private int position;
	private Button btnTabLeft, btnTabRight;
	/**
	 * Keyed by tab index, so returning to a tab reuses the same fragment instance instead of
	 * building a new one.
	 */
	private HashMap<Integer, BaseRequestFragment> fragments = new HashMap<Integer, BaseRequestFragment>();
	private boolean isPushMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.income_history_activity);

		// Must run before switchPage so position holds the requested tab; missing extras give tab
		// 0 and a non-push launch.
		getIntentData();

		setupViews();
		setupListeners();
		switchPage(position);
	}

	private void getIntentData() {
		position = getIntent().getIntExtra("position", 0);
		isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);

	}

	public void setupViews() {
		setTitleText(R.string.income);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		btnTabLeft = (Button) findViewById(R.id.btnTabLeft);
		btnTabLeft.setText(getString(R.string.withdraw_history));
		btnTabRight = (Button) findViewById(R.id.btnTabRight);
		btnTabRight.setText(getString(R.string.income_history));
	}

	public void setupListeners() {
		btnTabLeft.setOnClickListener(this);
		btnTabRight.setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// adq_leftButton is the navigation bar's left button registered in setupListeners.
		if (id == R.id.adq_leftButton) {
			back();
		} else if (id == R.id.btnTabLeft) {
			switchPage(TAB_INCOME_RECORD);
		} else if (id == R.id.btnTabRight) {
			switchPage(TAB_WITHDRAWAL_RECORD);
		}
	}

	private void back() {
		// When launched from a push message, HomeActivity is started with switchTab true and
		// position 0 before finishing; otherwise the activity only finishes.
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

	public void switchPage(int position) {
		BaseRequestFragment fragment = fragments.get(position);
		if (fragment == null) {
			switch (position) {
			case TAB_INCOME_RECORD:
				fragment = new WithdrawalHistoryFragment();
				break;
			case TAB_WITHDRAWAL_RECORD:
				fragment = new IncomeHistoryFragment();
				break;
			}
			// Stored so a later switch to this index takes the cached branch above.
			fragments.put(position, fragment);
		}
		fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
		updateButton(position);
	}

	private void updateButton(int position) {
		// Exactly one tab button ends up selected for index 0 or 1; switchPage(1) leaves
		// btnTabLeft unselected and btnTabRight selected.
		btnTabLeft.setSelected(position == TAB_INCOME_RECORD);
		btnTabRight.setSelected(position == TAB_WITHDRAWAL_RECORD);
	}

	/**
	 * The system back key also goes through back(), so a push-launched screen reaches HomeActivity
	 * either way.
	 */
	public void onBackPressed() {
		back();
	}
}
