/*
 * Shows a paged, pull-to-refresh list of the user's tasks in the auditing status, fetching one
 * page at a time with a GET request. Before each call to requestList, loadFirst, refresh and
 * loadMore set pageNumber, refreshStatus and isShowDialog. onResponseResult then reads these
 * fields to decide whether to replace or append the rows. Timeout, network and error callbacks all
 * go through dataFailOperation, which rolls back a failed load-more and shows the no-network view
 * when nothing has been loaded yet.
 */
package com.welvevio.sszlib.task.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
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

/**
 * 待审核activity
 */
public class WaitingAuditTaskActivity extends BaseRequestActivity {

    private RefreshListView mListView;
    private TaskAdapter adapter;
    /**
     * List given to the adapter when it is built; whether it is empty decides when the empty view
     * and the no-network view are shown.
     */
    private List<MyTask> myTasks = new ArrayList<>();
    private LoadingDialogUtils showLoading;
    /**
     * Page index sent in the URL, starting at 1. loadMore increments it and loadFirst and refresh
     * reset it.
     */
    private int pageNumber = 1;
    private LinearLayout pop;
    /**
     * A value of 1 makes the next response replace the adapter's rows (first load or refresh); 0
     * makes it append them (load more).
     */
    private int refreshStatus = 0;
    /**
     * Only loadFirst sets this to true, so pull-to-refresh and load-more never show the loading
     * dialog.
     */
    private boolean isShowDialog = true;
    private View noContentLayout;
    private View noNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_waiting_audit_activity);

        initView();

        setupListeners();

        loadFirst();
    }

    private void initView() {

        showLoading = LoadingDialogUtils.getInstance();

        setTitleText(R.string.wait_audit_task);

        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

        mListView = (RefreshListView) findViewById(R.id.task_lorder_village_listview);

        adapter = new TaskAdapter(WaitingAuditTaskActivity.this, 2, myTasks);
        mListView.setAdapter(adapter);

        pop = (LinearLayout) findViewById(R.id.pop);

        noContentLayout = findViewById(R.id.noContentLayout);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);

    }

    private void setupListeners() {

        getNavigationBar().getLeftButton().setOnClickListener(this);

        mListView.setOnRefreshListener(new OnRefreshListener() {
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

    private void loadFirst() {
        pageNumber = 1;
        refreshStatus = 1;
        isShowDialog = true;
        requestList(pageNumber);
    }

    private void refresh() {
        pageNumber = 1;
        refreshStatus = 1;
        isShowDialog = false;
        requestList(pageNumber);
    }

    private void loadMore() {
        // Moves to the next page, for example from 1 to 2; dataFailOperation undoes this if the
        // request fails.
        pageNumber = ++pageNumber;
        isShowDialog = false;
        refreshStatus = 0;
        requestList(pageNumber);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clearing the flag before showing the dialog means later focus changes, such as returning
        // from another window, do not show it again.
        if (hasFocus && isShowDialog) {
            isShowDialog = false;
            showLoading.show(mContext, pop);
        }
    }

    protected void requestList(int pageNumber) {
        // The path carries the auditing status id followed by the page number, so the second page
        // ends in "/<status id>/2".
        String url = CommonUtils.getRequestAddressUrl(String.format("/task/mytask/%1$s/%2$s", TaskStatus.AUDITING.getId(), pageNumber));
        LogUtils.e("MY_Task url=" + url);
        sendRequest(Request.Method.GET, url, null, false);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        // Any response, even one that cannot be parsed, hides the no-network view and the dialog.
        noNetworkLayout.setVisibility(View.GONE);
        showLoading.dismiss();

        try {

            mListView.onRefreshFinish();
            // If "result" is missing, getString throws and the catch treats it as a failure; if
            // the string is empty, only the refresh indicator is finished.
            if (!StringUtils.isEmpty(jsonObject.getString("result"))) {
                List<MyTask> list = GsonTools.getObjects(jsonObject.getString("result"), MyTask.class);
                // The empty view appears here only when nothing is loaded yet, this is page 1, and
                // the page has no rows.
                if (myTasks.isEmpty() && (pageNumber == 1) && (list == null || list.isEmpty())) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    if (list != null && list.size() > 0) {
                        noContentLayout.setVisibility(View.GONE);

                        if (refreshStatus == 1) {
                            adapter.updateListRemoveOldData(list);
                        } else {
                            adapter.updateList(list);
                        }
                        mListView.setPullToRefreshEnable(true);
                        // A page of fewer than 10 rows is treated as the last page: 7 rows
                        // disables load-more, while 10 rows keeps it enabled.
                        if (list.size() < 10) {
                            mListView.setLoadingMoreEnable(false);
                        } else {
                            mListView.setLoadingMoreEnable(true);
                        }
                    } else {
                        // An empty page during refresh clears the old rows; an empty page during
                        // load-more only stops further loading and leaves pageNumber as it was.
                        if (refreshStatus == 1) {
                            adapter.updateListRemoveOldData(new ArrayList<MyTask>());
                            noContentLayout.setVisibility(View.VISIBLE);
                        }
                        mListView.setLoadingMoreEnable(false);
                    }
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

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        dataFailOperation();
    }

    private void dataFailOperation() {
        // Only a failed load-more is rolled back. For example, loadMore moves from 2 to 3, the
        // request fails, the value returns to 2, and the next load-more asks for page 3 again.
        if (refreshStatus == 0 && pageNumber > 1) {
            pageNumber--;
        }
        mListView.onRefreshFinish();
        showNetworkFailView();
    }

    private void showNetworkFailView() {
        // 没有加载到数据时显示无网络界面
        if (myTasks == null || myTasks.isEmpty()) {
            noContentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
        // After the base class handles a login error, the list reloads from page 1 with the
        // dialog.
        loadFirst();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the system back key and the navigation-bar button go through
     * SwitchActivityUtils.switchTab instead of finish.
     */
    private void back() {
        SwitchActivityUtils.switchTab(WaitingAuditTaskActivity.this, 1, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final int id = v.getId();
        if (id == R.id.noNetworkLayout) {
            // Tapping the no-network view retries from page 1.
            loadFirst();
        } else if (id == R.id.adq_leftButton) {
            back();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog here so that it does not outlive the activity.
        showLoading.dismiss();
    }
}
