/*
 * Shows a task's detail page in a WebView, with a native title bar and a bottom button that claims
 * or starts the task. onCreate reads the intent, builds the views, configures the WebView with
 * cookies and a JavaScript bridge, and binds listeners; onStart then loads the page, or reloads it
 * through JavaScript once loaded. Server replies arrive in onResponseResult, tagged with a TYPE_
 * constant: task info drives updateTaskButton, a successful take switches the button to start
 * mode, and favorite replies flip the favorite button. The take-task branch uses taskInfo, so it
 * relies on an earlier task-info reply.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.share.core.helper.ShareHelper;
import com.welvevio.share.core.config.ShareConfig;
import com.welvevio.libs.AppConfig;
import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.webview.BaseWebView;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.multitask.util.TaskUrlHelper;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.vega.model.template.CustomResult;
import com.welvevio.vega.model.template.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态任务详情页（WebView）
 */
public class DynamicTaskWebviewDetailOldActivity extends BaseRequestActivity {

    // 初始化页面
    private TaskInfo taskInfo;

    private String taskTitle;
    Context context;

    // 控件
    private ImageButton backButton, shareButton, favoriteButton;
    private Button getButton;
    private TextView titleTextView;
    private TextView timeTextView;

    BaseWebView webView;
    View noNetworkLayout;
    LinearLayout bottomLayout;
    private LinearLayout timeLayout;

    // 任务入参
    private int templateId;
    private String taskUrl = "";

    // 任务状态
    private static final int TASK_STATE_NOT_TAKEN = 0;
    private static final int TASK_STATE_TAKEN = 1;

    // 页面参数
    private int taskState = TASK_STATE_NOT_TAKEN;
    private DynamicTaskManager taskManager;

    // 分享
    private ShareHelper shareHelper;
    private Integer favoriteId;

    // 获取或继续任务
    private int taskId = 0;

    private static final int TYPE_TASK_INFO = 0;
    private static final int TYPE_TAKE_TASK = 1;
    private static final int TYPE_FAVORITE_ADD = 3;
    private static final int TYPE_FAVORITE_REMOVE = 4;

    private String url = "";

    int requestType = -1;

    boolean pendingFlag = false;

    // 定位
    private boolean locationEnable;

    /**
     * Messages for this handler are cleared in onDestroy, so the delayed message posted by
     * startLocation cannot arrive after the page is gone.
     */
    Handler handler = new TaskDetailHandler(this);

    BaseDialog locationDialog;

    ImageLoaderHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multitask_webview_detail_activity);

        // Kept as a field because the listeners, bridge callbacks and helpers below need a Context
        // outside onCreate.
        context = this;

        ((App) getApplication()).requestLocation();
        // 读进activity
        readIntentExtras();

        // 初始化控件
        initViews();
        // 初始化webview
        initWebView();
        // 绑定点击事件
        bindListeners();

        // 显示新手引导
        if (AppPrefsUtils.isFirstTime(context, "TASK_DETAIL_PAGE_TYPE")) {
            if (!LibConfig.isEmbedded) GuideUtils.showGuide(context, "");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("onStart========================");

        if (webView.isLoaded()) {
            webView.syncCookie(context, taskUrl, TaskUrlHelper.getCookie(context));
            webView.callJavascript("reload()");
        } else {
            // 加载内容
            webView.loadPage(taskUrl, true);
        }

    }

    /**
     * Must run after initViews, which assigns webView, and after readIntentExtras, because the
     * cookie sync needs the formatted taskUrl.
     */
    private void initWebView() {
        webView.setDebugEnabled(AppConfig.DEBUG);
        String javascriptHost = PreferenceUtils.getInstance().getString("WEB_VIEW_DEBUG_URL", "");
        webView.setDebugEnabled(!StringUtils.isEmpty(javascriptHost));//允许WebView远程调试 (debug)
        webView.enableJavascript();//支持javascript
        // Page scripts reach JsBridge through the global name "stub"; renaming it breaks every
        // call from the page.
        webView.addJavascriptInterface(new JsBridge(), "stub");//form the java Object map to js

        webView.syncCookie(context, taskUrl, TaskUrlHelper.getCookie(context));
        // The load callback later drives onWebViewSuccess or onWebViewError.
        webView.setLoadCallback(new WebViewLoadCallback(this));
    }

    // 读intent
    private void readIntentExtras() {
        templateId = getIntent().getIntExtra("templateId", 0);
        taskUrl = getIntent().getStringExtra("taskurl");
        taskUrl = TaskUrlHelper.formatUrl(taskUrl);
    }

    /**
     * Share, favorite and the bottom bar start hidden and are shown only after a task-info reply
     * fills taskInfo.
     */
    private void initViews() {
        setTitleBarVisible(false);

        backButton = (ImageButton) findViewById(R.id.backImageButton);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);

        shareButton = (ImageButton) findViewById(R.id.shareImagebutton);
        shareButton.setVisibility(View.GONE);

        favoriteButton = (ImageButton) findViewById(R.id.favoriteImagebutton);
        favoriteButton.setVisibility(View.GONE);

        getButton = (Button) findViewById(R.id.getButton);

        noNetworkLayout = findViewById(R.id.noNetworkLayout);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);

        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        timeTextView = (TextView) findViewById(R.id.timeTextView);

        webView = ((BaseWebView) findViewById(R.id.webview));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        getButton.setOnClickListener(this);

        ((App) getApplication()).setLocationCallback(new LocationCallback(this));

        noNetworkLayout.setOnClickListener(this);
    }

    private class JsBridge {
        @JavascriptInterface
        public void onJsCallback(String message) {
            showJsMessage(message);
        }

        @JavascriptInterface
        public void shareFromJs(String shareData, String channelData) {
            NavigationUtils.navigate(context, channelData, shareData);
        }

        @JavascriptInterface
        public void openMapFromJs(double lat, double lng, String address) {
            // openMap takes longitude first, so the page's (lat, lng) arguments are passed in
            // swapped order.
            NavigationUtils.openMap(context, lng, lat, address);
        }

    }

    private void showJsMessage(String message) {
        runOnUiThread(new RunOnUiShowMessage(this, message));
    }

    @Override
    protected void onResponseResult(JSONObject response, int type) {
        if (response.has("result")) {
            try {
                String jsonString = response.getString("result");
                if (!StringUtils.isEmpty(jsonString)) {
                    LogUtils.d("onResponseResult================================");
                    handleResult(jsonString, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the request type. Task info copies id, title, location flag and detail URL
     * into fields and creates the share helper only once. Take-task marks the task taken, stores
     * the new id and validity time, and lowers the page's count. The favorite types store or clear
     * favoriteId.
     */
    private void handleResult(String json, int type) {
        if (type == TYPE_TASK_INFO) {
            taskInfo = JsonUtils.fromJson(json, TaskInfo.class);
            if (taskInfo != null) {
                taskId = taskInfo.getTaskId();
                taskTitle = taskInfo.getTitle();
                titleTextView.setText(taskTitle);

                noNetworkLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);

                if (!LibConfig.isEmbedded) {
                    shareButton.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                }

                locationEnable = taskInfo.isLocationEnable();
                url = taskInfo.getUrl();
                // 分享
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(this,
                            new ShareConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY",
                                    "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET"),
                            taskInfo.getShare(), taskInfo.getShareUrl());
                }

                updateTaskButton(taskInfo, getButton);
            }

            // 如果开启自动领取任务，且实际任务为未领取，则直接领取
            if (LibConfig.autoTakeTask && taskInfo != null && getButton.isEnabled() && (taskState == TASK_STATE_NOT_TAKEN)) {
                requestTask();
            }
        } else if (type == TYPE_TAKE_TASK) {
            // 获取到任务Id，更新底部状态
            CustomResult result = JsonUtils.fromJson(json, CustomResult.class);

            if (!LibConfig.isEmbedded) {
                ToastUtils.showWithIcon(context, context.getString(R.string.multitask_get_suc), 0, R.drawable.icon_tips_ok_new);
            }

            // 领取后更新信息
            taskState = TASK_STATE_TAKEN;
            getButton.setEnabled(true);
            getButton.setSelected(true);
            getButton.setText(R.string.start_task);

            // If the reply body fails to parse, the button still switches to start mode, but
            // taskId keeps its old value and the remains count is not sent to the page.
            if (result != null) {
                taskId = result.getCustomTaskId();
                taskInfo.setTaskId(taskId);
                if (!StringUtils.isEmpty(result.getTaskValidTime())) {
                    taskInfo.setTaskValidTime(result.getTaskValidTime());
                    timeLayout.setVisibility(View.VISIBLE);
                    timeTextView.setText(result.getTaskValidTime());
                }

                // 更新剩余数量
                if (taskInfo.getRemains() > 0) {
                    // 通知页面任务领取成功，页面任务个数-1
                    webView.loadUrl("javascript:" + "changeRemains("
                            + (taskInfo.getRemains() - 1) + ")");
                }
            }
        } else if (type == TYPE_FAVORITE_ADD) {
            ToastUtils.showWithIcon(this, getString(R.string.multitask_save), 0, R.drawable.icon_tips_ok_new);
            favoriteId = JsonUtils.fromJson(json, Integer.class);
            favoriteButton.setSelected(true);
        } else if (type == TYPE_FAVORITE_REMOVE) {
            ToastUtils.showText(this, context.getResources().getString(R.string.multitask_unsave), 0);
            // Resetting to 0 rather than null also makes toggleFavorite send an add request next
            // time.
            favoriteId = 0;
            favoriteButton.setSelected(false);
        }
    }

    /**
     * 根据任务信息更新底部栏状态
     */
    private void updateTaskButton(TaskInfo info, Button button) {
        if (info != null) {
            timeLayout.setVisibility(View.GONE);

            // 根据收藏更新收藏按钮
            favoriteId = info.getFavoriteId();
            // The null check must come first: comparing the Integer with 0 unboxes it and would
            // fail on null.
            if (favoriteId != null && favoriteId != 0) {
                favoriteButton.setSelected(true);
            } else {
                favoriteButton.setSelected(false);
            }

            // 后台用taskId是否不为0来判定任务是否领取
            int taskId = info.getTaskId();
            if (info.isOffline()) {
                button.setText(R.string.multitask_offline);
                button.setEnabled(false);
            } else {
                // Example: a one-time task with taskId 0 and remains 5 becomes an enabled,
                // unselected "get task" button in the not-taken state. With remains 0 it becomes a
                // disabled "no more" button.
                if (info.isOnlyOnce()) {
                    // 一次性任务
                    if (taskId == 0) {
                        // 未领取
                        if (info.getRemains() == 0) {
                            // 无剩余
                            button.setText(R.string.multitask_nomore);
                            button.setEnabled(false);
                        } else {
                            button.setEnabled(true);
                            button.setSelected(false);
                            taskState = TASK_STATE_NOT_TAKEN;
                            button.setText(R.string.multitask_gettask);
                        }
                    } else {
                        // 已领取
                        // 这里判断任务的状态分两部，第一步判断后台返回，第二部，判断本地数据库
                        if (info.isFinished()) {
                            // 已完成
                            button.setText(R.string.multitask_finished);
                            button.setEnabled(false);
                        } else {
                            //已领取, 未完成状态, 查看数据库
                            boolean isTaked = isTaskFinished(taskId);
                            if (isTaked) {
                                button.setText(R.string.multitask_finished);
                                button.setEnabled(false);
                            } else {
                                button.setEnabled(true);
                                button.setSelected(true);
                                taskState = TASK_STATE_TAKEN;
                                button.setText(R.string.multitask_starttask);
                                // 判断时间
                                if (!StringUtils.isEmpty(info.getTaskValidTime())) {
                                    timeLayout.setVisibility(View.VISIBLE);
                                    timeTextView.setText(info.getTaskValidTime());
                                }
                            }
                        }
                    }
                }

                // 非一次性任务
                else {
                    if (taskId == 0) {
                        // 无剩余
                        if (info.getRemains() == 0) {
                            button.setText(R.string.multitask_nomore);
                            button.setEnabled(false);
                        } else {
                            button.setEnabled(true);
                            button.setSelected(false);
                            taskState = TASK_STATE_NOT_TAKEN;
                            button.setText(R.string.multitask_gettask);
                        }
                    } else {
                        // 已领取
                        boolean isTaked = isTaskFinished(taskId);
                        if (isTaked) {
                            // 无剩余
                            if (info.getRemains() == 0) {
                                button.setText(R.string.multitask_nomore);
                                button.setEnabled(false);
                            } else {
                                button.setEnabled(true);
                                button.setSelected(false);
                                taskState = TASK_STATE_NOT_TAKEN;
                                button.setText(R.string.multitask_gettask);
                            }
                        } else {
                            button.setEnabled(true);
                            button.setSelected(true);
                            taskState = TASK_STATE_TAKEN;
                            button.setText(R.string.multitask_starttask);
                            // 判断时间
                            if (!StringUtils.isEmpty(info.getTaskValidTime())) {
                                timeLayout.setVisibility(View.VISIBLE);
                                timeTextView.setText(info.getTaskValidTime());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base onClick runs first, so any handling in the parent still applies to every click.
        int id = v.getId();
        switch (id) {
            case R.id.backImageButton:
                finish();
                break;
            case R.id.shareImagebutton:
                if (NetworkUtil.isConnected(context)) {
                    if (shareHelper != null) shareHelper.showShareDialog();
                } else {
                    ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
                }
                break;
            case R.id.favoriteImagebutton:
                toggleFavorite();
                break;
            case R.id.getButton:
                // Not taken: requestTask claims the task, or opens login first. Taken: requires a
                // network connection. Location tasks also need location services enabled before
                // startLocation runs, and other tasks go straight to the task screen.
                if (taskState == TASK_STATE_NOT_TAKEN) {
                    // 未领取
                    requestType = 0;
                    requestTask();
                } else if (taskState == TASK_STATE_TAKEN) {
                    // 已领取
                    if (NetworkUtil.isConnected(context)) {
                        // 判断是否开启定位
                        if (locationEnable) {
                            if (!NetworkUtils.isLocationEnabled(context)) {
                                LocationDialogs.showOpenLocationDialog(context);
                            } else {
                                requestType = 1;
                                startLocation();
                            }
                        } else {
                            startTaskActivity();
                        }
                    } else {
                        ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
                    }
                }
                break;
            case R.id.noNetworkLayout:
                //重新加载
                webView.loadPage(taskUrl, true);
                break;
        }
    }

    /**
     * Hands the id, template, detail URL, title and full TaskInfo to DynamicTaskNewActivity.
     * taskId is 0 unless a task-info or take-task reply set it.
     */
    final void startTaskActivity() {
        Intent intent = new Intent(context, DynamicTaskNewActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("templateId", templateId);
        intent.putExtra("url", url);
        intent.putExtra("taskTitle", taskTitle);
        intent.putExtra("taskInfo", taskInfo);
        startActivity(intent);
    }

    /**
     * Hides the bottom bar, share and favorite together, so no action can be taken on a page that
     * failed to load.
     */
    final void onWebViewError() {
        webView.hideLoading();// 隐藏对话框
        Log.d("", "====== h webViewLoadingError");

        noNetworkLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        shareButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
    }

    final void onWebViewSuccess() {
        Log.d("", "====== h webViewLoadingSuccess");
        // Setting the loaded flag here is what makes later onStart calls take the JavaScript
        // reload path.
        webView.setLoaded(true);

        runOnUiThread(new RunOnUiLoadSuccess(this));
    }

    /**
     * 领取任务
     */
    final void requestTask() {
        if (UserSession.isLoggedIn()) {
            request(1, UrlUtils.buildUrl(
                    String.format("/template/taketask/%1$s", templateId)), null, true, TYPE_TAKE_TASK);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 收藏
     *
     * favoriteId为空或0时添加收藏，否则取消收藏
     */
    private void toggleFavorite() {
        if (UserSession.isLoggedIn()) {
            if (favoriteId == null || favoriteId == 0) {
                request(0, UrlUtils.buildUrl(
                        String.format("/favorite/add/%1$s/%2$s", 3, templateId)), null, false, TYPE_FAVORITE_ADD);
            } else {
                request(0, UrlUtils.buildUrl(
                        String.format("/favorite/remove/%1$s", favoriteId)), null, false, TYPE_FAVORITE_REMOVE);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share SDK results come back through this callback, so they are forwarded to the helper
        // before the base class sees them.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResponseFail(int requestCode, int type) {
        super.onResponseFail(requestCode, type);
        // Only take-task failures get a specific toast here, and other codes are left to the base
        // class. Code 304 also disables the button and shows "no more", because no places are
        // left.
        if (type == TYPE_TAKE_TASK) {
            switch (requestCode) {
                case 302:// 任务提前
                    ToastUtils.showWithIcon(this, getString(R.string.multitask_get_before), 0,
                            R.drawable.icon_tips_fail_new);
                    break;
                case 304:// 任务名额不足
                    ToastUtils.showWithIcon(this, getString(R.string.multitask_get_noremain), 0,
                            R.drawable.icon_tips_lose_new);
                    getButton.setEnabled(false);
                    getButton.setText(R.string.multitask_nomore);
                    break;
                case 305:// 隶属区域不匹配
                    ToastUtils.showWithIcon(this, getString(R.string.multitask_get_areamiss), 0,
                            R.drawable.icon_tips_fail_new);
                    break;
                case 306:// 任务下线
                    ToastUtils.showWithIcon(this, getString(R.string.multitask_get_offline), 0,
                            R.drawable.icon_tips_lose_new);
                    break;
            }
        }
    }

    @Override
    protected void onNetworkFail(int responseType) {
        Log.d("", "====== h networkFail");
        super.onNetworkFail(responseType);
        showNoNetwork(responseType);
    }

    /**
     * Only a failed task-info request shows the no-network panel and the WebView error state.
     * Failed take or favorite requests leave the page as it is.
     */
    private void showNoNetwork(int type) {
        if (type == TYPE_TASK_INFO) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.showLoadError();
        }
    }

    // 查询本地数据库中是否已有该任务
    private boolean isTaskFinished(int taskId) {
        if (taskManager == null) taskManager = new DynamicTaskManager(context);
        return taskManager.hasTask(taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed first, so the delayed location timeout cannot reach
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * The dialog is built once and reused. Because it cannot be cancelled, the user has to choose
     * either retry or back.
     */
    private void showLocationDialog(final Context context) {
        if (locationDialog == null) {
            locationDialog = new BaseDialog(context, R.style.baseDialog);
            locationDialog.setCancelable(false);
            locationDialog.setTitleText(getString(R.string.location_fail_title));
            locationDialog.setMessage(getString(R.string.location_fail_hint));
            locationDialog.setPositiveButton(getString(R.string.re_locate),
                    new LocationRetryListener(this));
            locationDialog.setNegativeButton(getString(R.string.back),
                    new LocationBackListener(this));
        }
        locationDialog.show();
    }

    /**
     * Starts the location helper (reused after the first call), asks the application for a
     * location, and posts an empty message that the handler receives after 3000 ms.
     */
    final void startLocation() {
        if (locationHelper == null)
            locationHelper = ImageLoaderHelper.getInstance(this);
        locationHelper.start();
        ((App) getApplication()).requestLocation();

        handler.sendMessageDelayed(handler.obtainMessage(), 3 * 1000);
    }

    @Override
    protected void onRequestStart() {
        super.onRequestStart();
        shareButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
    }
}
