/*
 * Runs the home tab, which shows a carousel of slice images and a grid of task templates. Data is
 * first drawn from a JSON copy cached in preferences under "INDEX_INFO_DATA", then replaced by the
 * "/template/index" response sent through the base class's sendRequest. onCreate loads the cache,
 * createContentView builds the views and shows the cached data before requesting, and
 * onRequestSuccess redraws and rewrites the cache only when parsing succeeds. onStart and
 * onHiddenChanged share the needsRefresh flag, so a refresh that comes while another tab is
 * current waits until this tab is shown.
 */
package com.welvevio.suishouzhuan.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.flashview.FlashView;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.index.adapter.IndexGridAdapter;
import com.welvevio.suishouzhuan.market.activity.MarketActivity;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.suishouzhuan.my.activity.InviteFriendActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.vega.model.base.IndexInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */

public class IndexFragment extends BaseTabFragment {
    /**
     * Extra key under which the tapped task's template id is passed to the web detail page.
     */
    public static final String TEMPLATE_ID_EXTRA = "TEMPLATE_ID";

    /**
     * 轮播图数据
     */
    List<IndexInfo.Slice> sliceList;
    /**
     * Set by onStart when the home tab is not current, then cleared by onHiddenChanged before it
     * runs the deferred request, so each deferral triggers one request.
     */
    private boolean needsRefresh;
    ScrollView scrollView;
    /**
     * 模板list
     */
    private List<IndexInfo.TaskVO> taskList = new ArrayList<IndexInfo.TaskVO>();
    private Context context;


    /**
     * 无网络显示
     */
    private LinearLayout noNetworkLayout;


