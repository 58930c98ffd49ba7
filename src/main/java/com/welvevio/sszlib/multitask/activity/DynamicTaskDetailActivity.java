/*
 * Shows one task template's server-side details and drives taking, starting, favoriting and
 * sharing it. Each onStart requests the detail for templateId, adding the current city when a
 * location is known. updateView handles each response by request code: it fills the views and sets
 * state, so the one action button either takes the task (a POST) or starts it by opening
 * DynamicTaskNewActivity. Starting a task that needs location runs startLocation first. The App
 * location listener, or a 3-second gpsHandler timeout, then decides what follows, and
 * locationPosition records which action to resume.
 */
package com.welvevio.sszlib.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.common.umeng.share.UmengShareUtils;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.Config;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.MaskUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.template.CustomResult;
import com.welvevio.vega.model.template.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态任务详情
 */
public class DynamicTaskDetailActivity extends BaseRequestActivity {

    private ImageButton backImageButton;

    private ImageButton shareImageButton;

    private ImageButton favoriteImageButton;

    /**
     * 积分
     */
    private TextView bonusTextView;

    private TextView taskRuleTextView;

    private TextView descTextView;

    private TextView endDateTextView;

    private TextView difficultTextView;
    // 静默审核
    private TextView auditTextView;

    private TextView restTextView;

    private Button getButton;

    private TextView titleTextView;

    private boolean needLocation;

    private LinearLayout timeLayout;

    private TextView timeTextView;

    private static final int GET_TASK = 0;

    private static final int START_TASK = 1;

    private static final int DIFFICULT_SIMPLE = 0;

    private static final int DIFFICULT_NORMAL = 1;

    private static final int DIFFICULT_SERIOUS = 2;

    /**
     * Which action getButton performs: GET_TASK (0) sends a take request and START_TASK (1) opens
     * the task screen. updateView assigns the literals 0 and 1, which equal those constants, so
     * they must stay in step.
     */
    private int state = 0;

    /**
     * Id of the user's own copy of the task. Zero means the server reported none, and it is
     * replaced by the id returned from a successful take.
     */
    private int taskId = 0;

    /**
     * Task URL copied from the detail response and forwarded to DynamicTaskNewActivity. Unlike the
     * local url in requestTaskDetail, this is the field.
     */
    private String url = "";

    private String taskTitle;

    private TaskInfo taskInfo;

    /**
     * Page opened by the task-rule link in DynamicTaskPreViewActivity.
     */
    private String urlPreview;

    /**
     * Created on the first successful detail response only, so later refreshes keep the first
     * share content.
     */
    private UmengShareUtils umengShareUtils;

    /**
     * Null means the task is not favorited. Otherwise it holds the id that /favorite/remove needs,
     * which is why requestSaveTask branches on null.
     */
    private Integer favoriteId;

    private TextView privateTextView;// 隐私协议

    private LinearLayout baseInfoLayout;

    /**
     * The activity itself, used as the Context for dialogs, intents and network checks.
     */
    private Context mContext;

    /**
     * Request codes passed to sendRequest, which come back through onResponseResult,
     * handlerOnError and failOperate to tell the calls apart. Code 2 is not used here because 2 is
     * the login request code in startActivityForResult.
     */
    private static final int REQUEST_MULTITASK_DETAIL = 0;

    private static final int REQUEST_GET_TASK = 1;

    private static final int REQUEST_SAVE_TASK = 3;

    private static final int REQUEST_UN_SAVE_TASK = 4;

    private View noNetworkLayout;

    private View contentLayout;

    /**
     * Template id from the TEMPLATE_ID intent extra, defaulting to 0. Every detail, take and
     * favorite URL is built from it.
     */
    private int templateId;

    /**
     * Created lazily by taskIsInDB the first time a local lookup is needed.
     */
    private DynamicTaskManager taskManager;

    /**
     * Built once by showNoLocationDialog and reused on each later failure.
     */
    private BaseDialog gpsDialog;

