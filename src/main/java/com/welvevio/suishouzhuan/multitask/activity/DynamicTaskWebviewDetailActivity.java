/*
 * Shows a task detail page whose body is a React Native "detail" component, with a native header
 * and bottom button for sharing, favoriting, taking and starting the task. onCreate reads the
 * intent extras, builds the ReactInstanceManager and wires the listeners. onStart then loads or
 * reloads the React view after syncing the task URL's cookie. Server replies pass through
 * onResponseResult into handleResult, which uses the request type to update the title, favorite
 * state and take/start button via updateButtonState. The taskStatus field set there decides
 * whether a button tap takes the task or moves on to DynamicTaskNewActivity, possibly after a
 * fresh location fix.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.social.share.config.ShareConfig;
import com.welvevio.social.share.helper.ShareHelper;
import com.welvevio.libs.LibConfig;
import com.welvevio.libs.LibConstants;
import com.welvevio.libs.manager.ActivityStack;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseReactActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.multitask.helper.TaskUrlHelper;
import com.welvevio.suishouzhuan.multitask.helper.file.BundleFileLoader;
import com.welvevio.suishouzhuan.multitask.react.DetailReactPackage;
import com.welvevio.suishouzhuan.multitask.react.ReactEventEmitter;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.vega.model.template.CustomResult;
import com.welvevio.vega.model.template.TaskInfo;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.shell.MainReactPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页-网页
 *
 */
public class DynamicTaskWebviewDetailActivity extends BaseReactActivity {

    /**
     * Request type codes that handleResult, onTaskError and showNoNetwork compare against to route
     * each reply or failure to its branch.
     */
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_GET_TASK = 1;
    private static final int TYPE_FAVORITE_ADD = 3;
    private static final int TYPE_FAVORITE_REMOVE = 4;
    /**
     * Values of taskStatus: when not taken, a button tap calls getTask; when taken, a tap starts
     * the task.
     */
    private static final int STATUS_NOT_TAKEN = 0;
    private static final int STATUS_TAKEN = 1;
    /**
     * Set to 0 when a button tap starts a take and to 1 when a tap starts a relocation before the
     * task begins; stays -1 until the first such tap.
     */
    int pendingAction = -1;
    private ImageButton backButton, shareButton, favoriteButton;
    private TextView titleTextView, timeTextView;
    private Button getButton;
    private View noNetworkLayout;
    private LinearLayout bottomLayout, timeLayout;
    /**
     * Favorite record id from the detail or the add reply; null or 0 means not favorited, which
     * makes toggleFavorite send an add instead of a remove.
     */
    private Integer favoriteId;
    private DynamicTaskManager taskManager;
    private String fixedPointGeneralize;
    /**
     * Both come from ImageLoaderHelper.getInstance(this); pageLoader is shown before the React
     * view loads and dismissed on a detail network failure, and locationHelper is shown while
     * relocating.
     */
    private ImageLoaderHelper locationHelper,pageLoader;
    private Context context23;
    private ShareHelper shareHelper;
    /**
     * Built on first use by showLocationDialog and reused afterwards.
     */
    BaseDialog locationDialog;
    /**
     * Copied from the detail's isLocationEnable; when true, starting a taken task goes through
     * relocate instead of straight to goNewTask.
     */
    private boolean locationEnabled;
    /**
     * When true, startReactView sends a "reload" event to the running component instead of
     * starting the React application again.
     */
    boolean reactLoaded;
    private TaskInfo taskInfo;
    private int templateId;
    /**
     * Starts as not taken; only updateButtonState and a successful take reply change it, and
     * branches that disable the button leave it as it was.
     */
    private int taskStatus = 0;
    private ReactRootView reactRootView;
    /**
     * Target URL for cookie syncing, from the "taskurl" extra; its cookies are synced before every
     * React load or reload.
     */
    private String taskUrl = "";

