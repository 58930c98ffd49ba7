/*
 * Shows one of the user's village lists and lets a lord give up a village. createView builds the
 * views once and reuses them on later visits. Subclasses pick the list and fetch it in
 * loadVillages, then fill it from onVillagesLoaded, usually through showVillages. Every reply
 * arrives in onResponse and is routed by request code. A list reply sets the load-more, pull and
 * empty states. A give-up reply removes the row chosen in showGiveUpDialog, using the index that
 * GiveUpConfirmListener saved.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.market.activity.MarketActivity;
import com.welvevio.suishouzhuan.task.adapter.VillageListAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.MyVillage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的乡村（领主、已加入、关注）列表的基类Fragment
 */
public abstract class MyVillageBaseFragment extends BaseRequestFragment {

	/**
	 * Request codes passed to sendRequest and switched on in onResponse and onRequestError;
	 * REQUEST_OTHER has no case of its own and lands in the default branch.
	 */
	protected static final int REQUEST_LIST = 1;
	protected static final int REQUEST_GIVE_UP = 2;
	protected static final int REQUEST_OTHER = 3;

	/**
	 * Values for refreshMode; showVillages replaces the list in MODE_FIRST_PAGE and appends in any
	 * other mode.
	 */
	protected static final int MODE_FIRST_PAGE = 1;
	protected static final int MODE_REFRESH = 2;

	protected View rootView;
	private RefreshListView listView;
	private View noNetworkView;
	private View noContentView;
	private VillageListAdapter villageAdapter;
	/**
	 * The same list object is handed to VillageListAdapter in initViews, so showVillages changes
	 * this list and then only calls notifyDataSetChanged.
	 */
	List<MyVillage> villages;
	
	private TaskManager taskManager;

	/** 点击放弃领主时所选中的Item索引 */
	private int selectedIndex = 0;
	/** 请求加载第几页数据 */
	int page = 1;
	/**
	 * Set in initViews from the runtime subclass and passed to the adapter.
	 */
	boolean isLorder = false;
	int refreshMode = MODE_FIRST_PAGE;
	
	/** 是否第一次加载并且成功 */
	protected boolean firstLoad = true;
	

	@Override
	protected void onResponse(JSONObject result, int reqCode) {
		
		switch (reqCode) {
		case REQUEST_LIST:
			
			// The refresh indicator is stopped before parsing, so it also stops when parsing
			// throws.
			listView.finishRefreshing();

			noNetworkView.setVisibility(View.GONE);

			try {
				if (result.has("result")) {
				    List<MyVillage> myVillages = JsonUtils.parseList(
						result.getString("result"),
						MyVillage.class);
					// A page with fewer than 10 items, or no items, counts as the last one; for
					// example 7 items turn load-more off, while 10 items on page 1 turn it back on
					// below.
					if (myVillages == null || myVillages.size() < 10) {
						listView.setLoadMoreEnabled(false);
					} 
					if (myVillages != null && myVillages.size() > 0) {
						if(page == 1 && myVillages.size() >= 10){
							listView.setLoadMoreEnabled(true);
						}
						// Pull-to-refresh and the empty view are only changed on the first
						// successful load; later empty pages leave the existing rows visible.
						if(firstLoad){
							listView.setPullEnabled(true);
						}
					} else {
						if(firstLoad){
							noContentView.setVisibility(View.VISIBLE);
						}
					}
				}
				// firstLoad is cleared after any readable reply, even one with no "result" key,
				// but not when a JSONException is thrown.
				firstLoad = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The subclass gets the raw reply even when "result" is missing or parsing failed, so
			// it must handle those cases itself.
			onVillagesLoaded(result);
			break;
			
		case REQUEST_GIVE_UP:
			
			onGiveUpSuccess(result);
			
			break;

		default:
			break;
		}
	}

	/**
	 * 放弃领主成功回调
	 */
	private void onGiveUpSuccess(JSONObject result) {
		
		// The village id is read first, while selectedIndex still points at the chosen row; local
		// tasks for that village are deleted before the row goes away.
		taskManager.deleteTasksByVillage(villages.get(selectedIndex).getVillageId());
		villageAdapter.removeItem(selectedIndex);
		if(villageAdapter.getData() == null || villageAdapter.getData().size() < 1){
			noContentView.setVisibility(View.VISIBLE);
		}
		ToastUtils.show(context,
				getString(R.string.task_landlord_lose), Toast.LENGTH_SHORT);
	}

	/**
	 * 请求出错，显示错误提示文本
	 */
	@Override
	protected void onRequestError(int errorCode, int requestCode) {
		
		super.onRequestError(errorCode, requestCode);
		
		// Error 206 on a give-up request adds the audit hint toast after the base class has
		// handled the error.
		if(requestCode == REQUEST_GIVE_UP && errorCode == 206){
			ToastUtils.show(context, getString(R.string.task_is_audit_hint), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public View createView(LayoutInflater inflater) {

		// rootView is cached, so the TaskManager, the views, initExtra and the first load run only
		// on the first call.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.task_lordervillage_activity,
					null);
			taskManager = new TaskManager(context);
			initViews();
			initExtra();
			loadVillages(MODE_FIRST_PAGE);
		} else {
			// 防止多次进入该页时重复addView
	        ViewGroup parent = (ViewGroup) rootView.getParent();
	        // An Android view can have only one parent, so the cached root is detached before it
	        // is returned and attached again.
	        parent.removeView(rootView);
		}
		
		setLoadingVisible(false);
		
		return rootView;
	}
	
	protected void initExtra(){}

	private void initViews() {

		setTitleText(getString(R.string.my_is_lorder_village));
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		
		isLorder = (this instanceof LorderVillageFragment);

		listView = (RefreshListView) rootView
				.findViewById(R.id.task_lorder_village_listview);
		noNetworkView = rootView.findViewById(R.id.noNetworkLayout);
		villages = new ArrayList<MyVillage>();
		villageAdapter = new VillageListAdapter(context,
				villages, isLorder, new VillageItemClickListener(this)
				,new VillageButtonClickListener(this));
		listView.setAdapter(villageAdapter);
		// Load-more starts enabled; list replies turn it off when a page is short.
		listView.setLoadMoreEnabled(true);
		listView.setRefreshListener(new VillageRefreshListener(this));
		
		noContentView = rootView.findViewById(R.id.noContentLayout);
		// The empty-state text depends on the concrete subclass; any other subclass keeps the
		// layout's text.
		if(this instanceof LorderVillageFragment){
			((TextView)rootView.findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_become_lorder));
		}
		if(this instanceof JoinedVillageFragment){
			((TextView)rootView.findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_join_village));
		}
		if(this instanceof AttentionVillageFragment){
			((TextView)rootView.findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_attent_village));
		}
		