    /**
     * Location timeout. startLocation posts a message delayed by 3000 ms, and if no location with
     * an address arrives first, this hides the loading dialog and offers to relocate or leave.
     */
    private Handler gpsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is null when no location run has been started, so it is checked
            // before dismissing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showNoLocationDialog(mContext);
        }
    };

    /**
     * Shared spinner shown by startLocation. It is hidden either by the location listener or by
     * the gpsHandler timeout.
     */
    private LoadingDialogUtils loadingDialog;

    /**
     * 标识 定位请求 位置，解决 任务详情  定位逻辑入口非一个的问题
     */
    private int locationPosition = -1;

    /**
     * Set by requestTaskDetail when no location was available for the detail request.
     * requestGetTask uses it to choose between the location-failure dialog and the area-mismatch
     * toast.
     */
    private boolean isLocationFail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and listeners are attached only
        // after the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multitask_detail_activity);
        mContext = DynamicTaskDetailActivity.this;
        // 更新定位
        ((App) getApplication()).updateLocation();
        initView();
        setupListeners();
        // Runs before onStart, which is the first caller of requestTaskDetail, so templateId is
        // set when the first URL is built.
        getIntentData();
        // Shows the guide mask only on the first visit recorded under this key.
        if (AppInfoUtils.isFirstVisibleDiv(mContext, "TASK_DETAIL_PAGE_TYPE")) {
            MaskUtils.showTaskDetailMask(mContext, "");
        }
    }

    @Override
    protected void onStart() {
        // onStart runs on every return to the screen, so the detail and button state are reloaded
        // after DynamicTaskNewActivity or login finishes.
        super.onStart();
        //每次都需要做新的 接口请求 判断任务是否领取过
        requestTaskDetail();
    }

    private void getIntentData() {
        templateId = getIntent().getIntExtra("TEMPLATE_ID", 0);
    }

    /**
     * 请求任务详情
     */
    private void requestTaskDetail() {
        // This local url shadows the field, so the task URL kept for goNextActivity is left
        // unchanged.
        String url = "";
        // Without a location, the fixed segment "ss" takes the city's place in the path. The flag
        // is set so a later area rejection is shown as a location failure. For example, templateId
        // 7 with no fix requests /template/taskinfo/7/ss.
        if (LocationUtils.isNullLocation()) {
            isLocationFail = true;
            url = CommonUtils.getRequestAddressUrl(String.format(
                    "/template/taskinfo/%1$s/%2$s", templateId, "ss"));
        } else {
            isLocationFail = false;
            url = CommonUtils.getRequestAddressUrl(String.format(
                    "/template/taskinfo/%1$s/%2$s", templateId, LocationUtils.getCity()));
        }
        // GET on REQUEST_MULTITASK_DETAIL. The result comes back to updateView, and a network
        // failure or timeout goes to failOperate.
        sendRequest(Request.Method.GET, url, null, true, REQUEST_MULTITASK_DETAIL);
    }

    private void setupListeners() {
        privateTextView.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        favoriteImageButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        taskRuleTextView.setOnClickListener(this);
        // The App holds one location listener. Registering here replaces any earlier one, and
        // onDestroy clears it.
        App app = (App) getApplication();
        app.setLocationListener(new App.LocationListener() {

            @Override
            public void getLocationInfo() {
                // 定位成功开始做领取任务操作
                if (!LocationUtils.isNullLocationAddress()) {
                    // A usable address arrived, so the pending 3-second timeout is cancelled
                    // before it can show the failure dialog.
                    gpsHandler.removeCallbacksAndMessages(null);
                    // locationPosition is -1 until the user acts, so the update triggered in
                    // onCreate resumes nothing. Once set, the value is not reset here, so any
                    // later callback with an address reruns the same action.
                    if (locationPosition == START_TASK) {
                        goNextActivity();
                    } else if (locationPosition == GET_TASK) {
                        requestGetTask();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

        });
        noNetworkLayout.setOnClickListener(this);
        // The title view opens AddressActivity in onClick.
        findViewById(R.id.mTitleTextView).setOnClickListener(this);
    }

    /**
     * taskInfo is sent as well as customTaskId, so updateView keeps its taskId in step after a
     * successful take.
     */
    private void goNextActivity() {
        // DynamicTaskNewActivity receives the task as extras: taskId, templateId, url and title,
        // plus the whole TaskInfo serialized to JSON by GsonTools.
        Intent intent = new Intent(mContext, DynamicTaskNewActivity.class);
        intent.putExtra("customTaskId", taskId);
        intent.putExtra("templateId", templateId);
        intent.putExtra("url", url);
        intent.putExtra("taskTitle", taskTitle);
        intent.putExtra("taskInfo", GsonTools.class2String(taskInfo));
        startActivity(intent);
    }

    private void initView() {
        // The activity draws its own title bar, so the base navigation bar is hidden.
        showNavigationBar(false);
        privateTextView = (TextView) findViewById(R.id.privateTextView);
        contentLayout = findViewById(R.id.contentLayout);
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        shareImageButton = (ImageButton) findViewById(R.id.shareImagebutton);
        favoriteImageButton = (ImageButton) findViewById(R.id.favoriteImagebutton);
        bonusTextView = (TextView) findViewById(R.id.bonusTextView);
        taskRuleTextView = (TextView) findViewById(R.id.taskRuleTextView);
        endDateTextView = (TextView) findViewById(R.id.enddateTextView);
        auditTextView = (TextView) findViewById(R.id.auditTextView);
        difficultTextView = (TextView) findViewById(R.id.difficultTextView);
        restTextView = (TextView) findViewById(R.id.restTextView);
        descTextView = (TextView) findViewById(R.id.descTextView);
        getButton = (Button) findViewById(R.id.getButton);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        baseInfoLayout = (LinearLayout) findViewById(R.id.baseInfoLayout);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        // Responses without a "result" key are ignored. Otherwise the raw result string is handed
        // on, and each branch of updateView parses it to its own type.
        if (jsonObject.has("result")) {
            try {
                // 解析结果
                String result = jsonObject.getString("result");
                updateView(result, requestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateView(String result, int requestCode) {
        // Detail response: it resets the time row and the retry layout, then fills the content. A
        // null parse leaves the content as it was.
        if (requestCode == REQUEST_MULTITASK_DETAIL) {
            // 解析任务详情
            taskInfo = GsonTools.getObject(result, TaskInfo.class);
            // 处理界面逻辑
            timeLayout.setVisibility(View.GONE);
            // 无网络
            noNetworkLayout.setVisibility(View.GONE);
            if (taskInfo != null) {
                // needLocation decides in onClick whether starting the task waits for a location
                // fix.
                needLocation = taskInfo.isLocationEnable();
                url = taskInfo.getUrl();
                // 接口返回正常显示
                contentLayout.setVisibility(View.VISIBLE);
                taskTitle = taskInfo.getTitle();
                // 标题
                titleTextView.setText(taskTitle);
                // 积分
                bonusTextView.setText(taskInfo.getBonusStr());
                // 预览地址
                urlPreview = taskInfo.getUrlPreview();
                // An audit day count of zero selects the no-audit string. The count is still
                // passed to it as the format argument.
                if (taskInfo.getAuditDays() != 0) {
                    auditTextView.setText(String.format(
                            getString(R.string.multitask_audit),
                            taskInfo.getAuditDays()));
                } else {
                    auditTextView.setText(String.format(
                            getString(R.string.multitask_no_audit),
                            taskInfo.getAuditDays()));
                }
                // The agreement link is shown only when the server supplies agreement text. Its
                // click handler reads the URL from taskInfo.
                if (!StringUtils.isEmpty(taskInfo.getTaskAgreement())) {
                    privateTextView.setText(taskInfo.getTaskAgreement());
                    privateTextView.setVisibility(View.VISIBLE);
                } else {
                    privateTextView.setVisibility(View.GONE);
                }
                // 难度等级
                int difficult = taskInfo.getDifficulty();
                if (difficult == DIFFICULT_SIMPLE) {
                    difficultTextView.setText(R.string.multitask_difficult_simple);
                } else if (difficult == DIFFICULT_NORMAL) {
                    difficultTextView.setText(R.string.multitask_difficult_normal);
                } else if (difficult == DIFFICULT_SERIOUS) {
                    difficultTextView.setText(R.string.multitask_difficult_abnormal);
                }
                // A remaining count of -1 selects the no-rest string. Any other value, including
                // 0, is formatted into multitask_rest.
                if (taskInfo.getRemains() != -1) {
                    restTextView.setText(String.format(
                            getString(R.string.multitask_rest),
                            taskInfo.getRemains()));
                } else {
                    restTextView.setText(String.format(
                            getString(R.string.multitask_no_rest),
                            taskInfo.getRemains()));
                }
                // The description is HTML, so Html.fromHtml renders its markup.
                descTextView.setText(Html.fromHtml(taskInfo.getDesc()));
                favoriteId = taskInfo.getFavoriteId();
                // favoriteID
                favoriteImageButton.setSelected((favoriteId != null));
                if (umengShareUtils == null) {
                    umengShareUtils = new UmengShareUtils(
                            DynamicTaskDetailActivity.this,
                            null,
                            taskInfo.getShare(),
                            taskInfo.getShareUrl());
                }
                // The server's taskId drives the button table below. Worked cases: if the task can
                // only be done once, taskId is 0 and remains is 5, the button is a "get" button in
                // state 0. If the task is repeatable, taskId is 42, that id is in the local DB and
                // remains is 0, the button is a disabled "no more" button.
                taskId = taskInfo.getTaskId();
                // 离线任务
                if (taskInfo.isOffline()) {
                    getButton.setEnabled(false);
                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                    getButton.setText(R.string.multitask_offline);
                } else {
                    // 只能做一次
                    if (taskInfo.isOnlyOnce()) {
                        // 任务id存在
                        if (taskId != 0) {
                            // 已完成 变灰
                            if (taskInfo.isFinished()) {
                                getButton.setEnabled(false);
                                getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                                getButton.setText(R.string.multitask_finished);
                            } else {
                                // 判断是否在DB里
                                if (taskIsInDB(taskId)) {
                                    getButton.setEnabled(false);
                                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                                    getButton.setText(R.string.multitask_finished);
                                } else {
                                    getButton.setEnabled(true);
                                    state = 1;
                                    getButton.setBackgroundResource(R.drawable.dynamic_starttask_btn_selector);
                                    // The start-button background needs 10 dp of vertical padding,
                                    // converted to pixels for this screen.
                                    getButton.setPadding(0,
                                            DisplayUtils.dip2px(
                                                    DynamicTaskDetailActivity.this,
                                                    10), 0,
                                            DisplayUtils.dip2px(
                                                    DynamicTaskDetailActivity.this,
                                                    10));
                                    getButton.setText(R.string.multitask_starttask);
                                    // The validity row is shown only when the server gives a valid
                                    // time. Otherwise it stays hidden from the reset above.
                                    if (!StringUtils.isEmpty(taskInfo
                                            .getTaskValidTime())) {
                                        timeLayout.setVisibility(View.VISIBLE);
                                        timeTextView.setText(taskInfo
                                                .getTaskValidTime());
                                    }
                                }
                            }
                        } else {
                            // 任务id不存在
                            if (taskInfo.getRemains() == 0) {
                                getButton.setEnabled(false);
                                getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                                getButton.setText(R.string.multitask_nomore);
                            } else {
                                getButton.setEnabled(true);
                                state = 0;
                                getButton.setBackgroundResource(R.drawable.dynamic_gettask_btn_selector);
                                getButton.setText(R.string.multitask_gettask);
                            }
                        }
                    } else {
                        // 任务id存在
                        if (taskId != 0) {
                            // 无限次
                            // db存在
                            if (taskIsInDB(taskId)) {
                                if (taskInfo.getRemains() == 0) {
                                    getButton.setEnabled(false);
                                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                                    getButton.setText(R.string.multitask_nomore);
                                } else {
                                    getButton.setEnabled(true);
                                    state = 0;
                                    getButton
                                            .setBackgroundResource(R.drawable.dynamic_gettask_btn_selector);
                                    getButton.setText(R.string.multitask_gettask);
                                }
                            } else {
                                // db 不存在
                                getButton.setEnabled(true);
                                state = 1;
                                getButton.setBackgroundResource(R.drawable.dynamic_starttask_btn_selector);
                                getButton.setPadding(
                                        0,
                                        DisplayUtils.dip2px(
                                                DynamicTaskDetailActivity.this,
                                                10),
                                        0,
                                        DisplayUtils.dip2px(
                                                DynamicTaskDetailActivity.this,
                                                10));
                                getButton.setText(R.string.multitask_starttask);
                                if (!StringUtils.isEmpty(taskInfo
                                        .getTaskValidTime())) {
                                    timeLayout.setVisibility(View.VISIBLE);
                                    timeTextView.setText(taskInfo
                                            .getTaskValidTime());
                                }
                            }
                        } else {
                            // taskId不存在 做剩余次数判断
                            if (taskInfo.getRemains() == 0) {
                                getButton.setEnabled(false);
                                getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                                getButton.setText(R.string.multitask_nomore);
                            } else {
                                getButton.setEnabled(true);
                                state = 0;
                                getButton.setBackgroundResource(R.drawable.dynamic_gettask_btn_selector);
                                getButton.setText(R.string.multitask_gettask);
                            }
                        }
                    }
                }
            }
            // With Config.isStartTask set, a take request is sent automatically when state is
            // GET_TASK and the parsed task left the button enabled.
            if (Config.isStartTask && taskInfo != null && getButton.isEnabled() && state == GET_TASK) {
                locationPosition = GET_TASK;
                requestGetTask();
            }
        } else if (requestCode == REQUEST_GET_TASK) {
            // Take response: its custom task id becomes taskId, and it is also written into
            // taskInfo so the JSON passed by goNextActivity carries it.
            CustomResult customResult = GsonTools.getObject(result, CustomResult.class);
            // The success toast is skipped when AppConstant.APP_ID is 2.
            if (AppConstant.APP_ID != 2) {
                ToastUtils.showPictureToast(
                        DynamicTaskDetailActivity.this,
                        getString(R.string.multitask_get_suc),
                        Toast.LENGTH_LONG, R.drawable.icon_tips_ok_new);
            }
            // 领取成功
            // 变成 点击开始任务
            state = START_TASK;
            getButton
                    .setBackgroundResource(R.drawable.dynamic_starttask_btn_selector);
            getButton.setPadding(0,
                    DisplayUtils.dip2px(DynamicTaskDetailActivity.this, 10), 0,
                    DisplayUtils.dip2px(DynamicTaskDetailActivity.this, 10));
            getButton.setText(R.string.start_task);
            taskId = customResult.getCustomTaskId();
            taskInfo.setTaskId(taskId);
            // 刷新剩余量
            if (taskInfo.getRemains() != -1 && taskInfo.getRemains() != 0) {
                restTextView.setText(String.format(
                        getString(R.string.multitask_rest),
                        taskInfo.getRemains() - 1));
            }
            // A valid time returned by the take replaces the one in taskInfo and shows the time
            // row.
            if (!StringUtils.isEmpty(customResult.getTaskValidTime())) {
                taskInfo.setTaskValidTime(customResult.getTaskValidTime());
                timeLayout.setVisibility(View.VISIBLE);
                timeTextView.setText(customResult.getTaskValidTime());
            }
        } else if (requestCode == REQUEST_SAVE_TASK) {
            // 收藏成功
            ToastUtils.showPictureToast(
                    DynamicTaskDetailActivity.this,
                    getString(R.string.multitask_save),
                    Toast.LENGTH_SHORT, R.drawable.icon_tips_ok_new);
            // The add response's result is the new favorite's id. It is kept so the next tap can
            // remove that favorite.
            favoriteId = GsonTools.getObject(result, Integer.class);
            favoriteImageButton.setSelected(true);
        } else if (requestCode == REQUEST_UN_SAVE_TASK) {
            // 取消收藏
            Toast toast = Toast.makeText(DynamicTaskDetailActivity.this,
                    R.string.multitask_unsave, Toast.LENGTH_SHORT);
            // This toast is centered by hand, while the other messages go through ToastUtils
            // picture toasts.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Clearing the id makes the next tap on the favorite icon send an add request again.
            favoriteId = null;
            favoriteImageButton.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the view id picks the action.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.backImageButton) {
            finish();
        } else if (viewId == R.id.shareImagebutton) {
            // 判断网络情况
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                if (umengShareUtils != null) {
                    umengShareUtils.share();
                }
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else if (viewId == R.id.favoriteImagebutton) {
            // 此处判断用户是否登录
            requestSaveTask();
        } else if (viewId == R.id.getButton) {
            // Taking the task records GET_TASK before requestGetTask, so a retry from the location
            // dialog resumes the take.
            if (state == GET_TASK) {
                // 请求领取任务接口
                locationPosition = GET_TASK;
                requestGetTask();
            } else if (state == START_TASK) {
                if (NetWorkUtils.isConnectNetWork(mContext)) {
                    // START_TASK with needLocation waits for the location listener, or for the
                    // timeout dialog, before opening the task screen.
                    if (needLocation) {
                        locationPosition = START_TASK;
                        // 如果需要定位 进行定位
                        startLocation();

                    } else {
                        goNextActivity();
                    }
                } else {
                    showNetWorkFailMessage(mContext);
                }
            }
        } else if (viewId == R.id.taskRuleTextView) {
            // 判断网络情况
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                Intent mIntent = new Intent(this, DynamicTaskPreViewActivity.class);
                mIntent.putExtra("url", urlPreview);
                mIntent.putExtra("title", getString(R.string.multitask_preview));
                startActivity(mIntent);
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else if (viewId == R.id.noNetworkLayout) {
            // Tapping the no-network layout retries the detail request.
            requestTaskDetail();
        } else if (viewId == R.id.privateTextView) {
            // 判断网络情况
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                // Before the first detail response, taskInfo is null, so the tap does nothing.
                if (taskInfo != null) {
                    Intent mIntent = new Intent(this, DynamicTaskPreViewActivity.class);
                    mIntent.putExtra("url", taskInfo.getTaskAgreementUrl());
                    mIntent.putExtra("title", taskInfo.getTaskAgreement());
                    startActivity(mIntent);
                }
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else if (viewId == R.id.mTitleTextView) {
            // 测试 地址
            Intent intent = new Intent(mContext, AddressActivity.class);
            // Opens AddressActivity with fixed coordinates and the test_address string, whatever
            // the task is.
            intent.putExtra("latitude", 22.555015);
            intent.putExtra("longitude", 113.947883);
            intent.putExtra("address", mContext.getString(R.string.test_address));
            startActivity(intent);
        }
    }

    /**
     * 请求领取任务
     */
    private void requestGetTask() {
        // 判断用户是否登录
        if (AppUserManager.isLogin()) {
            // The take is sent only when taskInfo reports the user's area as matching. A null
            // taskInfo falls through to the failure messages.
            if (null != taskInfo && taskInfo.isAreaRight()) {
                String url = CommonUtils.getRequestAddressUrl(String.format(
                        "/template/taketask/%1$s",
                        templateId));
                sendRequest(Request.Method.POST, url, null, true,REQUEST_GET_TASK);
            } else {
                // If the detail was requested without a location, the mismatch may come from the
                // missing fix, so the relocate dialog is offered instead of the area toast.
                if (isLocationFail) {
                    // 弹出 定位失败的框
                    showNoLocationDialog(mContext);
                } else {
                    ToastUtils.showPictureToast(DynamicTaskDetailActivity.this,
                            getString(R.string.multitask_get_areamiss),
                            Toast.LENGTH_LONG, R.drawable.icon_tips_fail_new);
                }
            }
        } else {
            // Login is started with request code 2. onActivityResult reloads the detail when it
            // returns RESULT_OK. App id 2 adds the extra type 1.
            Intent mIntent = new Intent(this, LoginActivity.class);
            if (AppConstant.APP_ID == 2) {
                mIntent.putExtra("type", 1);
            }
            startActivityForResult(mIntent, 2);
        }
    }

    /**
     * 请求收藏 or 取消收藏
     */
    private void requestSaveTask() {
        // 判断用户是否登录
        if (AppUserManager.isLogin()) {
            // favoriteId chooses the call: remove by favorite id, or add with the literal 3 and
            // templateId. Both are GETs sent with the loading flag false.
            if (favoriteId != null) {
                // 取消收藏
                String url = CommonUtils.getRequestAddressUrl(String.format(
                        "/favorite/remove/%1$s",
                        favoriteId));
                sendRequest(Request.Method.GET, url, null, false, REQUEST_UN_SAVE_TASK);
            } else {
                // 进行收藏
                String url = CommonUtils.getRequestAddressUrl(String.format(
                        "/favorite/add/%1$s/%2$s",
                        3,
                        templateId));
                sendRequest(Request.Method.GET, url, null, false, REQUEST_SAVE_TASK);
            }
        } else {
            // Unlike the take path, this login is started without a result callback, so the task
            // detail is reloaded only when onStart runs again.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper gets every activity result first, for its sign-in flow.
        if (umengShareUtils != null) {
            umengShareUtils.authSSO(requestCode, resultCode, data);
        }
        // Code 2 matches the login started in requestGetTask. A successful login reloads the
        // detail so the button reflects the user.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            requestTaskDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        // Only take errors get specific handling here. Errors on other requests are left to the
        // base class.
        if (requestCode == REQUEST_GET_TASK) {
            switch (errorCode) {
                case ErrorCode.TASK_TOOK_BEFORE:
                    ToastUtils.showPictureToast(DynamicTaskDetailActivity.this,
                            getString(R.string.multitask_get_before),
                            Toast.LENGTH_LONG, R.drawable.icon_tips_fail_new);
                    break;
                case ErrorCode.TASK_NO_REMAIN:
                    // 剩余为0
                    ToastUtils.showPictureToast(DynamicTaskDetailActivity.this,
                            getString(R.string.multitask_get_noremain),
                            Toast.LENGTH_LONG, R.drawable.icon_tips_lose_new);
                    // The server reports nothing left, so the button and count are set to the
                    // exhausted state without reloading the detail.
                    getButton.setEnabled(false);
                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                    getButton.setText(R.string.multitask_nomore);
                    restTextView.setText(String.format(
                            getString(R.string.multitask_rest), 0));
                    break;
                case ErrorCode.TASK_AREA_MISMATCH:
                    // 地域不匹配
                    ToastUtils.showPictureToast(DynamicTaskDetailActivity.this,
                            getString(R.string.multitask_get_areamiss),
                            Toast.LENGTH_LONG, R.drawable.icon_tips_fail_new);
                    break;
                case ErrorCode.TASK_CLOSED:
                    // 离线
                    ToastUtils.showPictureToast(DynamicTaskDetailActivity.this,
                            getString(R.string.multitask_get_offline),
                            Toast.LENGTH_LONG, R.drawable.icon_tips_lose_new);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void networkFail(int requestCode) {
        // After the base handling, failOperate reacts only to the detail request.
        super.networkFail(requestCode);
        // 无网络状态
        failOperate(requestCode);
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        failOperate(requestCode);
    }

    private void failOperate(int requestCode) {
        // Only a failed detail load shows the retry layout. Failed take and favorite requests
        // leave the screen unchanged.
        if (requestCode == REQUEST_MULTITASK_DETAIL) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断DB中是否存在此任务id
     */
    private boolean taskIsInDB(int taskID) {
        // 打开数据库
        if (taskManager == null) {
            taskManager = new DynamicTaskManager(mContext);
        }
        return taskManager.queryTaskIsExit(taskID);
    }

    /**
     * 显示定位失败信息对话框
     */
    private void showNoLocationDialog(Context context) {
        // The dialog cannot be cancelled, so the user must relocate or leave.
        if (gpsDialog == null) {
            gpsDialog = new BaseDialog(context, R.style.baseDialog);
            // 不可取消 dialog
            gpsDialog.setCancelable(false);
            gpsDialog
                    .setTitleText(getString(R.string.location_fail_title));
            gpsDialog
                    .setContentText(getString(R.string.location_fail_hint));
            gpsDialog.setLeftButton(getString(R.string.re_locate), new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    gpsDialog.dismiss();
                    // 重新定位
                    if (locationPosition == GET_TASK) {
                        startLocation();
                    } else if (locationPosition == START_TASK) {
                        // 开始定位
                        startLocation();
                    }
                }
            });
            gpsDialog.setRightButton(getString(R.string.back), new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    gpsDialog.dismiss();
                    // Choosing back closes the whole detail screen, not just the dialog.
                    finish();
                }
            });
        }
        gpsDialog.show();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The order matters. The spinner is shown, a location update is requested, and the 3000 ms
        // timeout is posted. The listener cancels the timeout when an address arrives, and
        // otherwise gpsHandler shows the failure dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.getInstance(this);
        }
        loadingDialog.show();
        // 进行定位
        ((App) getApplication()).updateLocation();
        // 三秒后 开始判定定位状态
        gpsHandler.sendMessageDelayed(gpsHandler.obtainMessage(), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so the failure dialog cannot appear after destruction.
        // Clearing the App listener stops location callbacks from reaching this finished activity.
        gpsHandler.removeCallbacksAndMessages(null);
        ((App) getApplication()).setLocationListener(null);
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        // App id 2 hides the base info block and the share and favorite buttons. Other ids keep
        // the default layout.
        switch (appId) {
            case 2:
                baseInfoLayout.setVisibility(View.GONE);
                shareImageButton.setVisibility(View.GONE);
                favoriteImageButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

}