    /**
     * Static forwarder to the private showLocationDialog of the given activity.
     */
    static void access$3800(DynamicTaskWebviewDetailActivity activity, Context context) {
        activity.showLocationDialog(context);
    }

    /**
     * Static forwarder to the private handleResult, so a reply can be processed against an
     * explicit activity instance.
     */
    static void access$4100(DynamicTaskWebviewDetailActivity activity, String result, int type) {
        activity.handleResult(result, type);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.multitask_webview_detail_activity);
        context23 = DynamicTaskWebviewDetailActivity.this;
        // readIntentExtras runs first so fixedPointGeneralize is set before the guide, and
        // bindListeners must follow initViews because it uses the views initViews looks up.
        readIntentExtras();
        initViews();
        bindListeners();
        // The guide appears only when the TASK_DETAIL_PAGE_TYPE preference reports a first show,
        // and never in simple mode.
        if (AppPrefsUtils.isFirstShow(this, "TASK_DETAIL_PAGE_TYPE") && !LibConfig.simpleMode) {
            GuideUtils.showGuide(this, fixedPointGeneralize);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("onStart========================");
        // Runs on every start, so returning to this page re-syncs the cookie and reloads the
        // detail.
        startReactView();
    }

    /**
     * Without a connection it shows the network-failure state and returns before the loader
     * appears. The first run starts the "detail" component with the React detail URL and
     * templateId as taskId; once reactLoaded is true it only sends "reload".
     */
    private void startReactView() {
        // 判断网络
        if (!NetworkUtil.isConnected(this)) {
            showNetworkFail();
            return;
        }

        // reactInstanceManager is built in initViews during onCreate, so it is normally present by
        // onStart.
        if (reactInstanceManager != null) {
            // 显示加载框
            pageLoader.show();
            if (reactLoaded == true) {
                TaskUrlHelper.syncCookie(context23, taskUrl, TaskUrlHelper.getCookie(context23));
                ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "reload", null);
            } else {
                TaskUrlHelper.syncCookie(this, taskUrl, TaskUrlHelper.getCookie(context23));
                Bundle props = new Bundle();
                props.putString("url", LibConstants.REACT_DETAIL_URL);
                props.putInt("taskId", templateId);
                reactRootView.startReactApplication(reactInstanceManager, "detail", props);
            }
        }
    }

    /**
     * Also fetches both loader helpers; templateId defaults to 0 when its extra is missing, and
     * taskUrl and fixedPointGeneralize are null when theirs are.
     */
    private void readIntentExtras() {
        locationHelper = ImageLoaderHelper.getInstance(this);
        pageLoader = ImageLoaderHelper.getInstance(this);
        templateId = getIntent().getIntExtra("templateId", 0);
        taskUrl = getIntent().getStringExtra("taskurl");
        fixedPointGeneralize = getIntent().getStringExtra("isFixedPointGeneralize");
    }

    /**
     * Looks up the header, bottom bar and React root views and keeps share, favorite and the
     * bottom bar hidden until a detail arrives. It then builds the ReactInstanceManager.
     */
    private void initViews() {
        setTitleBarEnabled(false);

        //构建ReactInstanceManager
        final BundleFileLoader loader = new BundleFileLoader(this, false);

        //页面基本控件
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        shareButton = (ImageButton) findViewById(R.id.shareImagebutton);
        shareButton.setVisibility(View.GONE);
        favoriteButton = (ImageButton) findViewById(R.id.favoriteImagebutton);
        favoriteButton.setVisibility(View.GONE);
        getButton = (Button) findViewById(R.id.getButton);


        //没有网络情况
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        timeTextView = (TextView) findViewById(R.id.timeTextView);

        //react相应的控件
        reactRootView = (ReactRootView) findViewById(R.id.reactRootView);


        // Loads the JS bundle from the file path given by BundleFileLoader, with developer support
        // off. It registers the stock package plus a DetailReactPackage bound to this activity,
        // and starts in the RESUMED lifecycle state.
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(loader.getBundlePath("index.android.bundle"))
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new DetailReactPackage(this))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

    /**
     * This activity handles every click in onClick; App's location listener is replaced with one
     * bound to this activity.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        ((App) getApplication()).setLocationListener(new DetailLocationListener(this));

        noNetworkLayout.setOnClickListener(this);
    }

    /**
     * Posts a RunOnUiShowText built from this activity and the text onto the UI thread, so callers
     * need not be on it.
     */
    public void runOnUi(final String result) {
        this.runOnUiThread(new RunOnUiShowText(this, result));
    }

    @Override
    protected void onResponseResult(JSONObject obj, int type) {
        // Replies without a "result" key or with an empty result are ignored; a JSONException is
        // only printed.
        if (obj.has("result")) {
            try {
                String result = obj.getString("result");
                if (!StringUtils.isEmpty(result)) {
                    LogUtils.d("onResponseResult================================");
                    handleResult(result, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches a non-empty reply by request type: a detail fills the page, a take marks the task
     * taken, and favorite add or remove flips the star.
     */
    private void handleResult(String result, int type) {
        if (type == TYPE_DETAIL) {
            // If parsing yields null, the views stay as they are, and the auto-take check below
            // does not fire.
            taskInfo = JsonUtils.fromJson(result, TaskInfo.class);
            if (taskInfo != null) {
                titleTextView.setText(taskInfo.getTitle());

                noNetworkLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (!LibConfig.simpleMode) {
                    shareButton.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                }

                locationEnabled = taskInfo.isLocationEnable();

                if (shareHelper == null) {
                    shareHelper = new ShareHelper(this, new ShareConfig("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET"), taskInfo.getShare(),taskInfo.getShareUrl());
                }

                updateButtonState(taskInfo, getButton);
            }
            // updateButtonState has just set taskStatus and the button from the fresh detail, so
            // auto-take fires only for a task that is not yet taken and can be taken.
            if (LibConfig.autoTakeTask && taskInfo != null && getButton.isEnabled() && taskStatus == STATUS_NOT_TAKEN) {
                getTask();
            }

        } else if (type == TYPE_GET_TASK) {
            // For a take reply the button switches to the started state even if the body fails to
            // parse; only the task id and valid time need customResult.
            CustomResult customResult = JsonUtils.fromJson(result, CustomResult.class);
            if (!LibConfig.simpleMode) {
                ToastUtils.show(this, getString(R.string.multitask_get_suc), Toast.LENGTH_SHORT, R.drawable.icon_tips_ok_new);
            }
            taskStatus = STATUS_TAKEN;
            getButton.setEnabled(true);
            getButton.setSelected(true);
            getButton.setText(R.string.start_task);

            if (customResult != null && taskInfo != null) {
                taskInfo.setTaskId(customResult.getCustomTaskId());
                if (!StringUtils.isEmpty(customResult.getTaskValidTime())) {
                    taskInfo.setTaskValidTime(customResult.getTaskValidTime());
                    timeLayout.setVisibility(View.VISIBLE);
                    timeTextView.setText(customResult.getTaskValidTime());
                }

                // For example, remains 5 sends taskNumber 4 to the React view as "changeRemains",
                // while taskInfo's own remains count stays unchanged; with remains 0 nothing is
                // sent.
                if (taskInfo.getRemains() > 0) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("taskNumber", taskInfo.getRemains() - 1);
                    if (reactInstanceManager != null) {
                        ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "changeRemains", writableMap);
                    }
                }
            }
        } else if (type == TYPE_FAVORITE_ADD) {
            ToastUtils.show(this, getString(R.string.multitask_save), Toast.LENGTH_SHORT, R.drawable.icon_tips_ok_new);
            // The reply body is the new favorite id, kept so the next toggle removes it.
            favoriteId = JsonUtils.fromJson(result, Integer.class);
            favoriteButton.setSelected(true);
        } else if (type == TYPE_FAVORITE_REMOVE) {
            ToastUtils.showInfo(this, getResources().getString(R.string.multitask_unsave), Toast.LENGTH_SHORT);
            // Resetting to 0 makes the next toggle send an add.
            favoriteId = 0;
            favoriteButton.setSelected(false);
        }
    }

    /**
     * Chooses the button text, the enabled and selected flags, and taskStatus from the detail.
     * Offline disables the button. A once-only task that is already taken becomes "finished" if
     * the server or the local store marks it done, otherwise "start". An untaken task offers "get
     * task" unless remains is 0.
     */
    private void updateButtonState(TaskInfo info, Button button) {
        if (info != null) {
            // The valid-time row is hidden first and shown again only for a taken, unfinished task
            // with a non-empty valid time.
            timeLayout.setVisibility(View.GONE);
            favoriteId = info.getFavoriteId();
            // Null is checked before unboxing, so a detail without a favorite id leaves the star
            // unselected.
            if (favoriteId != null && favoriteId != 0) {
                favoriteButton.setSelected(true);
            } else {
                favoriteButton.setSelected(false);
            }

            // A nonzero taskId means the user already holds a taken task for this template.
            int taskId = info.getTaskId();
            // Offline takes precedence over every other state; taskStatus is not touched, but the
            // disabled button also fails the auto-take check.
            if (info.isOffline()) {
                button.setText(R.string.multitask_offline);
                button.setEnabled(false);
            } else {
                if (info.isOnlyOnce()) {
                    if (taskId != 0) {
                        // 只能执行一次并且已领取：已完成（服务端或本地）则不能再做
                        if (info.isFinished() || isTaskDone(taskId)) {
                            button.setText(R.string.multitask_finished);
                            button.setEnabled(false);
                        } else {
                            button.setEnabled(true);
                            button.setSelected(true);
                            taskStatus = STATUS_TAKEN;
                            button.setText(R.string.multitask_starttask);

                            if (!StringUtils.isEmpty(info.getTaskValidTime())) {
                                timeLayout.setVisibility(View.VISIBLE);
                                timeTextView.setText(info.getTaskValidTime());
                            }
                        }
                    } else {
                        // 只能执行一次并且没有领取任务
                        if (info.getRemains() == 0) {
                            button.setText(R.string.multitask_nomore);
                            button.setEnabled(false);
                        } else {
                            button.setEnabled(true);
                            button.setSelected(false);
                            taskStatus = STATUS_NOT_TAKEN;
                            button.setText(R.string.multitask_gettask);
                        }
                    }

                } else {
                    // Example: taskId 12 with hasTask(12) true and remains 3 offers "get task"
                    // again as not taken. With remains 0 the button is disabled, and if
                    // hasTask(12) is false the user resumes with "start task".
                    if (taskId != 0) {
                        // 可执行多次并且已领取
                        if (isTaskDone(taskId)) {
                            // 本地已完成，有剩余时可再次领取
                            if (info.getRemains() == 0) {
                                button.setText(R.string.multitask_nomore);
                                button.setEnabled(false);
                            } else {
                                button.setEnabled(true);
                                button.setSelected(false);
                                taskStatus = STATUS_NOT_TAKEN;
                                button.setText(R.string.multitask_gettask);
                            }
                        } else {
                            // 本地未完成，继续开始任务
                            button.setEnabled(true);
                            button.setSelected(true);
                            taskStatus = STATUS_TAKEN;
                            button.setText(R.string.multitask_starttask);

                            if (!StringUtils.isEmpty(info.getTaskValidTime())) {
                                timeLayout.setVisibility(View.VISIBLE);
                                timeTextView.setText(info.getTaskValidTime());
                            }
                        }

                    } else {
                        // 可执行多次并且没有领取任务
                        if (info.getRemains() == 0) {
                            button.setText(R.string.multitask_nomore);
                            button.setEnabled(false);
                        } else {
                            button.setEnabled(true);
                            button.setSelected(false);
                            taskStatus = STATUS_NOT_TAKEN;
                            button.setText(R.string.multitask_gettask);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first.
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.backImageButton) {// 返回
            finish();
        } else if (id == R.id.shareImagebutton) {// 分享
            if (NetworkUtil.isConnected(this)) {
                if (shareHelper != null) {
                    shareHelper.share();
                }
            } else {
                ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.favoriteImagebutton) {// 收藏
            toggleFavorite();

        } else if (id == R.id.getButton) {// 我要领取
            // Not taken: records the take action and requests it, or sends the user to login.
            if (taskStatus == STATUS_NOT_TAKEN) {
                pendingAction = 0;
                getTask();
            } else if (taskStatus == STATUS_TAKEN) {
                // Taken: starting needs a connection. If the task needs location and location is
                // unavailable, the location prompt shows instead of relocating.
                if (NetworkUtil.isConnected(this)) {
                    if (locationEnabled) {
                        if (!NetworkUtils.isLocationAvailable(this)) {
                            LocationDialogs.show(this);
                        } else {
                            // This path only shows the loader and starts a fix; goNewTask is not
                            // called directly here.
                            pendingAction = 1;
                            relocate();
                        }
                    } else {
                        goNewTask();
                    }
                } else {
                    ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), Toast.LENGTH_SHORT);
                }
            }

        } else if (id == R.id.noNetworkLayout) {// 无网络时重新加载数据

            // Retries the React load, which repeats the network check.
            startReactView();


        }

    }

    /**
     * A new dialog is built on each such failure; the left button goes home through
     * BackHomeDialogListener, and the right one is handled by GetTaskOkListener.
     */
    private void showGetTaskFailedDialog() {
        BaseDialog dialog = new BaseDialog(DynamicTaskWebviewDetailActivity.this, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        dialog.setMessageText(R.string.get_task_failed);
        dialog.setLeftButton(getString(R.string.back_home), new BackHomeDialogListener(this, dialog));
        dialog.setRightButton(getString(R.string.ok), new GetTaskOkListener(this, dialog));
        dialog.show();
    }

    /**
     * Clears LoginActivity from the stack, opens HomeActivity asking it to switch to tab position
     * 0, then closes this page.
     */
    final void goHome() {
        ActivityStack.getInstance().finishActivity(LoginActivity.class);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("switchTab", true);
        intent.putExtra("position", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the task screen with templateId, the task URL and the whole TaskInfo; it reads
     * taskInfo, so a detail must have been loaded first.
     */
    final void goNewTask() {
        Intent intent = new Intent(DynamicTaskWebviewDetailActivity.this, DynamicTaskNewActivity.class);
        intent.putExtra("templateId", templateId);
        intent.putExtra("url", taskInfo.getUrl());
        intent.putExtra("taskInfo", taskInfo);
        startActivity(intent);
    }

    /**
     * Shows the no-network layout and hides the bottom bar, share and favorite; tapping that
     * layout calls startReactView to retry.
     */
    final void onWebViewError() {
        Log.d("", "====== react webViewLoadingError");
        ToastUtils.show(DynamicTaskWebviewDetailActivity.this, getString(R.string.adq_network_fail), Toast.LENGTH_SHORT);
        noNetworkLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
    }

    /**
     * Logged in: sends the take request as TYPE_GET_TASK, e.g. templateId 42 gives the path
     * /template/taketask/42. Logged out: opens login with type 1 under request code 2, and the
     * take is not retried here.
     */
    final void getTask() {
        if (UserSession.isLoggedIn()) {
            sendRequest(1, UrlUtils.buildUrl(String.format(
                    "/template/taketask/%1$s",
                    new Object[]{templateId})), null,
                    true, TYPE_GET_TASK, false);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 隐藏布局
     */
    @Override
    protected void hideActions() {
        super.hideActions();
        // Share and favorite are made visible by handleResult, so they are hidden here along with
        // the base actions.
        shareButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
    }

    /**
     * Logged in: removes the favorite when favoriteId is set, otherwise adds it with the fixed 3
     * and templateId, e.g. /favorite/add/3/42. Logged out: opens login without waiting for a
     * result, so no request is sent.
     */
    private void toggleFavorite() {
        if (UserSession.isLoggedIn()) {
            if (favoriteId != null && favoriteId != 0) {
                sendRequest(0, UrlUtils.buildUrl(String.format(
                        "/favorite/remove/%1$s",
                        new Object[]{favoriteId})), null,
                        false, TYPE_FAVORITE_REMOVE);
            } else {
                sendRequest(0, UrlUtils.buildUrl(String.format(
                        "/favorite/add/%1$s/%2$s", new Object[]{
                                3,
                                templateId})), null,
                        false, TYPE_FAVORITE_ADD);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper sees each result before the base class; before any detail arrives there
        // is no helper to forward to.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onTaskError(int errorCode, int type) {
        super.onTaskError(errorCode, type);
        // Only take failures are handled here. 304 also disables the button with the no-more text,
        // 11000 opens the failure dialog, the other listed codes only show a toast, and unlisted
        // codes do nothing.
        if (type == TYPE_GET_TASK) {
            switch (errorCode) {
                case 304:
                    ToastUtils.show(this, getString(R.string.multitask_get_noremain), Toast.LENGTH_SHORT, R.drawable.icon_tips_lose_new);
                    getButton.setEnabled(false);
                    getButton.setText(R.string.multitask_nomore);
                    break;
                case 306:
                    ToastUtils.show(this, getString(R.string.multitask_get_offline), Toast.LENGTH_SHORT, R.drawable.icon_tips_lose_new);
                    break;
                case 305:

                    ToastUtils.show(this, getString(R.string.multitask_get_areamiss), Toast.LENGTH_SHORT, R.drawable.icon_tips_fail_new);
                    break;
                case 302:
                    ToastUtils.show(this, getString(R.string.multitask_get_before), Toast.LENGTH_SHORT, R.drawable.icon_tips_fail_new);
                    break;
                case 11000:
                    showGetTaskFailedDialog();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onNetworkFail(int type) {
        Log.d("", "====== h networkFail");
        super.onNetworkFail(type);
        // Only a detail failure shows the retry layout and dismisses the page loader; other types
        // rely on the base class.
        showNoNetwork(type);
    }

    private void showNoNetwork(int type) {
        if (type == TYPE_DETAIL) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            pageLoader.dismiss();
        }
    }

    /**
     * Builds the DynamicTaskManager on first call; a local record for taskId is read as the task
     * being done on this device.
     */
    private boolean isTaskDone(int taskId) {
        if (taskManager == null) {
            taskManager = new DynamicTaskManager(this);
        }
        return taskManager.hasTask(taskId);
    }

    /**
     * Built once and reused; it is not cancelable, so the user must choose relocate or back.
     */
    private void showLocationDialog(Context context) {
        if (locationDialog == null) {
            locationDialog = new BaseDialog(context, R.style.baseDialog);
            locationDialog.setCancelable(false);
            locationDialog.setTitleText(getString(R.string.location_fail_title));
            locationDialog.setMessageText(getString(R.string.location_fail_hint));
            locationDialog.setLeftButton(getString(R.string.re_locate), new RelocateClickListener(this));
            locationDialog.setRightButton(getString(R.string.back), new LocationBackClickListener(this));
        }
        locationDialog.show();
    }

    /**
     * Shows the location loader and asks App to start locating; bindListeners gave App a
     * DetailLocationListener for this activity.
     */
    final void relocate() {
        locationHelper.show();
        ((App) getApplication()).startLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks and dropping the handler keeps queued messages from running
        // against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Created with this activity instance; onDestroy clears and nulls it.
     */
    Handler handler = new DetailHandler(this);
}
