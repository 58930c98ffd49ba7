/*
 * Explanation screen with three tabs (village, building, rule), each backed by a fragment placed
 * in contentLayout. The starting tab comes from the "type" extra, which defaults to 0. switchPage
 * creates each tab's fragment once, keeps it in a map, highlights the matching header and replaces
 * the content area. Header clicks go through onClick to switchPage with indexes 0 to 2.
 */
package com.welvevio.sszlib.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.market.fragment.BaseTaskPreFragment;
import com.welvevio.sszlib.market.fragment.BuildingTaskPreFragment;
import com.welvevio.sszlib.market.fragment.TaskRuleFragment;

import java.util.HashMap;

public class TaskExplainActivity extends BaseRequestActivity {
	private ImageView villageImageView,buildingImageView,regularImageView;
	private TextView villageTextView,buildingTextView,regularTextView;
	private View villageLayout,buildingLayout,regularLayout;
	/**
	 * Fragments are cached by tab index, so going back to a tab reuses its instance instead of
	 * building a new one.
	 */
	private HashMap<Integer,BaseRequestFragment> fragments = new HashMap<Integer, BaseRequestFragment>();
	/**
	 * Tab index: 0 village, 1 building, 2 rule.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_explain_activity);
		// type is read before the views are bound, and switchPage runs last because changeTitle
		// touches the bound views.
		initData();
		setupViews();
		setupListeners();
		switchPage(this.type);
	}
	private void initData() {
		this.type = getIntent().getIntExtra("type", 0);
	}
	private void setupListeners() {
		// The activity itself is the listener, and onClick below tells the three headers apart by
		// view id.
		villageLayout.setOnClickListener(this);
		buildingLayout.setOnClickListener(this);
		regularLayout.setOnClickListener(this);
	}
	private void setupViews() {
		setTitleText(R.string.task_explain);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		villageTextView = (TextView) findViewById(R.id.villageTextView);
		buildingTextView = (TextView) findViewById(R.id.buildingTextView);
		regularTextView = (TextView) findViewById(R.id.regularTextView);
		villageImageView = (ImageView) findViewById(R.id.villageImageView);
		buildingImageView = (ImageView) findViewById(R.id.buildingImageView);
		regularImageView = (ImageView) findViewById(R.id.regularImageView);
		villageLayout = findViewById(R.id.villageLayout);
		buildingLayout = findViewById(R.id.buildingLayout);
		regularLayout = findViewById(R.id.regularLayout);
	}
	private void switchPage(int index){
		BaseRequestFragment fragment = fragments.get(index);
		if (fragment==null) {
			switch (index) {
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
			// The new instance is stored so the next switchPage for this index finds it in the
			// map.
			fragments.put(Integer.valueOf(index), fragment);
		}
		changeTitle(index);
		// replace swaps out whatever fragment contentLayout currently holds. fragmentManager is
		// inherited from the base activity.
		fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
	}
	/**
	 * The selected tab's text is enabled and its indicator shown. The others are disabled and made
	 * INVISIBLE, which keeps their space, so the header row does not shift.
	 */
	private void changeTitle(int index){
		switch (index) {
		case 0:
			villageTextView.setEnabled(true);
			buildingTextView.setEnabled(false);
			regularTextView.setEnabled(false);
			villageImageView.setVisibility(View.VISIBLE);
			buildingImageView.setVisibility(View.INVISIBLE);
			regularImageView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			villageTextView.setEnabled(false);
			buildingTextView.setEnabled(true);
			regularTextView.setEnabled(false);
			villageImageView.setVisibility(View.INVISIBLE);
			buildingImageView.setVisibility(View.VISIBLE);
			regularImageView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			villageTextView.setEnabled(false);
			buildingTextView.setEnabled(false);
			regularTextView.setEnabled(true);
			villageImageView.setVisibility(View.INVISIBLE);
			buildingImageView.setVisibility(View.INVISIBLE);
			regularImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base activity still handles its own views before the
		// tab ids are checked.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.villageLayout) {
			switchPage(0);
		} else if (id == R.id.buildingLayout) {
			switchPage(1);
		} else if (id == R.id.regularLayout) {
			switchPage(2);
		}
	}
	
}
