/*
 * Shows the growth task screen with its title and a back-styled navigation button; no data is
 * loaded here.
 */
package com.welvevio.sszlib.my.activity;

import android.os.Bundle;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;

public class GrowthTaskActivity extends BaseRequestActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_task_activity);
		setupView();
	}

	/**
	 * 
	 * 描述：初始化UI
	 *
	 */
	private void setupView() {

		setTitleText(R.string.my_growth_task);
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
	}

}