		Button button = (Button) rootView.findViewById(R.id.mButton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
				
		noNetworkView.setOnClickListener(this);
	}

	/**
	 * 描述：点击事件监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		switch (id) {
		
		case R.id.mButton:
			startActivity(new Intent(context, MarketActivity.class));
			break;
			
		case R.id.noNetworkLayout:
			// The page is reset to 1 and that value is passed as the mode, which equals
			// MODE_FIRST_PAGE, so the retry replaces the list.
			page = 1;
			loadVillages(page);
			break;
		}
	}

	/**
	 * For example, with 5 rows shown and 3 new rows, MODE_REFRESH leaves 8 rows and
	 * MODE_FIRST_PAGE leaves 3.
	 */
	protected void showVillages(List<MyVillage> data) {
		if (refreshMode == MODE_FIRST_PAGE) {
			villages.clear();
		}
		villages.addAll(data);
		villageAdapter.notifyDataSetChanged();
	}

	/**
	 * No-op hook; each subclass builds and sends its own list request here.
	 */
	protected void loadVillages(int mode){}
	
	public abstract void onVillagesLoaded(JSONObject response);

	/**
	 * 数据请求发生服务器错误
	 */
	@Override
	protected void onServerError(int errorCode) {
		super.onServerError(errorCode);
		refreshEmptyState();
	}

	/**
	 * 数据请求发生网络错误
	 */
	@Override
	protected void onNetworkError(int errorCode) {
		super.onNetworkError(errorCode);
		refreshEmptyState();
	}

	/**
	 * On a server or network error the no-network view appears only when no village is shown; rows
	 * that are already loaded stay on screen.
	 */
	private void refreshEmptyState() {
		listView.finishRefreshing();
		if (villages.size() <= 0) {
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}
	

    /**
     * The position is only stored into selectedIndex when the user confirms, so cancelling leaves
     * the previous selection unchanged.
     */
    public void showGiveUpDialog(int position) {
    		BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
    		
    		dialog.setTitleText(getString(R.string.give_up_lorder));
    		dialog.setMessageText(getString(R.string.determine_give_up_lorder));
    		dialog.setLeftButton(getString(R.string.cancel), new GiveUpCancelListener(this, dialog));
    		dialog.setRightButton(getString(R.string.ok), new GiveUpConfirmListener(position, dialog));
    		dialog.show();
    }
    
    class GiveUpConfirmListener implements BaseDialog.OnButtonClickListener {

		private int position = -1;
		private BaseDialog dialog;

		public GiveUpConfirmListener(int position, BaseDialog dialog) {
			this.position = position;
			this.dialog = dialog;
		}

		@Override
		public void onClick() {
			
			// Saved so that onGiveUpSuccess can find this row when the asynchronous reply arrives.
			selectedIndex = position;
			
			String url = UrlUtils
					.buildUrl(String
							.format("/village/giveup-lord/%1$s", villages.get(position)
									.getVillageId()));

			// Tagged REQUEST_GIVE_UP so that onResponse routes the reply to onGiveUpSuccess.
			sendRequest(1, url, null, true, REQUEST_GIVE_UP);
			
			dialog.dismiss();
		}
	}

	
	@Override
	protected void onLoginSucceeded() {
		super.onLoginSucceeded();
		
		// After a login the list is reloaded from the first page.
		loadVillages(MODE_FIRST_PAGE);
	}

}
