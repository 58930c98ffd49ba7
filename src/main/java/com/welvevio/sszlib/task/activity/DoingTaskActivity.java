/*
 * Shows the user's in-progress tasks in a pull-to-refresh list with paging. loadFirst, refresh and
 * loadMore set pageNumber and refreshStatus, then call requestList. onResponseResult reads those
 * same fields to decide whether to replace or append the adapter's rows and whether more pages may
 * follow. Timeouts, network failures and parse errors go through dataFailOperation, which undoes a
 * failed page step and shows the no-network view when the list is empty. The loading overlay is
 * shown from onWindowFocusChanged, not with the request itself.
 */
package com.welvevio.sszlib.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.adapter.TaskAdapter;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoingTaskActivity extends BaseRequestActivity {
	private RefreshListView doingListView;
	private TaskAdapter doingTaskAdapter;

	/**
	 * Passed to TaskAdapter at setup; the emptiness checks in onResponseResult and
	 * showNetworkFailView read this list.
	 */
	private List<MyTask> taskList = new ArrayList<MyTask>();
	private View noContentLayout;
	private View noNetworkLayout;

	private Context mContext;
	private LinearLayout rlPop;
	private LoadingDialogUtils showLoading;
	/**
	 * The 1-based page to request; loadMore raises it, and dataFailOperation lowers it again if
	 * that page fails.
	 */
	private int pageNumber = 1;
	/**
	 * 1 means the next reply replaces the rows (first load or pull refresh); 0 means it is
	 * appended (load more).
	 */
	private int refreshStatus = 0;
	/**
	 * loadFirst sets this true so the overlay appears when focus arrives; refresh and loadMore
	 * clear it.
	 */
	private boolean isShowDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_doing_activity);
		mContext = this;
		setupViews();
		setListeners();
		setupData();
		loadFirst();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent to the running activity reloads page 1 without the overlay.
		refresh();
	}

	private void setupViews() {
		showLoading = LoadingDialogUtils.getInstance();
		setTitleText(R.string.task_doing_title);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		doingListView = (RefreshListView) findViewById(R.id.doingListView);
		rlPop = (LinearLayout) findViewById(R.id.rlPop);
		noContentLayout = findViewById(R.id.noContentLayout);
		noNetworkLayout = findViewById(R.id.noNetworkLayout);

	}

	private void setListeners() {
		getNavigationBar().getLeftButton().setOnClickListener(this);
		doingListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}


			@Override
			public void onLoadMoreData() {
                loadMore();
			}
		});

		noNetworkLayout.setOnClickListener(this);
	}

	private void setupData() {
		doingTaskAdapter = new TaskAdapter(mContext, 1, taskList);
		doingListView.setAdapter(doingTaskAdapter);
	}

	/**
	 * 加载数据
	 */
	private void loadFirst() {
        this.pageNumber = 1;
        this.refreshStatus = 1;
		isShowDialog = true;
        requestList(pageNumber);
	}

	private void refresh () {
        pageNumber = 1;
		refreshStatus = 1;
		isShowDialog = false;
        requestList(pageNumber);
	}

	private void loadMore() {
        pageNumber++;
		refreshStatus = 0;
		isShowDialog = false;
        requestList(pageNumber);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && isShowDialog){
			isShowDialog = false;
            showLoading.show(mContext, rlPop);
        }
    }


    private void requestList(int pageNumber) {
		String url = CommonUtils.getRequestAddressUrl(String.format("/task/mytask/%1$s/%2$s", TaskStatus.ONPROGRESS.getId(),
				pageNumber));
		LogUtils.e("url=" + url);
		// No overlay is requested here; it comes only from onWindowFocusChanged through
		// showLoading.
		sendRequest(Request.Method.GET, url, null, false);
	}

	@Override
	protected void onResponseResult(JSONObject response, int requestCode) {
		noNetworkLayout.setVisibility(View.GONE);
		showLoading.dismiss();
		try {
			doingListView.onRefreshFinish();
			if (!StringUtils.isEmpty(response.getString("result"))) {
				String result = response.getString("result");
				List<MyTask> list = GsonTools.getObjects(result, MyTask.class);
				// The empty state is shown only when nothing is listed yet and page 1 came back
				// empty.
				if(taskList.isEmpty() && pageNumber == 1 && (list == null || list.isEmpty())){
					noContentLayout.setVisibility(View.VISIBLE);
				} else if (list != null && list.size() > 0) {
					if(refreshStatus == 1){
						doingTaskAdapter.updateListRemoveOldData(list);
					}else{
						doingTaskAdapter.updateList(list);

					}
					noContentLayout.setVisibility(View.GONE);
					doingListView.setPullToRefreshEnable(true);
					// Fewer than 10 items marks the last page: 7 items turns load-more off, while
					// 10 keeps it on.
					if (list.size() < 10) {
						doingListView.setLoadingMoreEnable(false);
					} else {
						doingListView.setLoadingMoreEnable(true);
					}
				} else {
					// An empty refresh clears the old rows; an empty load-more keeps them and only
					// stops further loading.
					if (refreshStatus == 1) {
						doingTaskAdapter.updateListRemoveOldData(new ArrayList<MyTask>());
						noContentLayout.setVisibility(View.VISIBLE);
					}
					doingListView.setLoadingMoreEnable(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dataFailOperation();
		}
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();
	}

	private void dataFailOperation() {
		// A failed load-more on page 3 steps back to 2, so the next load-more asks for 3 again.
		if (refreshStatus == 0 && pageNumber > 1) {
			pageNumber--;
		}
		doingListView.onRefreshFinish();
		showNetworkFailView();
	}

	private void showNetworkFailView() {
		// When rows are already shown, a failure leaves them visible and shows no error view.
		if (taskList == null || taskList.isEmpty()) {
			noContentLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();

		// After the base handles a login error, the list reloads from page 1 with the overlay.
		loadFirst();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back(){

		// Checks whether the activity just below this one in AppManager's stack is
		// VillageHomeActivity. If so, that activity is started with "update" set to true and this
		// one finishes; otherwise the main screen switches to tab 1.
		if (AppManager.getInstance().isThatActivity(AppManager.getInstance().size()-2,VillageHomeActivity.class)){
			Intent intent = new Intent(mContext, VillageHomeActivity.class);
			intent.putExtra("update",true);
			startActivity(intent);
			finish();

		}else {
			SwitchActivityUtils.switchTab(mContext,1,true);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int vId = view.getId();
		if (vId == R.id.noNetworkLayout) {
			loadFirst();

		}else if (vId == R.id.adq_leftButton){
			back();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLoading.dismiss();
	}
}