    /**
     * 轮播图
     */
    private FlashView flashView;
    /**
     * GridView
     */
    private CoexitGridView gridView;
    /**
     * adapter
     */
    private IndexGridAdapter adapter;
    /**
     * intent
     */
    private Intent intent;
    /**
     * 首页数据
     */
    private IndexInfo indexInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Reading the cache before any view exists lets createContentView fill the page at once
        // instead of waiting on the network.
        loadCachedIndexInfo();
    }

    /**
     * 读取本地保存的首页数据
     */
    private void loadCachedIndexInfo() {
        String indexInfoData = PreferenceUtils.getInstance().getString("INDEX_INFO_DATA", "");
        // An empty value means nothing was saved, so indexInfo stays null and a failed request
        // later shows the no-network layout.
        if (!StringUtils.isEmpty((CharSequence) indexInfoData)) {
            indexInfo = JsonUtils.fromJson(indexInfoData, IndexInfo.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.index_fragment, null);
        initViews(view);//初始化
        bindListeners();//绑定点击事件
        // Cached data is drawn first and is then overwritten by a successful request.
        if (indexInfo != null) {
            showIndexInfo(indexInfo);//缓存数据显示
        }
        requestIndexInfo(true);//请求网络
        // The location dialog appears only when there is no network, HomeActivity is not showing
        // its guide, and the library flag does not disable it.
        if (!NetworkUtils.isNetworkAvailable(context)
                && !((HomeActivity) getActivity()).isGuideShowing() && !LibConfig.locationDialogDisabled) {
            LocationDialogs.show(context);
        }
        // The guide is shown only when AppPrefsUtils reports the first display for this key, and
        // not on top of HomeActivity's own guide.
        if (AppPrefsUtils.isFirstShow(context, "FIRST_PAGE_TYPE") && !((HomeActivity) getActivity()).isGuideShowing()) {
            GuideUtils.showGuide(context, (Handler) null);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshLoginState();
        scheduleScrollToTop();
        // While the application reports it is locating, onStart sends no request. Otherwise it
        // requests now if tab 0 is current, or defers the request until the tab is shown.
        if (!((App) getActivity().getApplication())
                .isLocating()) {
            if (((HomeActivity) getActivity()).getCurrentTabIndex() == 0) {
                requestIndexInfo(true);
            } else {
                needsRefresh = true;
            }
        }
    }

    private void scheduleScrollToTop() {
        // Posted through the scroll view with a 50 ms delay, so the task runs later on the UI
        // thread, not during onStart.
        scrollView.postDelayed(new ScrollToTopTask(this), 50);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the tab becomes visible with a pending refresh.
        if (!hidden && needsRefresh) {//选项卡切换后
            needsRefresh = false;
            requestIndexInfo(true);
        }
    }

    private void initViews(View view) {

        // refreshContent checks this flag, so title-bar updates are skipped until the views exist.
        ready = true;
        setTitleText(R.string.app_name);
        getTitleBar().getLeftButton().setText("");

        refreshLoginState();

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.noNetworkLayout);

        // 轮播图
        flashView = (FlashView) view.findViewById(R.id.flashView);

        gridView = (CoexitGridView) view.findViewById(R.id.gridView);
        adapter = new IndexGridAdapter(context, taskList);
        gridView.setAdapter(adapter);
    }

    /**
     * 请求网络首页数据
     */
    private void requestIndexInfo(boolean showLoadingView) {
        String url = UrlUtils.buildUrl("/template/index");
        LogUtils.d("url==============" + url);
        // Request id 0 is the only id this fragment sends, so onRequestSuccess does not check it.
        sendRequest(0, url, null, showLoadingView);
    }

    /**
     * login
     */
    private void refreshLoginState() {
        // When logged in, the login button area is hidden and the unread total goes to the
        // callback as the sum of the two counts, e.g. 2 + 3 reports 5. This happens only when both
        // the callback and the user exist.
        if (UserSession.isLoggedIn()) {
            getTitleBar().getRightLayout().setVisibility(View.GONE);
            if (loginCallback != null && UserSession.getUser() != null) {
                loginCallback.onUnreadCountChanged(UserSession.getUser().getUnReadMsg()
                        + UserSession.getUser().getUnReadUserMsg());
            }
        } else {
            getTitleBar().getRightButton().setText(getString(R.string.login));
            getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        getTitleBar().getRightButton().setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        noNetworkLayout.setOnClickListener(this);
    }

    /**
     * 显示首页数据
     */
    private void showIndexInfo(IndexInfo indexInfo) {
        sliceList = indexInfo.getSliceList();
        // If the server omits tasks, the previous list is kept, so the grid and the clicks keep
        // using the old data.
        taskList = indexInfo.getTaskList() != null ? indexInfo.getTaskList() : taskList;
        if (sliceList != null) {
            ArrayList<String> list = new ArrayList<String>();
            int size = sliceList.size();
            // Image URLs are collected in slice order, so carousel position i shows slice i.
            for (int i = 0; i < size; i++) {
                list.add(sliceList.get(i).getImageUrl());
            }
            flashView.setImageUrls(list);
            flashView.setMode(0);
        }
        if (taskList != null) {
            adapter.setData(taskList);
            // The scroll task is posted 50 ms after the adapter gets its new data.
            scrollView.postDelayed(new ScrollAfterDataTask(this), 50);
        }
        // Reverses any earlier showLoadError by restoring the content and hiding the retry layout.
        scrollView.setVisibility(View.VISIBLE);
        flashView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * 请求网络失败
     */
    @Override
    protected void showLoadError(int errorCode) {

        super.showLoadError(errorCode);
        // Without a cache, the scroll view is swapped for the tappable retry layout. With a cache,
        // the old data stays on screen and the carousel that showLoadStart hid is shown again.
        if (indexInfo == null) {//无缓存
            noNetworkLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            flashView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 刷新登录状态
     */

    @Override
    public void refreshContent() {
        if (ready) //初始化完成
        {
            refreshLoginState();
        }
    }

    private void saveIndexInfoCache(String indexInfo) {
        // Stores the raw "result" string, so loadCachedIndexInfo parses exactly the JSON the
        // server sent.
        PreferenceUtils.getInstance().putString("INDEX_INFO_DATA", indexInfo);
    }

    /**
     * 请求网络成功
     */
    @Override
    protected void onRequestSuccess(JSONObject root, int requestID) {
        try {
            // If "result" is missing, JSONException is caught below and both the displayed data
            // and the cache stay unchanged.
            String result = root.getString("result");
            IndexInfo parsed = JsonUtils.fromJson(result, IndexInfo.class);
            // A failed parse leaves the previous data and cache in place rather than blanking the
            // page.
            if (parsed != null) {
                indexInfo = parsed;
                showIndexInfo(indexInfo);
                saveIndexInfoCache(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both login launches, the title-bar button and the invite tile,
        // so a successful login updates the title bar.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            refreshLoginState();
        }
    }


    @Override
    protected void showLoadStart() {
        super.showLoadStart();
        // The carousel stays hidden while loading until showIndexInfo, or showLoadError with a
        // cache, makes it visible again.
        flashView.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {

            case R.id.adq_rightButton: //登录
                intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.noNetworkLayout: //无网络时重新连接
                requestIndexInfo(true);
                break;
            default:
                break;
        }
    }

    /**
     * gridview item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The grid position indexes taskList, the list last handed to the adapter.
        IndexInfo.TaskVO taskVO = taskList.get(position);
        // Tasks are routed by comparing their display name with string resources. Names that match
        // neither resource open the web detail page.
        if (taskVO.getName().equals(getString(R.string.village_task_name))) {
            intent = new Intent(context, MarketActivity.class);
            startActivity(intent);
        } else if (taskVO.getName().equals(getString(R.string.my_invite))) {
            if (UserSession.isLoggedIn()) {
                intent = new Intent(context, InviteFriendActivity.class);
                startActivity(intent);
            } else {
                // Guests are sent to log in with request code 1 instead of opening the invite
                // page.
                intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        } else {
            intent = new Intent(context, DynamicTaskWebviewDetailActivity.class);
            intent.putExtra(TEMPLATE_ID_EXTRA, taskList.get(position).getTemplateId());
            // The task's masking images value is passed under the "isFixedPointGeneralize" key.
            intent.putExtra("isFixedPointGeneralize", taskList.get(position).getMaskingImages());
            startActivity(intent);
        }
    }
}
