/*
 * Shows the user's in-progress tasks in a pull-to-refresh list, ten per page. Every load goes
 * through loadPage. refreshData, reloadOnNewIntent and loadNextPage first set page, loadMode and
 * showLoading. onRequestSuccess then reads loadMode to replace or append rows and to decide
 * whether more pages can be loaded. A failure undoes a load-more page step and shows the
 * no-network layout when nothing is listed; tapping that layout retries from page 1.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.activity.VillageHomeActivity;
import com.welvevio.suishouzhuan.task.adapter.AuditTaskAdapter;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.task.MyTask;
import com.welvevio.vega.model.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DoingTaskActivity
 * @Description: 进行中任务Activity
 */
public class DoingTaskActivity extends BaseRequestActivity{
    private Context context;
    private AuditTaskAdapter adapter;
    private RefreshListView listView;
    private List<MyTask> tasks=new ArrayList<MyTask>(); //任务列表
    private View noContentLayout; //无内容布局
    private int page=1; //当前页码
    /**
     * 1 makes the next success replace the adapter rows; 0 makes it append them.
     */
    private int loadMode=0; //加载模式 0为加载更多 1为刷新数据
    private View noNetworkLayout; //无网络连接布局
    private boolean showLoading=true; //页面加载是否显示加载窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_doing_activity);
        context=this;
        initViews();
        initListeners();
        initAdapter();
        // Views, listeners and the adapter must exist before the first request, because the
        // response touches all of them.
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity with a new intent replaces the list from page 1 without the
        // loading window.
        reloadOnNewIntent();
    }

    /***
     * 初始化组件
     */
    private void initViews(){
        setTitleResource(R.string.task_doing_title);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        listView=(RefreshListView)findViewById(R.id.doingListView);
        noContentLayout=findViewById(R.id.noContentLayout);
        TextView textView=(TextView)findViewById(R.id.noContentTextView);
        textView.setText(getString(R.string.no_task_history));
        noNetworkLayout=findViewById(R.id.noNetworkLayout);
    }

    /***
     * 初始化监听器
     */
    private void initListeners(){
        getTitleBar().getLeftButton().setOnClickListener(this);
        listView.setRefreshListener(new DoingTaskRefreshListener(this));
        noNetworkLayout.setOnClickListener(this);
    }

    /***
     * 初始化适配器
     */
    private void initAdapter(){
        adapter=new AuditTaskAdapter(context,1,tasks);
        listView.setAdapter(adapter);
    }

    /***
     * 刷新数据
     */
    private void refreshData(){
        page=1;
        loadMode=1;
        showLoading=true;
        loadPage(page);
    }

    /**
     * 重新加载数据
     */
    final void reloadOnNewIntent() {
        page=1;
        loadMode=1;
        showLoading=false;
        loadPage(page);
    }

    /***
     * 加载下一页
     */
    final void loadNextPage(){
        // page moves forward before the request, and finishLoading steps it back if the request
        // fails. For example, if page 2 fails, page returns to 1 and the next call asks for 2
        // again.
        page++;
        showLoading=false;
       loadMode=0;
        loadPage(page);
    }

    /***
     * 访问服务端
     */
    private void loadPage(int page){
        // The status id comes from TaskStatus.ONPROGRESS; the page number fills the second path
        // segment.
        String url = UrlUtils.buildUrl(String.format("/task/mytask/%1$s/%2$s",
                TaskStatus.ONPROGRESS.getId(), page));
        LogUtils.e("url=" + url);
        sendRequest(0, url, null, showLoading);
    }

    @Override
    protected void onRequestSuccess(JSONObject data, int requestType) {
        List<MyTask> ts=null;
        noNetworkLayout.setVisibility(View.GONE);
        try {
            // Stops the refresh indicator first, so an empty result does not leave the list
            // refreshing.
            listView.finishRefreshing();
           // An empty result string leaves ts null, which counts as an empty page below.
           if (!StringUtils.isEmpty(data.getString("result")))
               ts = JsonUtils.parseList(data.getString("result"), MyTask.class);
            // The empty layout shows on page 1 when the page has no tasks and nothing is listed
            // or the list is being replaced.
            if ((tasks.isEmpty()||loadMode==1)&&page==1&&(ts==null||ts.isEmpty())){
                adapter.setData(new ArrayList<MyTask>());
                noContentLayout.setVisibility(View.VISIBLE);
            }else{
                if (ts!=null&&ts.size()>0){
                    noContentLayout.setVisibility(View.GONE);
                    if(loadMode==1){
                        adapter.setData(ts);
                    }else{
                        adapter.addData(ts);
                    }
                    listView.setPullEnabled(true);
                    // A page shorter than ten rows is taken as the last one: 7 rows turn load-more
                    // off, while 10 leave it on for the next page.
                    if (ts.size()<10){
                        listView.setLoadMoreEnabled(false);
                    }else{
                        listView.setLoadMoreEnabled(true);
                    }
                }else {
                    // Any empty page not caught above only turns load-more off and leaves the
                    // listed rows in place.
                    listView.setLoadMoreEnabled(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFailed(int errorCode) {
        super.onRequestFailed(errorCode);
        finishLoading();
    }

    @Override
    protected void onNetworkError(int errorCode) {
        super.onNetworkError(errorCode);
        finishLoading();
    }

    /***
     * 结束刷新
     */
    private void finishLoading(){
        // Only a load-more request advanced page, so only that case is rolled back; refreshes
        // already sit on page 1.
        if (loadMode==0){
            page--;
        }
        listView.finishRefreshing();
        showNetworkError();
    }

    /**
     * 网络连接不可用
     */
    private void showNetworkError(){
        // With rows already listed, a failure keeps them visible and shows no network layout.
        if (tasks==null||tasks.isEmpty()){
            noContentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        // After a login, the list is fetched again from page 1 with the loading window.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        // With this activity on top, count minus two is the index of the screen below it; with
        // three screens stacked, it checks index 1.
        int taskIndex = ActivityStack.getInstance().getCount()-2;
        //上一个界面是村庄首页时，刷新并返回村庄首页
        if (ActivityStack.getInstance().isActivityAt(taskIndex,VillageHomeActivity.class)){
            Intent intent=new Intent(context,VillageHomeActivity.class);
            intent.putExtra("update",true);
            startActivity(intent);
            // finish runs after startActivity so this screen leaves the stack as the village home
            // comes up.
            finish();
        }else{
            // Any other previous screen leads to the home screen with argument 1 instead.
            NavigationUtils.openHome(context, 1, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId=v.getId();
        if (viewId==R.id.noNetworkLayout){
            // Tapping the no-network layout retries as a full refresh from page 1.
            refreshData();
        }else if (viewId==R.id.adq_leftButton){
            goBack();
        }
    }
}
