/*
 * Shows a ranking screen with three tabs (week, month and total labels) that swap one fragment in
 * a single content container. Page numbers run opposite to tab position: the left tab is page 2,
 * the middle is 1 and the right is 0. The fragment for each page is created on first use and
 * cached, so returning to a tab reuses the same instance. The right navigation button opens login
 * for a result, and a successful login refreshes the current page's own-rank area and sets the
 * right layout's visibility from the login state.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.ranklist.fragment.RankListBaseFragment;
import com.welvevio.sszlib.utils.MaskUtils;

import java.util.HashMap;
import java.util.Map;

public class RanklistActivity extends BaseRequestActivity {
	/**
	 * Starts at 2, which updateView maps to the left (week) tab, so that tab is selected on open.
	 */
	private int currentPage = 2;
	private Button btnTabLeft;
	private Button btnTabMiddle;
	private Button btnTabRight;

	/**
	 * Keyed by page number; entries are never removed, so each page holds at most one fragment for
	 * the life of the activity.
	 */
	private final Map<Integer, RankListBaseFragment> fragments = new HashMap<Integer, RankListBaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranklist_fragment);

		setupViews();
		setupListeners();

		// Must follow setupViews, because updateView dereferences the three tab buttons it
		// assigns.
		switchPage(currentPage);

		if (AppInfoUtils.isFirstVisibleDiv(mContext, "FIRST_RANK_PAGE")) {
			MaskUtils.showRankMask(mContext);
		}
	}

	private void setupListeners() {
		getNavigationBar().getLeftButton().setOnClickListener(this);
		getNavigationBar().getRightButton().setOnClickListener(this);
		btnTabLeft.setOnClickListener(this);
		btnTabMiddle.setOnClickListener(this);
		btnTabRight.setOnClickListener(this);
	}

	private void setupViews() {
		setTitleText(R.string.ranklist);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		btnTabLeft = (Button) findViewById(R.id.btnTabLeft);
		btnTabLeft.setText(getString(R.string.ranklist_week));

		btnTabMiddle = (Button) findViewById(R.id.btnTabMiddle);
		btnTabMiddle.setText(getString(R.string.ranklist_month));

		btnTabRight = (Button) findViewById(R.id.btnTabRight);
		btnTabRight.setText(getString(R.string.ranklist_total));
	}

	private void switchPage(final int pageNumber) {
		currentPage = pageNumber;
		final BaseRequestFragment fragment = createFragment(pageNumber);
		// replace() removes whatever fragment the container held, so only one page is attached at
		// a time.
		fragmentManager.beginTransaction().replace(R.id.rankListContentLayout, fragment).commit();

		updateView(pageNumber);
	}

	private void updateView(int pageNumber) {
		// Selection uses the reversed mapping; for example page 1 selects only the middle button.
		btnTabLeft.setSelected(pageNumber == 2);
		btnTabMiddle.setSelected(pageNumber == 1);
		btnTabRight.setSelected(pageNumber == 0);
	}

	private BaseRequestFragment createFragment(int pageNumber) {
		RankListBaseFragment fragment = fragments.get(pageNumber);
		if (fragment == null) {
			fragment = new RankListBaseFragment(pageNumber);
			fragments.put(pageNumber, fragment);
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.adq_leftButton) {
			finish();

		} else if (viewId == R.id.btnTabLeft) {
			switchPage(2);

		} else if (viewId == R.id.btnTabMiddle) {
			switchPage(1);

		} else if (viewId == R.id.btnTabRight) {
			switchPage(0);

		} else if (viewId == R.id.adq_rightButton) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the login launch in onClick. The cache lookup cannot return null
		// here, because switchPage always stored a fragment for currentPage.
		if (resultCode == RESULT_OK && requestCode == 1) {
			fragments.get(currentPage).updateMyRankLayout();
			getNavigationBar().getRightLayout().setVisibility(AppUserManager.isLogin() ? View.INVISIBLE : View.VISIBLE);
		} 
	}

}
