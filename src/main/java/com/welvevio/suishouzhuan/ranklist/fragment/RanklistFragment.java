/*
 * Hosts three ranking tabs (total, month, week) under a title bar whose right button opens login.
 * Each tab index maps to one RankListBaseFragment, created on first use and cached in fragmentMap.
 * switchTab swaps that fragment into rankListContentLayout through the child fragment manager and
 * marks the matching button as selected. refreshContent and a successful login result both refresh
 * the current tab's fragment, and show the login button only while logged out.
 */
package com.welvevio.suishouzhuan.ranklist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RanklistFragment extends BaseTabFragment {

	/**
	 * These values serve as fragmentMap keys, button selection tests, and the type each
	 * RankListBaseFragment sends in its query filter.
	 */
	public static final int TAB_TOTAL = 0;
	public static final int TAB_MONTH = 1;
	public static final int TAB_WEEK = 2;

	private View contentView;
	private Button tabLeftButton, tabMiddleButton, tabRightButton;
	private final Map<Integer, RankListBaseFragment> fragmentMap = new HashMap<Integer, RankListBaseFragment>();
	private int currentTab = TAB_TOTAL;
	private boolean initialized = false;

	@Override
	public View createView(LayoutInflater inflater) {
		// The layout is built once; on later calls the kept contentView is detached from its
		// previous parent so it can be returned again.
		if (!initialized) {
			contentView = inflater.inflate(R.layout.ranklist_fragment, null);
			initViews(contentView);
			setListeners();
			switchTab(TAB_TOTAL);
		} else {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		// refreshContent checks this flag, so it does nothing before the first view creation.
		initialized = true;

		//		引导页
		if (AppPrefsUtils.isFirstLaunch(context, "FIRST_RANK_PAGE")) {
			// The guide is shown when AppPrefsUtils reports a first launch for the
			// "FIRST_RANK_PAGE" key.
			GuideUtils.showGuide(context);
		}
		return contentView;
	}

	private void setListeners() {
		getTitleBar().getRightButton().setOnClickListener(this);

		tabLeftButton.setOnClickListener(this);
		tabMiddleButton.setOnClickListener(this);
		tabRightButton.setOnClickListener(this);
	}

	private void initViews(View rootView) {
		setTitleText(R.string.ranklist);

		getTitleBar().getRightButton().setText(R.string.login);
		getTitleBar().getRightLayout().setVisibility(
				UserSession.isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

		tabLeftButton = (Button) rootView.findViewById(R.id.btnTabLeft);
		tabLeftButton.setText(getString(R.string.ranklist_total));

		tabMiddleButton = (Button) rootView.findViewById(R.id.btnTabMiddle);
		tabMiddleButton.setText(getString(R.string.ranklist_month));

		tabRightButton = (Button) rootView.findViewById(R.id.btnTabRight);
		tabRightButton.setText(getString(R.string.ranklist_week));

	}

	/**
	 * Left empty; this fragment sends no requests itself, and the child fragments handle ranking
	 * responses.
	 */
	@Override
	protected void handleResponse(JSONObject jsonObject, int type) {
	}

	@Override
	public void refreshContent() {
		if (initialized) {
			// currentTab always has a cached entry here, because the first createView calls
			// switchTab(TAB_TOTAL) before initialized is set.
			fragmentMap.get(currentTab).refresh();
			getTitleBar().getRightLayout().setVisibility(UserSession.isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * 切换选项卡
	 * 
	 * @param tab
	 */
	private void switchTab(int tab) {
		this.currentTab = tab;
		Fragment fragment = getTabFragment(tab);
		// replace reuses the cached instance for a tab, so its kept rootView and loaded state
		// survive tab switches.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.rankListContentLayout, fragment).commit();

		updateTabState(tab);
	}

	/**
	 * 更新选项卡状态
	 * 
	 * @param tab
	 */
	private void updateTabState(int tab) {
		tabLeftButton.setSelected(tab == TAB_TOTAL);
		tabMiddleButton.setSelected(tab == TAB_MONTH);
		tabRightButton.setSelected(tab == TAB_WEEK);
	}

	/**
	 * 获取选项卡对应的fragment
	 * 
	 * @param tabIndex
	 *            选项卡索引
	 * @return RankListBaseFragment
	 */
	private Fragment getTabFragment(int tabIndex) {
		RankListBaseFragment fragment = fragmentMap.get(tabIndex);
		if (null == fragment) {
			fragment = new RankListBaseFragment(tabIndex);
			fragmentMap.put(tabIndex, fragment);
		}
		return fragment;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btnTabLeft:
			this.switchTab(TAB_TOTAL);
			break;
		case R.id.btnTabMiddle:
			this.switchTab(TAB_MONTH);
			break;
		case R.id.btnTabRight:
			this.switchTab(TAB_WEEK);
			break;
		case R.id.adq_rightButton:
			// RESULT_FIRST_USER serves as the request code, and onActivityResult checks for it.
			startActivityForResult(new Intent(context, LoginActivity.class),
					Activity.RESULT_FIRST_USER);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from that login request refreshes the current tab and updates
		// the login button.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == Activity.RESULT_FIRST_USER) {
			fragmentMap.get(currentTab).refresh();
			getTitleBar().getRightLayout().setVisibility(UserSession.isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
