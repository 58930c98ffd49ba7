/*
 * Shows task explanations under three tabs, each with a label and an indicator image, swapping a
 * fragment into contentLayout. The starting tab comes from the "type" intent extra (default 0),
 * and taps on the three tab layouts call showTab with 0, 1 or 2. showTab looks up or creates the
 * tab's fragment in fragmentCache, updates the tab visuals, then replaces the content. initViews
 * must run before bindClicks and showTab, since both use the views it finds.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.fragment.BaseTaskPreFragment;
import com.welvevio.suishouzhuan.market.fragment.BuildingTaskPreFragment;
import com.welvevio.suishouzhuan.market.fragment.TaskRuleFragment;

import java.util.HashMap;

/**
 * 任务介绍
 * 
 */
public class TaskExplainActivity extends BaseRequestActivity {

	private View villageLayout, buildingLayout, regularLayout;
	private TextView villageText, buildingText, regularText;
	private ImageView villageImage, buildingImage, regularImage;
	/**
	 * Keyed by tab index, so each tab's fragment is created once per activity instance and reused
	 * on later switches.
	 */
	private HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	// 标签类型
	private int tabType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_explain_activity);
		readTabType();
		initViews();
		bindClicks();
		showTab(tabType);
	}

	private void readTabType() {
		tabType = getIntent().getIntExtra("type", 0);
	}

	private void bindClicks() {
		villageLayout.setOnClickListener(this);
		buildingLayout.setOnClickListener(this);
		regularLayout.setOnClickListener(this);
	}

	private void initViews() {
		setTitleResource(R.string.task_explain);
		getTitleBar().getBackButton().setBackgroundResource(R.drawable.btn_back_selector);
		villageText = (TextView) findViewById(R.id.villageTextView);
		buildingText = (TextView) findViewById(R.id.buildingTextView);
		regularText = (TextView) findViewById(R.id.regularTextView);
		villageImage = (ImageView) findViewById(R.id.villageImageView);
		buildingImage = (ImageView) findViewById(R.id.buildingImageView);
		regularImage = (ImageView) findViewById(R.id.regularImageView);
		villageLayout = findViewById(R.id.villageLayout);
		buildingLayout = findViewById(R.id.buildingLayout);
		regularLayout = findViewById(R.id.regularLayout);
	}

	private void showTab(int tabType) {
		// Example: the first tap on the building tab creates a BuildingTaskPreFragment and caches
		// it under 1; later taps on it reuse that instance. Only 0, 1 and 2 create a fragment.
		Fragment fragment = fragmentCache.get(tabType);
		if (fragment == null) {
			switch (tabType) {
			case 0:
				fragment = new BaseTaskPreFragment();
				break;
			case 1:
				fragment = new BuildingTaskPreFragment();
				break;
			case 2:
				fragment = new TaskRuleFragment();
				break;
			default:
				break;
			}
			fragmentCache.put(tabType, fragment);
		}
		updateTabStates(tabType);
		// replace removes whichever fragment was in contentLayout before adding the selected one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.contentLayout, fragment).commit();
	}

	// 更新标签的状态
	private void updateTabStates(int tabType) {
		switch (tabType) {
		case 0:
			// The selected tab's label is enabled and its indicator visible. The other indicators
			// are INVISIBLE rather than GONE, so they keep their space and the tabs do not shift.
			villageText.setEnabled(true);
			buildingText.setEnabled(false);
			regularText.setEnabled(false);
			villageImage.setVisibility(View.VISIBLE);
			buildingImage.setVisibility(View.INVISIBLE);
			regularImage.setVisibility(View.INVISIBLE);
			break;
		case 1:
			villageText.setEnabled(false);
			buildingText.setEnabled(true);
			regularText.setEnabled(false);
			villageImage.setVisibility(View.INVISIBLE);
			buildingImage.setVisibility(View.VISIBLE);
			regularImage.setVisibility(View.INVISIBLE);
			break;
		case 2:
			villageText.setEnabled(false);
			buildingText.setEnabled(false);
			regularText.setEnabled(true);
			villageImage.setVisibility(View.INVISIBLE);
			buildingImage.setVisibility(View.INVISIBLE);
			regularImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; only the three tab layouts are handled here.
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.villageLayout:
			showTab(0);
			break;
		case R.id.buildingLayout:
			showTab(1);
			break;
		case R.id.regularLayout:
			showTab(2);
			break;
		default:
			break;
		}
	}
}
