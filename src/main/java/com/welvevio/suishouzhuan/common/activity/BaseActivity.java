package com.welvevio.suishouzhuan.common.activity;

import com.welvevio.libs.ui.activity.BaseNavigationBarActivity;
import com.welvevio.suishouzhuan.R;

/**
 * 通用导航条的基本页面
 */
public class BaseActivity extends BaseNavigationBarActivity {

	@Override
	protected void initNavigationBar() {
		// White title and right text are set on the title_bg background.
		getNavigationBar().setBackgroundResource(R.color.title_bg);
		getNavigationBar().getRightTextView().setTextColor(getResources().getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getResources().getColor(R.color.white));
		// Right text clicks go to a TitleRightClickListener bound to this activity.
		getNavigationBar().getRightTextView().setOnClickListener(new TitleRightClickListener(BaseActivity.this));
	}

}
