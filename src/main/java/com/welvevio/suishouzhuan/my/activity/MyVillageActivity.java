/*
 * Shows the user's villages in three tabs (owner, joined, followed), each a fragment placed in
 * contentLayout, or a not-logged-in fragment when there is no session. Fragments are cached per
 * tab type, so switching back reuses the same instance. Each switch replaces the content and then
 * updates the tab texts and indicators to match.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.task.activity.AttentionVillageFragment;
import com.welvevio.suishouzhuan.task.activity.JoinedVillageFragment;
import com.welvevio.suishouzhuan.task.activity.LorderVillageFragment;
import com.welvevio.suishouzhuan.task.fragment.UnloginFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的营帐
 *
 */
public class MyVillageActivity extends BaseRequestActivity {

	/**
	 * Tab types double as fragment cache keys; -1 is the not-logged-in view.
	 */
	private static final int TYPE_UNLOGIN = -1;
	private static final int TYPE_LORDER = 0;
	private static final int TYPE_ATTENTION = 1;
	private static final int TYPE_JOINED = 2;
	private View lorderLayout;// 营主
	private TextView lorderTextView;
	private View lorderImageView;
	private View joinedLayout;// 已加入
	private TextView joinedTextView;
	private View joinedImageView;
	private View attentLayout;// 帅粉
	private TextView attentTextView;
	private View attentImageView;
	/**
	 * Keyed by tab type; holds at most one fragment per type for the activity's lifetime.
	 */
	private Map<Integer,Fragment> fragmentCache = new HashMap<Integer, Fragment>();// Fragment缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_village_activiy);
		
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		initViews();
		setListeners();
	}
	
	private void setListeners() {
		lorderLayout.setOnClickListener(this);
		joinedLayout.setOnClickListener(this);
		attentLayout.setOnClickListener(this);
	}

	/**初始化视图*/
	private void initViews() {
		setTitleText(R.string.my_village);
		lorderLayout = findViewById(R.id.lorderLayout);
		lorderTextView = (TextView) findViewById(R.id.lorderTextView);
		lorderImageView = findViewById(R.id.lorderImageView);
		joinedLayout = findViewById(R.id.joinedLayout);
		joinedTextView = (TextView) findViewById(R.id.joinedTextView);
		joinedImageView = findViewById(R.id.joinedImageView);
		attentLayout = findViewById(R.id.attentLayout);
		attentTextView = (TextView) findViewById(R.id.attentTextView);
		attentImageView = findViewById(R.id.attentImageView);
		// Login is checked only here; later tab clicks show the list fragments regardless.
		if(UserSession.isLoggedIn()){
			showTab(TYPE_LORDER);
		}else{
			showTab(TYPE_UNLOGIN);
		}
		
	}
	
	/**展示Fragment*/
	private void showTab(int tabType){
		Fragment fragment = getFragment(tabType);
		// replace swaps out whatever is in contentLayout; a cached fragment is reattached, not
		// recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
		updateTabState(tabType);
	}
	
	/**更新Tab按钮状态*/
	private void updateTabState(int tabType){
		// The chosen tab's text is enabled and its indicator visible; the rest are disabled and
		// INVISIBLE, which keeps their space. For TYPE_UNLOGIN no tab matches, so all three are
		// off.
		lorderTextView.setEnabled(tabType== TYPE_LORDER);
		joinedTextView.setEnabled(tabType== TYPE_JOINED);
		attentTextView.setEnabled(tabType== TYPE_ATTENTION);
		lorderImageView.setVisibility(tabType== TYPE_LORDER?View.VISIBLE:View.INVISIBLE);
		joinedImageView.setVisibility(tabType== TYPE_JOINED?View.VISIBLE:View.INVISIBLE);
		attentImageView.setVisibility(tabType== TYPE_ATTENTION?View.VISIBLE:View.INVISIBLE);
	}
	
	private Fragment getFragment(int tabType){
		Fragment fragment = fragmentCache.get(tabType);
		// A fragment is built on the first request for a tab type and cached, so later requests
		// return the same instance.
		if(fragment == null){
			switch (tabType) {
			case TYPE_LORDER:
				fragment = new LorderVillageFragment();
				break;
			case TYPE_JOINED:
				fragment = new JoinedVillageFragment();
				break;
			case TYPE_ATTENTION:
				fragment = new AttentionVillageFragment();
				break;
			case TYPE_UNLOGIN:
				fragment = new UnloginFragment();
				break;
			default:
				break;
			}
			fragmentCache.put(tabType, fragment);
		}
		return fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		int id = arg0.getId();
		if(id == R.id.lorderLayout){
			// 营主
			showTab(TYPE_LORDER);
		}else if(id == R.id.joinedLayout){
			// 已加入
			showTab(TYPE_JOINED);
		}else if(id == R.id.attentLayout){
			// 我的帅粉
			showTab(TYPE_ATTENTION);
		}
		
	}

	
}
