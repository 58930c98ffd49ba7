/*
 * Renders the home tab from an IndexInfo object: a strip of slice images and a grid of tasks. At
 * view creation it first shows the copy cached in shared preferences under INDEX_INFO_DATA, then
 * requests /template/index. A response that parses replaces info, redraws the views and overwrites
 * the cache. When the app reports itself inactive on start, the fragment reloads at once if tab 0
 * is current, or sets isUpdate so onHiddenChanged reloads when the fragment is next shown. Grid
 * taps open a market screen, an invite screen that requires login, or a web detail screen keyed by
 * template id, depending on the task name.
 */
package com.welvevio.sszlib.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.welvevio.libs.Config;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.flashview.FlashView;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.adapter.IndexAdapter;
import com.welvevio.sszlib.market.activity.MarketActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.my.activity.InviteFriendActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.MaskUtils;
import com.welvevio.sszlib.widget.LocationDialog;
import com.welvevio.vega.model.base.IndexInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseTabFragment {

	public final static String TEMPLATE_ID = "TEMPLATE_ID";
	private Intent mIntent;
	private CoexitGridView gridView;
	private Context mContext;
	private FlashView flashView;
	private ScrollView scrollView;
	List<IndexInfo.Slice> flashList;
	/**
	 * Starts empty and is handed to the adapter in setupViews; showView swaps in each new list, so
	 * onItemClick positions index the same data the grid shows.
	 */
	private List<IndexInfo.TaskVO> taskList = new ArrayList<IndexInfo.TaskVO>();
	private IndexAdapter adapter;
	/**
	 * Last parsed index data, from the cache or the network; null means nothing has loaded yet,
	 * which networkFail uses to decide whether to show the no-network layout.
	 */
	private IndexInfo info;
	/**
	 * Set when a refresh is due while another tab is current; onHiddenChanged consumes it once.
	 */
	private boolean isUpdate;
	private LinearLayout noNetworkLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	private void getIndexData(){
		// An empty default means nothing is cached, and info then keeps its current value.
		String result = SharedPreferencesData.getInstance().getString("INDEX_INFO_DATA","");
		if(!StringUtils.isEmpty(result)){
			info = GsonTools.getObject(result, IndexInfo.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View main = inflater.inflate(R.layout.index_fragment, null);
		// setupViews must run before setupListeners, because the listeners attach to views it
		// looks up.
		setupViews(main);
		setupListeners();

		// Cached data is shown first so the screen has content before the reply; the request below
		// still runs and can replace it.
		getIndexData();
		if(info!= null){
			showView(info);
		}

		requestIndex(true);

		// The location dialog appears only when GPS is off, the activity is not in its
		// normal-update state and the config flag does not hide it.
		if(!GpsUtils.isOPen(mContext) && !((HomeActivity)getActivity()).isNormalUpdate() && !Config.isHideGPSDialog){
			LocationDialog.showLocationDialog(mContext);
		}
		if(AppInfoUtils.isFirstVisibleDiv(mContext,"FIRST_PAGE_TYPE") && !((HomeActivity)getActivity()).isNormalUpdate()){
			MaskUtils.showIndexMask(mContext,null);
		}
		return main;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Login state is read again on every start, since it may have changed while another screen
		// was in front.
		loginOperation();
		smoothUp();
		boolean isActive = ((App) getActivity().getApplication()).isActive();
		if(!isActive){
			// Index 0 is this tab; any other tab defers the reload through isUpdate.
			if(((HomeActivity) getActivity()).getCurrentIndex() == 0){
				requestIndex(true);
			}else{
				isUpdate = true;
			}
		}
	}

	private void smoothUp(){
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, 0);
			}
		}, 50);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(isUpdate){
				// The flag is cleared before requesting, so showing the tab again does not repeat
				// the request.
				isUpdate = false;
				requestIndex(true);
			}
		}
	}

	private void setupViews(View view){
		// updateRequestData checks isLoad, so it calls loginOperation only after the views exist.
		isLoad = true;
		setTitleText(R.string.app_name);
		getNavigationBar().getLeftButton().setText("");
		loginOperation();
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.noNetworkLayout);
		flashView = (FlashView) view.findViewById(R.id.flashView);
		gridView = (CoexitGridView) view.findViewById(R.id.gridView);
		adapter = new IndexAdapter(mContext,taskList);
		gridView.setAdapter(adapter);
	}

	/***
	 * 请求网站数据
	 */
	private void requestIndex(boolean isShow){
		String reqUrl = CommonUtils.getRequestAddressUrl("/template/index");
		LogUtils.d("url==============" + reqUrl);
		sendRequest(Request.Method.GET, reqUrl,null,isShow);
	}

	/***
	 * 登录用户操作
	 */
	private void loginOperation(){
		if (AppUserManager.isLogin()){
			getNavigationBar().getRightLayout().setVisibility(View.GONE);
			if(loginCallBack != null && AppUserManager.getLoginUserInfo() != null){
				// The badge count is the sum of the two unread counts; for example, 3 and 2 give
				// 5.
				loginCallBack.loginSuccess(AppUserManager.getLoginUserInfo().getUnReadMsg() + AppUserManager.getLoginUserInfo().getUnReadUserMsg());
			}
		}else{
			getNavigationBar().getRightButton().setText(getString(R.string.login));
			getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		}
	}

	private void setupListeners(){
		getNavigationBar().getRightButton().setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	private void showView(IndexInfo info){
		flashList = info.getSliceList();
		List<IndexInfo.TaskVO> newTaskList = info.getTaskList();
		// Image URLs are added in slice order, so image i of the flash view matches
		// flashList.get(i).
		if (flashList != null){
			ArrayList<String> imagesUrl = new ArrayList<String>();
			int length = flashList.size();
			for (int i = 0;i < length;i++){
				imagesUrl.add(flashList.get(i).getImageUrl());
			}
			flashView.setImageUris(imagesUrl);
			flashView.setEffect(0);
		}

		// A null task list leaves taskList and the grid as they were.
		if(newTaskList != null){
			taskList = newTaskList;
			adapter.updateListRemoveOldData(taskList);
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, 0);
				}
			}, 50);
		}
		// Content is shown and the no-network layout hidden on every call, even when both lists
		// are null.
		scrollView.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		// When data is already on screen, a failure leaves it visible.
		if(info == null){
			noNetworkLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateRequestData() {
		if(isLoad){
			loginOperation();
		}
	}
	/***
	 * 保存首页返回结果
	 */
	private void saveIndexData(String result){
		SharedPreferencesData.getInstance().putString("INDEX_INFO_DATA",result);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			// A missing "result" key throws JSONException, which is caught, so info and the cache
			// stay unchanged.
			String result = jsonObject.getString("result");
			IndexInfo parsed = GsonTools.getObject(result, IndexInfo.class);
			if(parsed != null){
				info = parsed;
				showView(info);
				// The cache is written only after parsing succeeds, so it always holds the last
				// raw string that parsed.
				saveIndexData(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
		          // Code 1 is used by every login launch in this fragment; the navigation bar is
		          // refreshed when login returns OK.
		          case 1:
					  loginOperation();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.adq_rightButton) {
			mIntent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(mIntent, 1);
		} else if (id == R.id.noNetworkLayout) {
			requestIndex(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		IndexInfo.TaskVO vo = taskList.get(position);
		// The task name is compared with two string resources; any other name opens the web detail
		// screen with that task's template id.
		if(vo.getName().equals(getString(R.string.village_task_name))){
			mIntent = new Intent(mContext, MarketActivity.class);
			startActivity(mIntent);
		}else if(vo.getName().equals(getString(R.string.my_invite))){
			if(AppUserManager.isLogin()){
				mIntent = new Intent(mContext, InviteFriendActivity.class);
				startActivity(mIntent);
			}else{
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		}else{
			mIntent = new Intent(mContext,DynamicTaskWebviewDetailActivity.class);
			mIntent.putExtra("templateId",taskList.get(position).getTemplateId());
			mIntent.putExtra("isFixedPointGeneralize", taskList.get(position).getMaskingImages());
			startActivity(mIntent);
		}
	}

	@Override
	protected void updateViewForNewVersion(int appId) {
		super.updateViewForNewVersion(appId);

		// App id 2 hides the flash view; other ids change nothing here.
		switch (appId){
			case 2:
				flashView.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}
}
