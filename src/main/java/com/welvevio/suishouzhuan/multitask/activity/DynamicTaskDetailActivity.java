/*
 * Shows one task template's details, lets the signed-in user take the task, open it, favorite it
 * or share it, and decides the main button's state from each server response. The template id
 * comes from the launching intent, and every onStart fetches task info using the current location
 * code or a fixed segment when location is unavailable. applyTaskResult is the single response
 * sink: it switches on the request code and updates both the views and the shared fields
 * actionType, taskId, favoriteId and taskInfo that the click handlers read later. Starting a
 * location-bound task first asks for a fresh location fix, and a handler timeout races the app's
 * location callback to decide between opening the task page and showing the relocate dialog.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.social.share.helper.ShareHelper;
import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.DensityUtil;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.vega.model.template.CustomResult;
import com.welvevio.vega.model.template.TaskInfo;
import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 多任务明细页
 */
public class DynamicTaskDetailActivity extends BaseRequestActivity {

    /**
     * Request codes passed as the last argument of sendRequest and matched again in
     * applyTaskResult, showNoNetworkState and onActivityResult; REQUEST_LOGIN is only used as the
     * startActivityForResult code for the login screen.
     */
    private static final int REQUEST_TASK_INFO = 0;
    private static final int REQUEST_TAKE_TASK = 1;
    private static final int REQUEST_LOGIN = 2;
    private static final int DIFFICULTY_SIMPLE = 0;
    private static final int DIFFICULTY_NORMAL = 1;
    private static final int REQUEST_ADD_FAVORITE = 3;
    private static final int REQUEST_REMOVE_FAVORITE = 4;

    /**
     * What a tap on getButton does; these values are also reused as handler message codes, next to
     * the separate code 3 used as the location timeout.
     */
    private static final int ACTION_GET_TASK = 0;
    private static final int ACTION_START_TASK = 1;

    /**
     * Read once from the "TEMPLATE_ID" extra, defaulting to 0, and used in every task-info,
     * take-task and add-favorite URL.
     */
    private int templateId;
    /**
     * Null means the template is not a favorite; a non-null id is the one the remove request
     * needs, and the favorite button's selected state always mirrors this null check.
     */
    private Integer favoriteId;
    private TaskInfo taskInfo;
    private ShareHelper shareHelper;
    private String taskTitle;
    /**
     * Set only in applyTaskResult; a branch that disables the button leaves the previous value in
     * place.
     */
    private int actionType = ACTION_GET_TASK;
    /**
     * 0 means the user holds no task from this template; a non-zero value comes from the task-info
     * response or the take-task result and is passed on to the task page.
     */
    private int taskId = 0;
    /**
     * Task URL from the latest task-info response, forwarded to DynamicTaskNewActivity.
     */
    private String url = "";
    /**
     * When true, starting the task goes through startLocating and waits for a location fix instead
     * of opening the task page directly.
     */
    private boolean locationEnabled;
    /**
     * Preview URL for the rule page; it stays null until the first task-info response arrives.
     */
    private String urlPreview;

    private TextView descTextView;
    private Button getButton;
    private TextView titleTextView;
    private TextView agreementTextView;
    private TextView difficultTextView;
    private TextView restTextView;
    private TextView bonusTextView;
    private TextView taskRuleTextView;
    TextView endDateTextView;
    private ImageButton favoriteImageButton;
    private ImageButton shareImageButton;
    private ImageButton backImageButton;
    private TextView timeTextView;
    private TextView auditTextView;
    private LinearLayout baseInfoLayout;
    private LinearLayout timeLayout;
    private View noNetworkLayout;
    private View contentLayout;

    /**
     * Created lazily by isTaskFinished and then reused for every local finished-state lookup.
     */
    private DynamicTaskManager taskManager;
    ImageLoaderHelper locationHelper;
    /**
     * Built on first use by showLocationFailDialog and reused afterwards, so its buttons are wired
     * only once.
     */
    BaseDialog locationFailDialog;
    Context context;

