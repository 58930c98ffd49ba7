/*
 * Base for fragments shown as bottom tabs: on attach it requires the hosting Context to implement
 * TabCallback and keeps it, rethrowing ClassCastException otherwise. It restyles the title bar,
 * including the right text view, and reports page start and end to Umeng analytics in onResume and
 * onPause, keyed by the concrete subclass name. Subclasses implement refreshContent.
 */
package com.welvevio.suishouzhuan.common.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.welvevio.suishouzhuan.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTabFragment extends BaseRequestFragment {

	protected boolean						ready				= false;

	/** 登录回调 */
	protected TabCallback 					loginCallback;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			loginCallback = (BaseTabFragment.TabCallback) context;
		} catch (final ClassCastException e) {
			throw new ClassCastException(context.toString() + "must implement LoginCallBack");
		}
	}

	public interface TabCallback {
		/**
		 * 底部标签变化状态.
		 */
		public void onTabChanged(int last, int position);

		/**
		 * 底部标签选中状态.
		 */
		public void onTabSelected(int position);
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().setBackgroundResource(R.color.title_bg);
		getTitleBar().getTitleTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
		getTitleBar().getRightTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
	}

	/**
	 * 刷新界面.refresh content.
	 */
	public abstract void refreshContent();

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart under the same class name, so each visible period of the tab is
		// measured.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
}
