/*
 * Hosts a task form rendered by React Native. onCreate reads the task from the intent extras and
 * builds the form URL, and onStart starts the React app with the task ids and address as initial
 * props. The submit and save buttons only send a checkFormData event to the JavaScript side, and
 * submitType records which button was pressed. The form data then goes to the server through
 * submitFormData, which adds the current coordinates, or into the local task database through
 * saveTaskLocally. Server results arrive through the onRequest callbacks below, which open the
 * success page, an error page or a dialog.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.Constants;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.LibConfig;
import com.welvevio.libs.widget.dialog.ActionDialog;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseReactActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.multitask.helper.bundle.BundleFileLoader;
import com.welvevio.suishouzhuan.multitask.helper.DynamicTaskFactory;
import com.welvevio.suishouzhuan.multitask.helper.OperationProvider;
import com.welvevio.suishouzhuan.multitask.helper.TaskNavigator;
import com.welvevio.suishouzhuan.multitask.helper.TaskUrlHelper;
import com.welvevio.suishouzhuan.multitask.react.ReactEventEmitter;
import com.welvevio.suishouzhuan.multitask.react.TaskReactPackage;
import com.welvevio.suishouzhuan.multitask.react.date.DateReactPackage;
import com.welvevio.suishouzhuan.multitask.react.image.ImageReactModule;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.task.activity.DoingTaskActivity;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.network.task.FeedbackUploadTask;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.vega.model.template.TaskFormData;
import com.welvevio.vega.model.template.TaskInfo;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTaskNewActivity extends BaseReactActivity{

    private static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Reused for each launch of LoginActivity or HomeActivity and holds only the last Intent
     * built. It is not the Intent that getIntent returns.
     */
    Intent intent;
    /**
     * Loading indicator shown while the React form starts in loadReactView. loadingDialogHelper is
     * a separate indicator, shown during image upload and dismissed when a request finishes,
     * succeeds or fails.
     */
    ImageLoaderHelper loadingHelper;
    ImageLoaderHelper loadingDialogHelper;

    private LinearLayout timeLayout;//有效时间布局view
    private TextView  timeTextView;//有效时间textView


    /* 1:提交 2:保存 */
    int submitType;
    private ReactRootView reactRootView;
    private TaskInfo taskInfo;
    int templateId;
    RelativeLayout titleLayout;
    private Button submitButton;
    /**
     * Same object as this, set first in onCreate and used as the Context throughout.
     */
    Context context21;
    private LinearLayout noNetworkLayout;
    private ImageButton leftButton;
    TextView titleTextView;
    /**
     * Form JSON that submitFormData wraps in a TaskFormData. It must hold the form data before
     * that method runs.
     */
    String formDataJson;
    /**
     * Each parse in saveTaskLocally and uploadFormImages replaces this list with a new one, so the
     * clear() before it only empties the old list.
     */
    private List<PhotoItem> formItems = new ArrayList<>();
    private DynamicTaskManager dynamicTaskManager;
    /**
     * Form page URL. readIntentExtras first passes it through TaskUrlHelper, then appends query
     * parameters, and generateLocalUrl later receives the same value.
     */
    private String url = null;
    /**
     * Location address at startup, or null when LocationUtils has none. It goes URL-encoded into
     * the query and unencoded as the address initial prop.
     */
    private String address = null;
    private Button saveButton;
    LinearLayout submitLayout;
    private ImageReactModule imageModule;
    /**
     * Title bar height converted from pixels to dp; it is only stored here.
     */
    float titleHeight = 0;
    /**
     * loadReactView calls startReactApplication only while this is false, and onStart calls
     * loadReactView on every start.
     */
    boolean reactStarted;
    private boolean isWanted = false;//是否是想做列表
    /**
     * Value passed to the submit-success page when taskInfo is null. It comes from the
     * isWantedNeedCheck extra and defaults to 0.
     */
    private int isWantedNeedCheck = 0;

    /**
     * Order matters. readIntentExtras needs context21, which is set just above, and fills
     * taskInfo, which initViews reads for the title. initViews must run before bindClickListeners
     * and showTaskValidTime, which use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("====== onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_task_new_activity);
        context21 = this;
        dynamicTaskManager = new DynamicTaskManager(this);
        readIntentExtras();
        initViews();
        bindClickListeners();
        showTaskValidTime();
    }


    /**
     * Builds the final form URL from the url extra and appends nothing when that extra is null or
     * empty. clientH is the window height minus the status bar height, so 1920 and 72 give
     * clientH=1848.
     */
    private void readIntentExtras() {
        int windowH = DisplayUtils.getWindowHeight(context21);//activity总高度
        url = getIntent().getStringExtra("url");
        url = TaskUrlHelper.processUrl(url);//处理URL
        float height = getResources().getDimension(R.dimen.title_height);
        titleHeight = DisplayUtils.px2dip(this, height);
        // Defaults to 0 when the extra is absent. It is sent both as taskform in the URL and as
        // the taskId initial prop.
        templateId = getIntent().getIntExtra("templateId", 0);
        // Must be present: initViews reads its title, and the debug URL, loadReactView and
        // submitFormData read its task id without a null check.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
        isWanted = getIntent().getBooleanExtra("isWanted", false);
        isWantedNeedCheck = getIntent().getIntExtra("isWantedNeedCheck", 0);

        if (!StringUtils.isEmpty(url)) {
            address = null;
            if (!StringUtils.isEmpty(LocationUtils.getAddress())) {
                address = LocationUtils.getAddress();
            }
            // Debug builds add customTaskId with the task id. Both branches send the same address,
            // taskform and clientH.
            if (LibConfig.DEBUG) {
                url = url + "?address=" + encodeQueryValue(address) + "&taskform=" + templateId + "&" +
                        "customTaskId=" + taskInfo.getTaskId() + "&clientH=" + (windowH - DisplayUtils.getStatusBarHeight(this));
            } else {
                url = url + "?address=" + encodeQueryValue(address) + "&taskform=" + templateId
                        + "&clientH=" + (windowH - DisplayUtils.getStatusBarHeight(this));
            }
            LogUtils.d("url=" + url);
        }
        loadingHelper = ImageLoaderHelper.create(this);
    }

    /**
     * Returns the UTF-8 form encoding of a query value, or an empty string for null; for example
     * "A B&C" becomes "A+B%26C". The catch only satisfies the checked exception, because every
     * Java platform must support UTF-8.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Finds the views and builds the React instance manager, which loads index.android.bundle
     * through BundleFileLoader with developer support off and starts in the RESUMED lifecycle
     * state. imageModule is added as a package and also kept in a field, because onActivityResult
     * forwards results to it.
     */
    private void initViews() {
        setTitleBarVisible(false);
        loadingDialogHelper = ImageLoaderHelper.create(context21, false);
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(taskInfo.getTitle());
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        reactRootView = (ReactRootView) findViewById(R.id.reactRootView);
        imageModule = new ImageReactModule(this);
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(new BundleFileLoader(this).getBundleFile("index.android.bundle"))
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new TaskReactPackage(this))
                .addPackage(new DateReactPackage(this))
                .addPackage(imageModule)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        submitButton = (Button) findViewById(R.id.submitButton);
        saveButton = (Button) findViewById(R.id.saveButton);

        // In want-list mode the save button is hidden, which leaves only submit.
        if (isWanted) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
    }

    /**
     * All four controls route to onClick below, which dispatches on the view id.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    /**
     * 显示有效时间
     */
    private void showTaskValidTime() {
        // When taskInfo is null or has no valid time, the time row keeps the visibility set in the
        // layout.
        if (taskInfo != null && !StringUtils.isEmpty(taskInfo.getTaskValidTime())) {
            timeLayout.setVisibility(View.VISIBLE);
            timeTextView.setText(taskInfo.getTaskValidTime());
        }
    }

    @Override
    protected void onStart() {
        LogUtils.e("====== onStart");
        super.onStart();

        loadReactView();
    }

    /**
     * Called from onStart and from a tap on the no-network layout. Without a network it shows the
     * failure view and starts nothing. With one it writes the local copy of the form URL, then
     * starts the React module named taskInfo with the base URL, templateId as taskId, the address,
     * and the task id as drawTaskId.
     */
    private void loadReactView() {
        if (NetworkUtil.isNetworkAvailable(context21)) {
            if (reactInstanceManager != null && !reactStarted) {
                loadingHelper.show();
                TaskUrlHelper.generateLocalUrl(context21, url, TaskUrlHelper.getLocalPath(context21));
                Bundle bundle = new Bundle();
                bundle.putString("url", Constants.URL);
                bundle.putInt("taskId", templateId);
                bundle.putString("address", address);
                bundle.putInt("drawTaskId", taskInfo.getTaskId());
                reactRootView.startReactApplication(reactInstanceManager, "taskInfo", bundle);
            }
        } else {
            showNetworkFail();
        }
    }

    /**
     * 提交表单
     */
    final void submitFormData() {
        // The path takes longitude, latitude and task id in that order. For example 116.4, 39.9
        // and 42 give /template/newSubmitTask/116.4/39.9/42, which getFullUrl then completes.
        String submitUrl = "/template/newSubmitTask/%1$s/%2$s/%3$s";
        submitUrl = String.format(submitUrl, LocationUtils.getLongitude(), LocationUtils.getLatitude(), taskInfo.getTaskId());
        submitUrl = UrlUtils.getFullUrl(submitUrl);
        LogUtils.d("url============" + submitUrl);
        TaskFormData taskFormData = new TaskFormData();
        taskFormData.setOffLine(false);
        taskFormData.setFormDataJson(formDataJson);
        LogUtils.d("taskData====" + taskFormData.toString());
        JSONObject jsonObject = null;
        // If the JSON conversion fails, only the stack trace is printed and jsonObject is still
        // null when passed to sendRequest.
        try {
            jsonObject = new JSONObject(JsonUtils.toJson(taskFormData));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as request type 1 with the last argument false; the outcome comes back through the
        // onRequest callbacks below.
        sendRequest(1, submitUrl, jsonObject, false);
    }

    /**
     * @param view 点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int buttonId = view.getId();
        if (buttonId == R.id.leftButton) {
            showSaveHintDialog();
        } else if (buttonId == R.id.submitButton) {
            // When NetworkUtils reports no network, submit and save are blocked with
            // LocationDialogs. submitTask and saveTask then check again with NetworkUtil and
            // report a failure in their own way.
            if (!NetworkUtils.isAvailable(context21)) {
                LocationDialogs.show(context21);
                return;
            }
            submitTask();//提交
        } else if (buttonId == R.id.saveButton) {
            if (!NetworkUtils.isAvailable(context21)) {
                LocationDialogs.show(context21);
                return;
            }
            saveTask();//保存
        } else if (buttonId == R.id.noNetworkLayout) {
            // Tapping the no-network view retries loading the form.
            loadReactView();
        }
    }

    /**
     * 保存成功提示
     */
    private void showSaveSuccessDialog() {
        // Not cancelable, so the user must choose between checking the saved task and going back
        // home.
        BaseDialog baseDialog = new BaseDialog(context21, R.style.baseDialog);
        baseDialog.setTitleRes(R.string.hint);
        baseDialog.setCancelable(false);
        baseDialog.setMessageRes(R.string.dynamic_task_save_success_content);
        baseDialog.setLeftButton(getString(R.string.check), new CheckSaveListener(this, baseDialog));
        baseDialog.setRightButton(getString(R.string.back_home), new BackHomeListener(this, baseDialog));
        baseDialog.show();
    }

    /**
     * 保存任务数据到本地
     *
     * @param url
     * @param formDataJsonArray
     */
    private void saveTaskLocally(String url, String formDataJsonArray) {
        // This local variable shadows the field. It stays an empty string when the array is empty
        // or exactly "[]", so such a task is saved with an empty form JSON.
        String formDataJson = "";
        if (!StringUtils.isEmpty(formDataJsonArray) && !formDataJsonArray.equals("[]")) {
            formItems.clear();
            formItems = OperationProvider.parseFormItems(formDataJsonArray);
            formDataJson = JsonUtils.toJsonString(formItems);
        }
        // Each task id is saved at most once. A second save does not call save again; it shows the
        // failure toast and closes the screen.
        if (!isTaskSaved(taskInfo.getTaskId())) {
            dynamicTaskManager.save(DynamicTaskFactory.create(taskInfo, url, formDataJson));
            showSaveSuccessDialog();
        } else {
            ToastUtils.show(context21, getString(R.string.mytask_save_failed), 1);
            finish();
        }
    }

    /**
     * 判断任务是否保存
     *
     * @param taskId
     * @return
     */
    private boolean isTaskSaved(int taskId) {
        // Recreates the manager when the field is null, so isSaved always has one to query.
        if (dynamicTaskManager == null) {
            dynamicTaskManager = new DynamicTaskManager(context21);
        }
        return dynamicTaskManager.isSaved(taskId);
    }

    /**
     * 保存任务数据
     */
    private void saveTask() {
        // When not logged in, it only opens LoginActivity. With a network it records submitType 2,
        // refreshes the local form URL and asks the JavaScript form to check its data through the
        // checkFormData event; no data is stored here.
        if (UserSession.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(context21)) {
                submitType = 2;
                TaskUrlHelper.generateLocalUrl(context21, url, TaskUrlHelper.getLocalPath(context21));
                ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "checkFormData", null);
            } else {
                ToastUtils.show(context21, getString(ResourceUtil.getStringId(context21, "adq_network_fail")), 0);
            }
        } else {
            intent = new Intent(context21, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 提交任务数据
     */
    final void submitTask() {
        // Same flow as saveTask but with submitType 1. A missing network opens the submit-failure
        // dialog, which has a resubmit button, instead of a toast.
        if (UserSession.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(context21)) {
                submitType = 1;
                TaskUrlHelper.generateLocalUrl(context21, url, TaskUrlHelper.getLocalPath(context21));
                ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "checkFormData", null);
            } else {
                showSubmitFailDialog(getString(R.string.task_submit_fail_content), getString(R.string.task_submit_fail));
            }
        } else {
            intent = new Intent(context21, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 退出前提示保存
     */
    protected void showSaveHintDialog() {
        // Shown for the title bar's back button and for the system back key while the title bar is
        // visible. The cancel and confirm listeners receive both this activity and the dialog.
        BaseDialog baseDialog = new BaseDialog(this, R.style.baseDialog);
        baseDialog.setTitleRes(R.string.hint);
        baseDialog.setMessageRes(R.string.task_save_hint);
        baseDialog.setLeftButton(getString(R.string.cancel), new CancelExitListener(this, baseDialog));
        baseDialog.setRightButton(getString(R.string.ok), new ConfirmExitListener(this, baseDialog));
        baseDialog.show();
    }

    /**
     * 提交失败，重新提交、确定按钮
     */
    private void showSubmitFailDialog(String message, String title) {
        // Not cancelable. The caller supplies the title and message, while the buttons are always
        // resubmit and OK.
        BaseDialog baseDialog = new BaseDialog(context21, R.style.baseDialog);
        baseDialog.setCancelable(false);
        baseDialog.setTitleText(title);
        baseDialog.setMessageText(message);
        baseDialog.setLeftButton(getString(R.string.repeat_submit), new RepeatSubmitListener(this, baseDialog));
        baseDialog.setRightButton(getString(R.string.ok), new OkSubmitFailListener(this, baseDialog));
        baseDialog.show();
    }

    /**
     * 错误dialog
     *
     * @param message
     * @param title
     */
    private void showErrorDialog(String message, String title) {
        // Single-button dialog with setCancelable(false). Its one button is labelled back home,
        // and its listener receives this activity.
        ActionDialog actionDialog = new ActionDialog(context21, R.style.baseDialog,
                new BackHomeErrorListener(this));
        actionDialog.setCancelable(false);
        actionDialog.setTitleText(title);
        actionDialog.setMessageText(message);
        actionDialog.setButtonText(getString(R.string.back_home));
        actionDialog.show();
    }

    /**
     * 返回首页
     */
    final void goHome() {
        // Closes the detail and doing-task screens held in ActivityStack, then opens HomeActivity
        // with switchTab true and position 0. Finishing itself afterwards keeps back from
        // returning to the form.
        ActivityStack.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
        ActivityStack.getInstance().finishActivity(DoingTaskActivity.class);
        intent = new Intent(context21, HomeActivity.class);
        intent.putExtra("switchTab", true);
        intent.putExtra("position", 0);
        startActivity(intent);
        finish();
    }

    /**
     * 上传表单图片
     *
     * @param formDataJsonArray
     */
    private void uploadFormImages(String formDataJsonArray) {
        // The parsed list replaces formItems even without a network; in that case the upload
        // simply does not start and no message is shown. The upload task gets the list and
        // processSequence false, reports to UploadCallback, and execute is called with an empty
        // JSONObject array.
        formItems.clear();
        formItems = OperationProvider.parseFormItems(formDataJsonArray);
        boolean processSequence = false;
        if (NetworkUtil.isNetworkAvailable(context21)) {
            loadingDialogHelper.show();
            FeedbackUploadTask uploadTask = new FeedbackUploadTask(
                    context21, new UploadCallback(DynamicTaskNewActivity.this), processSequence, formItems);
            uploadTask.execute(new JSONObject[0]);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request code 1 repeats the checkFormData round-trip
        // that submitTask and saveTask use, and every other code goes to imageModule.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                TaskUrlHelper.generateLocalUrl(context21, url, TaskUrlHelper.getLocalPath(context21));
                ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "checkFormData", null);
            } else {
                imageModule.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onRequestFinish(int requestType) {
        super.onRequestFinish(requestType);
        // Every finished request dismisses the upload dialog after the superclass handling.
        loadingDialogHelper.dismiss();
    }

    @Override
    protected void onNetworkError(int requestType) {
        super.onNetworkError(requestType);
        // Shows the retry view but, unlike onReactLoadError, leaves the React view visible.
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestSuccess(JSONObject jsonObj, int requestType) {
        // On success, ActivityStackHelper closes all stacked activities before the submit-success
        // page opens. That page gets the task's audit days, or isWantedNeedCheck when taskInfo is
        // null.
        loadingDialogHelper.dismiss();
        ActivityStackHelper.finishAll();
        TaskNavigator.toSubmitSuccess(context21, taskInfo != null ? taskInfo.getAuditDays() : isWantedNeedCheck);
        LogUtils.d("jsonObj=" + jsonObj.toString());
    }

    @Override
    public void onBackPressed() {
        // A visible title bar means the native screen handles back by showing the save hint.
        // Otherwise the key goes to JavaScript as a preventAndroidEvent event. super.onBackPressed
        // is never called, so the activity does not close by itself here.
        if (titleLayout.getVisibility() == View.VISIBLE) {
            showSaveHintDialog();
        } else {
            ReactEventEmitter.sendEvent(reactInstanceManager.getCurrentReactContext(), "preventAndroidEvent", null);
        }
    }

    /**
     * Posts the work to the main thread, so callers may run on other threads; showErrorOnUi and
     * setLoadingVisible work the same way.
     */
    public void showMessage(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

    @Override
    protected void onRequestError(int errorCode, int requestType) {
        // Code 306 opens the error page. For 11000 the text from getErrorMessage is split on "&&"
        // into title and message, so "Closed&&Task ended" gives title Closed and message Task
        // ended. Text with no separator uses the default hint title, and empty text shows nothing.
        // 10000 adds nothing beyond the superclass, and any other code offers resubmission.
        loadingDialogHelper.dismiss();
        super.onRequestError(errorCode, requestType);
        if (errorCode == 306) {
            TaskNavigator.toErrorPage(context21);
        } else if (errorCode == 11000) {
            if (!StringUtils.isEmpty(getErrorMessage())) {
                String errorInfos[] = getErrorMessage().split("&&");
                if (errorInfos.length > 1) {
                    showErrorDialog(errorInfos[1], errorInfos[0]);
                } else {
                    showErrorDialog(errorInfos[0], getString(R.string.hint));
                }
            }
        } else if (errorCode != 10000) {
            showSubmitFailDialog(getString(R.string.task_submit_fail_content), getString(R.string.task_submit_fail));
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("====== onDestroy");
        super.onDestroy();
    }

    public void showErrorOnUi(final String error) {
        runOnUiThread(new ShowErrorRunnable(this, error));
    }

    /**
     * Replaces the form with the no-network view, whose click calls loadReactView again.
     */
    final void onReactLoadError() {
        Log.d("", "====== react webViewLoadingError");
        ToastUtils.show(context21, context21.getString(R.string.adq_network_fail), 0);
        reactRootView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void onReactLoadSuccess() {
        Log.d("", "====== react webViewLoadingSuccess");
        // The submit and save bar appears only once the form has loaded.
        submitLayout.setVisibility(View.VISIBLE);
        reactRootView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * Any result from the React side counts as a successful load. content is only logged, and
     * requestType is ignored.
     */
    private void onReactResult(String content, int requestType) {
        onReactLoadSuccess();
        LogUtils.d("------ result:" + content);
    }

    public void setLoadingVisible(final boolean visible) {
        runOnUiThread(new SetLoadingRunnable(this, visible));
    }

    /**
     * This and the following lifecycle overrides only log the event and defer to the superclass.
     */
    @Override
    protected void onPause() {
        LogUtils.e("====== onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.e("====== onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtils.e("====== onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        LogUtils.e("====== onRestart");
        super.onRestart();
    }

    /**
     * super.onNewIntent does not replace what getIntent returns, so the extras read in onCreate
     * stay in effect.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.e("====== onNewIntent");
        super.onNewIntent(intent);
    }

}
