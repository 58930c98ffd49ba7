/*
 * Hosts three village tabs and a not-logged-in page, swapping a fragment into contentLayout when a
 * tab is tapped. Fragments are created on first use and kept in a map keyed by page constant, so
 * returning to a tab reuses the same instance. Each switch replaces the container first and then
 * updates the tab labels and indicators so only the chosen tab is marked. The login state is
 * checked once, during onCreate, to pick the landlord page or the not-logged-in page.
 */
package com.welvevio.sszlib.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.task.activity.AttentionVillageFragment;
import com.welvevio.sszlib.task.activity.JoinedVillageFragment;
import com.welvevio.sszlib.task.activity.LorderVillageFragment;
import com.welvevio.sszlib.task.fragment.UnloginFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @des：我的家园
 */
public class MyVillageActivity extends BaseRequestActivity {

	private View landLordLayout;
	private TextView landLordTextView;
	private View landLordImageView;
	private View joinedLayout;
	private TextView joinedTextView;
	private View joinedImageView;
	private View attentionLayout;
	private TextView attentionTextView;
	private View attentionImageView;
	
	/**
	 * Cache of created fragments keyed by page constant; entries are only ever added, never
	 * removed.
	 */
	private Map<Integer, BaseRequestFragment> fragments = new HashMap<Integer, BaseRequestFragment>();

	private static final int PAGE_LANDLORD_VILLAGE = 0;
	private static final int PAGE_ATTENTION_VILLAGE = 1;
	private static final int PAGE_JOINED_VILLAGE = 2;
	/**
	 * Matches no tab, so updateTab disables all three labels and hides all three indicators for
	 * it.
	 */
	private static final int PAGE_UN_LOGIN = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_village_activiy);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		initView();
		setupListeners();
	}

	private void setupListeners() {
		landLordLayout.setOnClickListener(this);
		joinedLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
	}

	
	private void initView() {
		setTitleText(R.string.my_village);
		landLordLayout = findViewById(R.id.lorderLayout);
		landLordTextView = (TextView) findViewById(R.id.lorderTextView);
		landLordImageView = findViewById(R.id.lorderImageView);

		joinedLayout = findViewById(R.id.joinedLayout);
		joinedTextView = (TextView) findViewById(R.id.joinedTextView);
		joinedImageView = findViewById(R.id.joinedImageView);

		attentionLayout = findViewById(R.id.attentLayout);
		attentionTextView = (TextView) findViewById(R.id.attentTextView);
		attentionImageView = findViewById(R.id.attentImageView);

		if (AppUserManager.isLogin()) { // 如果用户已登录，显示区长家园页面
			switchPage(PAGE_LANDLORD_VILLAGE);
		} else { // 否则 显示未登录页面
			switchPage(PAGE_UN_LOGIN);
		}
	}

	private void switchPage(int whichPage) {
		BaseRequestFragment fragment = createFragment(whichPage);
		// replace drops whatever fragment is in contentLayout and puts in the one from the map,
		// which may be an instance shown before.
		fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
		updateTab(whichPage);
	}
	/**
	 * Enabled marks the selected label; the other indicators become INVISIBLE rather than GONE, so
	 * the tab row keeps its layout.
	 */
	private void updateTab(int whichPage) {
		landLordTextView.setEnabled(whichPage == PAGE_LANDLORD_VILLAGE);
		joinedTextView.setEnabled(whichPage == PAGE_JOINED_VILLAGE);
		attentionTextView.setEnabled(whichPage == PAGE_ATTENTION_VILLAGE);
		
		landLordImageView.setVisibility(whichPage == PAGE_LANDLORD_VILLAGE ? View.VISIBLE : View.INVISIBLE);
		joinedImageView.setVisibility(whichPage == PAGE_JOINED_VILLAGE ? View.VISIBLE : View.INVISIBLE);
		attentionImageView.setVisibility(whichPage == PAGE_ATTENTION_VILLAGE ? View.VISIBLE : View.INVISIBLE);
	}
	
	private BaseRequestFragment createFragment(int whichPage) {
		// Example: the first tap on the joined tab creates JoinedVillageFragment and stores it
		// under 2; a later tap returns that same object.
		BaseRequestFragment fragment = fragments.get(whichPage);
		if(fragment == null){
			switch (whichPage) {
			case PAGE_UN_LOGIN:
				fragment = new UnloginFragment();
				break;
			case PAGE_LANDLORD_VILLAGE:
				fragment = new LorderVillageFragment();
				break;
			case PAGE_ATTENTION_VILLAGE:
				fragment = new AttentionVillageFragment();
				break;
			case PAGE_JOINED_VILLAGE:
				fragment = new JoinedVillageFragment();
				break;
			default:
			}
			fragments.put(whichPage, fragment);
		}
		return fragment;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Each tab layout maps to its page constant; any other id is left to the base class's
		// onClick called above.
		if (id == R.id.lorderLayout) {
			switchPage(PAGE_LANDLORD_VILLAGE);
		} else if (id == R.id.joinedLayout) {
			switchPage(PAGE_JOINED_VILLAGE);
		} else if (id == R.id.attentLayout) {
			switchPage(PAGE_ATTENTION_VILLAGE);
		}
	}
}