    /**
     * Holds the activity only through a weak reference, so delayed messages cannot keep a finished
     * activity alive.
     */
    Handler handler = new TaskDetailHandler(this);
    /**
     * -1 means no action is waiting; set before a take or start so the location callback knows
     * whether to open the task page once a fix arrives.
     */
    int pendingAction = -1;
    /**
     * Records whether the last task-info request went out without a location code; takeTask uses
     * it to show the relocate dialog instead of the wrong-area toast.
     */
    private boolean useDefaultLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before bindClickListeners sets listeners on them,
        // and templateId must be loaded before onStart sends the first task-info request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multitask_detail_activity);
        context = this;
        App app = (App) getApplication();
        app.startLocation();
        initViews();
        bindClickListeners();
        loadTemplateId();
        // The guide is shown only while the preference flag for this key reports a first show.
        if (AppPrefsUtils.isFirstShow(context, "TASK_DETAIL_PAGE_TYPE")) {
            GuideUtils.showGuide(context, "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the page becomes visible, so coming back from the task page or any other
        // screen rebuilds the button state from a fresh response.
        requestTaskInfo();
    }

    private void loadTemplateId() {
        templateId = getIntent().getIntExtra("TEMPLATE_ID", 0);
    }

    private void requestTaskInfo() {
        // Both branches set useDefaultLocation as well as the URL, so the flag always describes
        // the most recent request; for example, template 12 without location gives
        // "/template/taskinfo/12/ss".
        String url = "";
        if (LocationUtils.isLocationUnavailable()) {
            this.useDefaultLocation = true;
            url = UrlUtils.buildUrl(String.format("/template/taskinfo/%1$s/%2$s", templateId, "ss"));
        } else {
            this.useDefaultLocation = false;
            url = UrlUtils.buildUrl(String.format("/template/taskinfo/%1$s/%2$s", templateId, LocationUtils.getLocationCode()));
        }
        // The response arrives in handleResponse; a failure or cancellation of this code shows the
        // no-network layout through showNoNetworkState.
        sendRequest(REQUEST_TASK_INFO, url, null, true, REQUEST_TASK_INFO);
    }

    private void bindClickListeners() {
        // Every listener is this activity, so all taps end in onClick, which tells them apart by
        // view id.
        this.agreementTextView.setOnClickListener(this);
        this.backImageButton.setOnClickListener(this);
        this.shareImageButton.setOnClickListener(this);
        this.favoriteImageButton.setOnClickListener(this);
        this.getButton.setOnClickListener(this);
        this.taskRuleTextView.setOnClickListener(this);
        App app = (App) getApplication();
        // The location callback is registered here through the application object; it reaches the
        // activity only through a weak reference.
        app.setAppListener(new DynamicTaskDetailActivity.AppListenerCallback(this));

        this.noNetworkLayout.setOnClickListener(this);

        findViewById(R.id.mTitleTextView).setOnClickListener(this);
    }

    /**
     * Sends the current field values, so it must run after a task-info or take-task response has
     * set taskId and url; called directly from onClick and from the handler after a location fix.
     */
    final void openTaskNewPage() {
        Intent intent = new Intent(context, DynamicTaskNewActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("templateId", templateId);
        intent.putExtra("url", url);
        intent.putExtra("taskTitle", taskTitle);
        intent.putExtra("taskInfo", taskInfo);
        startActivity(intent);
    }

    private void initViews() {
        setTitleBarVisible(false);
        agreementTextView = (TextView) findViewById(R.id.privateTextView);
        contentLayout = findViewById(R.id.contentLayout);
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);
        shareImageButton = (ImageButton) findViewById(R.id.shareImagebutton);
        favoriteImageButton = (ImageButton) findViewById(R.id
                .favoriteImagebutton);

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
    protected void handleResponse(JSONObject response, int requestCode) {
        // Responses without a "result" key are ignored, and a JSON error is only logged, so the
        // views keep their previous state.
        if (response.has("result")) {
            try {
                String result = response.getString("result");
                applyTaskResult(result, requestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the request code given to sendRequest; REQUEST_TASK_INFO rebuilds the whole
     * page, while the other codes patch only the button, counters or favorite state.
     */
    private void applyTaskResult(String result, int requestCode) {
        if (requestCode == REQUEST_TASK_INFO) {
            taskInfo = JsonUtils.fromJson(result, TaskInfo.class);
            // Both layouts are hidden before filling, so a retry that follows a failure clears the
            // no-network view, and the time row reappears only when a valid-time string is
            // present.
            timeLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            if (taskInfo != null) {
                locationEnabled = taskInfo.isLocationEnable();
                url = taskInfo.getUrl();
                contentLayout.setVisibility(View.VISIBLE);
                taskTitle = taskInfo.getTitle();
                titleTextView.setText(taskTitle);
                bonusTextView.setText(taskInfo.getBonusStr());
                urlPreview = taskInfo.getUrlPreview();
                // Zero audit days selects the no-audit text; any other count is formatted into the
                // audit text.
                if (taskInfo.getAuditDays() != 0) {
                    auditTextView.setText(String.format(getString(R.string
                            .multitask_audit), taskInfo.getAuditDays()));
                } else {
                    auditTextView.setText(String.format(getString(R.string
                            .multitask_no_audit), taskInfo.getAuditDays()));
                }

                // The agreement link is shown only when the agreement title is non-empty, so the
                // agreement click handler only runs with a title to show.
                if (StringUtils.isEmpty((CharSequence) taskInfo.getTaskAgreement())) {
                    agreementTextView.setVisibility(View.GONE);
                } else {
                    agreementTextView.setText(taskInfo.getTaskAgreement());
                    agreementTextView.setVisibility(View.VISIBLE);
                }

                int difficult = taskInfo.getDifficulty();

                // Only values 0, 1 and 2 are mapped; any other value leaves the text the view
                // already had.
                if (difficult == 0) {
                    difficultTextView.setText(R.string
                            .multitask_difficult_simple);
                } else if (difficult == 1) {
                    difficultTextView.setText(R.string
                            .multitask_difficult_normal);
                } else if (difficult == 2) {
                    difficultTextView.setText(R.string
                            .multitask_difficult_abnormal);
                }

                // -1 selects the multitask_no_rest text, and any other value, including 0, is
                // formatted into the remaining-count text.
                if (taskInfo.getRemains() != -1) {
                    restTextView.setText(String.format(getString(R.string
                            .multitask_rest), taskInfo.getRemains()));
                } else {
                    restTextView.setText(String.format(getString(R.string
                            .multitask_no_rest), taskInfo.getRemains()));
                }

                descTextView.setText(Html.fromHtml(taskInfo.getDesc()));

                // Refreshed on every task-info response, so signing in elsewhere or another
                // device's change shows up once the page refreshes.
                favoriteId = taskInfo.getFavoriteId();
                favoriteImageButton.setSelected(favoriteId != null);

                // The share helper is built only from the first response; later refreshes keep the
                // first share data.
                if (this.shareHelper == null) {
                    this.shareHelper = new ShareHelper(this, null, taskInfo
                            .getShare(), taskInfo.getShareUrl());
                }
                taskId = taskInfo.getTaskId();
                // Button states are decided in this order: offline, then once-only rules, then
                // repeatable rules; for example a repeatable task with taskId 7 that the local
                // database marks finished and 3 remaining falls through to the get-task state.
                if (taskInfo.isOffline()) {
                    getButton.setEnabled(false);
                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                    getButton.setText(R.string.multitask_offline);
                } else if (taskInfo.isOnlyOnce()) {
                    // A once-only task already held: the server's finished flag wins, otherwise
                    // the local database decides between finished and start.
                    if (taskId != 0) {
                        if (taskInfo.isFinished()) {
                            getButton.setEnabled(false);
                            getButton.setBackgroundResource(R.drawable
                                    .btn_gray_lo);
                            getButton.setText(R.string.multitask_finished);
                        } else {
                            // Local record check through DynamicTaskManager, used when the server
                            // does not report the task as finished.
                            if (isTaskFinished(taskId)) {
                                getButton.setEnabled(false);
                                getButton.setBackgroundResource(R.drawable
                                        .btn_gray_lo);
                                getButton.setText(R.string.multitask_finished);
                            } else {
                                getButton.setEnabled(true);
                                actionType = ACTION_START_TASK;
                                getButton
                                        .setBackgroundResource(R.drawable
                                                .dynamic_starttask_btn_selector);
                                // The start selector gets 10 dp of vertical padding here, matching
                                // the padding set after a successful take.
                                getButton.setPadding(0,
                                        DensityUtil.dipToPx(this, 10), 0,
                                        DensityUtil.dipToPx(this,
                                                10));
                                getButton
                                        .setText(R.string.multitask_starttask);
                                // The valid-time row appears only when the server sends a
                                // non-empty string; it was hidden at the top of this branch.
                                if (!StringUtils.isEmpty((CharSequence) taskInfo
                                        .getTaskValidTime())) {
                                    this.timeLayout.setVisibility(View.VISIBLE);
                                    this.timeTextView
                                            .setText(taskInfo
                                                    .getTaskValidTime());
                                }
                            }
                        }
                    } else if (taskInfo.getRemains() == 0) {
                        // No task held and a remaining count of exactly 0 disables taking; -1 or
                        // any positive count keeps the get-task state.
                        getButton.setEnabled(false);
                        getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                        getButton.setText(R.string.multitask_nomore);
                    } else {
                        getButton.setEnabled(true);
                        actionType = ACTION_GET_TASK;
                        getButton.setBackgroundResource(R.drawable
                                .dynamic_gettask_btn_selector);
                        getButton.setText(R.string.multitask_gettask);
                    }
                } else {
                    // Repeatable tasks: a held task that is finished locally can be taken again,
                    // while one that is not finished can only be started.
                    if (taskId != 0) {
                        if (isTaskFinished(taskId)) {
                            // Taking again is refused only at exactly 0 remaining, so for example
                            // remains of 2 or -1 both re-enable the get-task state.
                            if (taskInfo.getRemains() == 0) {
                                getButton.setEnabled(false);
                                getButton.setBackgroundResource(R.drawable
                                        .btn_gray_lo);
                                getButton.setText(R.string.multitask_nomore);
                            } else {
                                getButton.setEnabled(true);
                                actionType = ACTION_GET_TASK;
                                getButton
                                        .setBackgroundResource(R.drawable
                                                .dynamic_gettask_btn_selector);
                                getButton
                                        .setText(R.string.multitask_gettask);
                            }
                        } else {
                            // A held repeatable task that is not yet finished switches the button
                            // to start and shows its valid time when one is present.
                            getButton.setEnabled(true);
                            actionType = ACTION_START_TASK;
                            getButton
                                    .setBackgroundResource(R.drawable.dynamic_starttask_btn_selector);
                            getButton.setPadding(0,
                                    DensityUtil.dipToPx(this, 10), 0,
                                    DensityUtil.dipToPx(this, 10));
                            getButton
                                    .setText(R.string.multitask_starttask);
                            if (!StringUtils.isEmpty((CharSequence) taskInfo
                                    .getTaskValidTime())) {
                                this.timeLayout.setVisibility(View.VISIBLE);
                                this.timeTextView.setText(taskInfo
                                        .getTaskValidTime());
                            }
                        }
                    } else if (taskInfo.getRemains() == 0) {
                        getButton.setEnabled(false);
                        getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                        getButton.setText(R.string.multitask_nomore);
                    } else {
                        getButton.setEnabled(true);
                        actionType = ACTION_GET_TASK;
                        getButton.setBackgroundResource(R.drawable
                                .dynamic_gettask_btn_selector);
                        getButton.setText(R.string.multitask_gettask);
                    }
                }
            }
            // actionType keeps its previous value whenever a branch above does not set it,
            // including when taskInfo is null, so auto-take also needs the button enabled. takeTask
            // checks taskInfo and the area again before sending anything.
            if (LibConfig.autoTakeTask && getButton.isEnabled() && actionType == ACTION_GET_TASK) {
                pendingAction = ACTION_GET_TASK;
                takeTask();
            }
        } else if (requestCode == REQUEST_TAKE_TASK) {
            // A successful take switches the button to start without refetching task info;
            // taskInfo is patched in place instead.
            CustomResult customResult = JsonUtils.fromJson(result, CustomResult.class);
            if (!LibConfig.silentMode) {
                ToastUtils.show(this, getString(R.string.multitask_get_suc), 1, R.drawable.icon_tips_ok_new);
            }
            actionType = ACTION_START_TASK;
            getButton.setBackgroundResource(R.drawable.dynamic_starttask_btn_selector);
            getButton.setPadding(0, DensityUtil.dipToPx(this, 10), 0, DensityUtil.dipToPx(this, 10));
            getButton.setText(R.string.start_task);
            // The new task id is stored both here and in taskInfo, so the task page opened next
            // receives it in both extras.
            taskId = customResult.getCustomTaskId();
            taskInfo.setTaskId(taskId);
            // Only the displayed count drops by one, e.g. 5 remaining shows 4; taskInfo keeps the
            // old number, and the -1 and 0 cases leave the text alone.
            if (taskInfo.getRemains() != -1 && taskInfo.getRemains() != 0) {
                restTextView.setText(String.format(getString(R.string.multitask_rest), taskInfo.getRemains() - 1));
            }
            // The valid time from the take result is copied into taskInfo too, so the task page
            // receives it.
            if (!StringUtils.isEmpty((CharSequence) customResult.getTaskValidTime())) {
                taskInfo.setTaskValidTime(customResult.getTaskValidTime());
                timeLayout.setVisibility(View.VISIBLE);
                timeTextView.setText(customResult.getTaskValidTime());
            }
        } else if (requestCode == REQUEST_ADD_FAVORITE) {
            ToastUtils.show(this, getString(R.string.multitask_save), 0, R.drawable.icon_tips_ok_new);
            // The response body is parsed as the new favorite id, which the next toggle sends to
            // the remove URL.
            this.favoriteId = JsonUtils.fromJson(result, Integer.class);
            favoriteImageButton.setSelected(true);
        } else if (requestCode == REQUEST_REMOVE_FAVORITE) {
            Toast t = Toast.makeText(this, R.string.multitask_unsave,
                    Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            // Clearing the id makes the next toggle send an add request.
            this.favoriteId = null;
            favoriteImageButton.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; this method then handles only the ids it knows.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.backImageButton) {
            finish();
        } else if (viewId == R.id.shareImagebutton) {
            // 分享
            if (NetworkUtil.isConnected(context)) {
                // Before the first task-info response there is no share helper, so the tap does
                // nothing.
                if (this.shareHelper != null) {
                    this.shareHelper.showShareDialog();
                }
            } else {
                ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
            }
        } else if (viewId == R.id.favoriteImagebutton) {
            // 保存任务
            toggleFavorite();
        } else if (viewId == R.id.getButton) {
            // 获取任务
            if (actionType == ACTION_GET_TASK) {// 未获取
                // Mark a pending take, then hand the login, area and location checks to takeTask.
                this.pendingAction = ACTION_GET_TASK;
                takeTask();
            } else if (actionType == ACTION_START_TASK) {// 开始任务
                if (NetworkUtil.isConnected(context)) {
                    // Location-bound tasks wait for startLocating; the location callback then
                    // sends the start message that opens the task page.
                    if (locationEnabled) {
                        pendingAction = ACTION_START_TASK;
                        startLocating();
                    } else {
                        openTaskNewPage();
                    }
                } else {
                    ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
                }
            }
        } else if (viewId == R.id.taskRuleTextView) {
            // 任务规则
            if (NetworkUtil.isConnected(context)) {
                Intent ruleIntent = new Intent(this,
                        DynamicTaskPreViewActivity.class);
                // Before the first response urlPreview is still null, and that null is passed
                // along as the URL extra.
                ruleIntent.putExtra("url", urlPreview);
                ruleIntent.putExtra("title",
                        getString(R.string.multitask_preview));
                startActivity(ruleIntent);
            } else {
                ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
            }
        } else if (viewId == R.id.noNetworkLayout) {
            // 重新获取数据
            requestTaskInfo();
        } else if (viewId == R.id.privateTextView) {
            // 承诺书
            if (NetworkUtil.isConnected(context)) {
                // Before taskInfo exists there is no agreement URL, so the tap is ignored.
                if (taskInfo != null) {
                    Intent intent = new Intent(this,
                            DynamicTaskPreViewActivity.class);
                    intent.putExtra("url", taskInfo.getTaskAgreementUrl());
                    intent.putExtra("title", taskInfo.getTaskAgreement());
                    startActivity(intent);
                }
            } else {
                ToastUtils.show(this, getString(ResourceUtil.getStringId(this, "adq_network_fail")), 0);
            }
        } else if (viewId == R.id.mTitleTextView) {
            // TODO: test address page.
            Intent it = new Intent(context, AddressActivity.class);
            it.putExtra("latitude", 22.555015);
            it.putExtra("longitude", 113.947883);
            it.putExtra("address", context.getString(R.string.test_address));
            startActivity(it);
        }
    }

    /**
     * Shared by the button, the auto-take path and the handler; it checks login first, then
     * whether the server marked the area as allowed.
     */
    final void takeTask() {
        if (UserSession.isLoggedIn()) {
            // isAreaRight comes from the last task-info response, so a stale response can still
            // refuse the take until the page refreshes.
            if (this.taskInfo != null && this.taskInfo.isAreaRight()) {
                sendRequest(REQUEST_TAKE_TASK, UrlUtils.buildUrl(String.format("/template/taketask/%1$s", templateId)),
                        null, true, REQUEST_TAKE_TASK);
            } else {
                // When the last request went out without a location code, the user is offered
                // relocation instead of the wrong-area toast.
                if (useDefaultLocation) {
                    showLocationFailDialog(context);
                } else {
                    ToastUtils.show(this, getString(R.string.multitask_get_areamiss), 1, R.drawable.icon_tips_fail_new);
                }
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // In silent mode the login screen gets a "type" extra of 1.
            if (LibConfig.silentMode) {
                intent.putExtra("type", 1);
            }
            // Uses REQUEST_LOGIN so onActivityResult refetches task info after a successful login.
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    /**
     * Chooses add or remove from favoriteId alone; the result updates the field and button in
     * applyTaskResult.
     */
    private void toggleFavorite() {
        if (UserSession.isLoggedIn()) {
            if (this.favoriteId != null) {
                // The first sendRequest argument here is 0, while the last argument carries the
                // favorite code that applyTaskResult branches on.
                sendRequest(0, UrlUtils.buildUrl(String.format("/favorite/remove/%1$s", favoriteId)),
                        null, false, REQUEST_REMOVE_FAVORITE);
            } else {
                sendRequest(0, UrlUtils.buildUrl(String.format("/favorite/add/%1$s/%2$s", 3, templateId)),
                        null, false, REQUEST_ADD_FAVORITE);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Started without a result code, so unlike takeTask a login from here does not trigger
            // an immediate refetch; the next onStart does that.
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The share helper sees every result first, since share flows may return through this
        // callback.
        if (this.shareHelper != null) {
            this.shareHelper.onActivityResult(requestCode, resultCode, intent);
        }
        // After a successful login the page is refetched so taskId, favoriteId and the button
        // reflect the signed-in user.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            requestTaskInfo();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void handleErrorCode(int requestCode, int errorCode) {
        super.handleErrorCode(requestCode, errorCode);
        // Only errorCode 1 is acted on here; the switch picks a message from the code passed as
        // requestCode, and values not listed show nothing beyond the base class handling.
        if (errorCode == 1) {
            switch (requestCode) {
                case 302:
                    ToastUtils.show(this, getString(R.string.multitask_get_before), 1, R.drawable.icon_tips_fail_new);
                    break;
                case 304:
                    ToastUtils.show(this, getString(R.string.multitask_get_noremain), 1, R.drawable.icon_tips_lose_new);
                    // Besides the toast, the button is disabled and the remaining count shown as
                    // 0, matching the nomore state applyTaskResult would set.
                    getButton.setEnabled(false);
                    getButton.setBackgroundResource(R.drawable.btn_gray_lo);
                    getButton.setText(R.string.multitask_nomore);
                    restTextView.setText(String.format(getString(R.string.multitask_rest), 0));
                    break;
                case 305:
                    ToastUtils.show(this, getString(R.string.multitask_get_areamiss), 1, R.drawable.icon_tips_fail_new);
                    break;
                case 306:
                    ToastUtils.show(this, getString(R.string.multitask_get_offline), 1, R.drawable.icon_tips_lose_new);
                    break;
            }
        }
    }

    @Override
    protected void onRequestCancelled(int requestCode) {
        // Cancellation and failure are treated the same way; only the task-info request changes
        // the layout.
        super.onRequestCancelled(requestCode);
        showNoNetworkState(requestCode);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        showNoNetworkState(requestCode);
    }

    private void showNoNetworkState(int requestCode) {
        if (requestCode == REQUEST_TASK_INFO) {
            // Both layouts are made visible, and tapping the no-network layout calls
            // requestTaskInfo again.
            this.noNetworkLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily creates the task manager with the activity context, then asks it for the stored
     * finished state of this task id.
     */
    private boolean isTaskFinished(int taskId) {
        if (taskManager == null) {
            taskManager = new DynamicTaskManager(context);
        }
        return taskManager.isFinished(taskId);
    }

    private void showLocationFailDialog(Context sContext) {
        if (locationFailDialog == null) {
            locationFailDialog = new BaseDialog(sContext, R.style.baseDialog);
            // Not cancelable, so the user must choose relocate or back; relocate dismisses first
            // and then starts a new locating attempt.
            locationFailDialog.setCancelable(false);
            locationFailDialog.setTitleText(getString(R.string.location_fail_title));
            locationFailDialog.setMessageText(getString(R.string.location_fail_hint));

            locationFailDialog.setPositiveButton(getString(R.string.re_locate), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Starts another locating round with its own timeout, so the dialog can appear
                    // again if this attempt also fails.
                    startLocating();
                }
            });
            locationFailDialog.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        locationFailDialog.show();
    }

    /**
     * Starts locating and arms a timeout: message 3 fires after 3000 ms unless onReceiveLocation
     * removes it first.
     */
    final void startLocating() {
        if (locationHelper == null) {
            locationHelper = ImageLoaderHelper.getInstance(this);
        }
        locationHelper.start();
        App app = (App) getApplication();
        app.startLocation();
        // If a fix arrives within 3000 ms the callback cancels this message; otherwise the handler
        // shows the fail dialog when location is still unavailable.
        handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including the location timeout, so no dialog or page
        // opens after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message codes: 0 takes the task, 1 opens the task page, 3 is the location timeout; each is
     * skipped once the activity has been collected.
     */
    static class TaskDetailHandler extends Handler {
        WeakReference<DynamicTaskDetailActivity> ref;

        TaskDetailHandler(DynamicTaskDetailActivity ref) {
            this.ref = new WeakReference<DynamicTaskDetailActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            DynamicTaskDetailActivity ac = ref.get();
            if (ac != null) {
                if (msg.what == ACTION_GET_TASK) {
                    // takeTask runs before pendingAction is cleared, so the take sees the same
                    // state as a direct tap.
                    ac.takeTask();
                    ac.pendingAction = -1;
                } else if (msg.what == ACTION_START_TASK) {
                    ac.pendingAction = -1;
                    ac.openTaskNewPage();
                } else if (msg.what == 3) {
                    // The timeout only shows the dialog if location is still unavailable; a fix
                    // that arrived just after the callback's window leaves the page quiet.
                    if (LocationUtils.isLocationUnavailable()) {
                        ac.showLocationFailDialog(ac);
                    }
                }
            }
        }
    }

    /**
     * Receives location events from the application and forwards them to this activity through a
     * weak reference.
     */
    static class AppListenerCallback implements App.AppListener {
        WeakReference<DynamicTaskDetailActivity> ref;

        AppListenerCallback(DynamicTaskDetailActivity ref) {
            this.ref = new WeakReference<DynamicTaskDetailActivity>(ref);
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            DynamicTaskDetailActivity ac = ref.get();
            if (ac != null) {
                // A fix counts only while the timeout is still pending; removing it here stops the
                // fail dialog, and fixes that arrive later are ignored.
                if (ac.handler.hasMessages(3)) {
                    ac.handler.removeMessages(3);
                    if (location != null) {
                        // The title is replaced with the location description only when one is
                        // present; otherwise the task title stays.
                        String locationDesc = location.getLocationDescribe();
                        if (!TextUtils.isEmpty(locationDesc)) {
                            ac.titleTextView.setText(locationDesc);
                        }
                        // Task info is refetched with the new location code, which also resets
                        // useDefaultLocation for the next takeTask.
                        ac.requestTaskInfo();
                        // Only a pending start opens the task page; a pending take just waits for
                        // the refreshed response.
                        if (ac.pendingAction == ACTION_START_TASK) {
                            ac.handler.sendEmptyMessage(ACTION_START_TASK);
                        }
                    } else {
                        // A null location is treated like a timeout and offers relocation.
                        ac.showLocationFailDialog(ac);
                    }
                }
            }
        }

        @Override
        public void onCityChanged(String code) {

        }
    }

    /**
     * Besides the base class buttons, this page also hides its base info block and the share and
     * favorite buttons.
     */
    @Override
    protected void hideActionButtons() {
        super.hideActionButtons();
        baseInfoLayout.setVisibility(View.GONE);
        shareImageButton.setVisibility(View.GONE);
        favoriteImageButton.setVisibility(View.GONE);
    }
}
