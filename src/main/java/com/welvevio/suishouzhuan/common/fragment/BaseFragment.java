package com.welvevio.suishouzhuan.common.fragment;

import com.welvevio.libs.ui.fragment.BaseNavigationBarFragment;
import com.welvevio.suishouzhuan.R;

/**
 * 通用导航条的基本Fragment
 */
public abstract class BaseFragment extends BaseNavigationBarFragment{
	
	@Override
	protected void initNavigationBar() {
		// Only the background and right text colour are set here.
		getNavigationBar().setBackgroundResource(R.color.title_bg);
		getNavigationBar().getRightTextView().setTextColor(getResources().getColor(R.color.white));
	}

}
