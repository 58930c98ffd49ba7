/*
 * Hosts a React Native task form (component "taskInfo") and turns the form's result into either a
 * server submission or a local draft. initBundle reads the task JSON and flags from the launching
 * intent. submitTaskInfo receives the form data as JSON and runs on the UI thread. With infoType
 * 1, uploadPicture sends the media through ALiYunUploadAsyncTask and then requestTaskSubmit posts
 * the form; with infoType 2, save2DB stores everything through DynamicTaskManager. formResult,
 * picInfoList and taskInfo carry state between these steps and the network callbacks, which
 * dismiss the loading dialog and show the result or failure dialogs.
 */
package com.welvevio.sszlib.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseReactActivity;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.react.utils.CallJsUtils;
import com.welvevio.sszlib.multitask.utils.DynamicTaskDialogUtils;
import com.welvevio.sszlib.multitask.utils.DynamicTaskUtils;
import com.welvevio.sszlib.multitask.utils.ImageTypeUtils;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.MaskUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.template.TaskFormData;
import com.welvevio.vega.model.template.TaskInfo;
import com.welvevio.vega.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file: DynamicTaskNewActivity
 * @description: react任务表单Activity
 */
public class DynamicTaskNewActivity extends BaseReactActivity {

    private Context mContext;
    private LoadingDialogUtils loadingDialog;
    /**
     * Raw "formInfo" string from the last submitTaskInfo call; requestTaskSubmit reads it later,
     * so it must be set before an upload finishes.
     */
    private String formResult;
    private Intent mIntent;
    /**
     * Start at -1 and are overwritten only with the count of a non-empty media list, so each keeps
     * its earlier value when a later list is empty.
     */
    private long audioFileSize = -1;
    private long videoFileSize = -1;
    private TaskInfo taskInfo;
    /**
     * Shared between uploadPicture, save2DB and onResponseResult; the response handler walks this
     * same list to delete local copies after a successful submit.
     */
    private List<PicInfoVo> picInfoList = new ArrayList<PicInfoVo>();
    private boolean isNewbieGuideTask;
    /**
     * Created lazily in taskIsInDB, so save2DB must call taskIsInDB before it uses the manager.
     */
    private DynamicTaskManager taskManager;
    private Bundle bundle;
    private String url = null;
    private boolean isWanted = false;
    /**
     * Used by onResponseResult as the audit-days value for the result dialog when taskInfo is
     * null.
     */
    private int isWantedNeedCheck = 0;

    @Override
    protected String getMainComponentName() {
        return "taskInfo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadingDialog = LoadingDialogUtils.getInstance(mContext, false);
        // Reads a field that initBundle fills from the intent, so the mask appears only if that
        // ran before this check.
        if (isNewbieGuideTask) {
            MaskUtils.showTaskMask(mContext, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState========");
        // Stores the logged-in user as JSON under "USER_INFO" so that onRestoreInstanceState can
        // put the same user back into AppUserManager.
        if (AppUserManager.getLoginUserInfo() != null) {
            UserInfo userInfo = AppUserManager.getLoginUserInfo();
            if (userInfo != null) {
                String info = GsonTools.getJsonString(userInfo);
                SharedPreferencesData.getInstance().putString("USER_INFO", info);
            }
        }

        // Tells the JS side the activity is saving state; the current React context is passed as
        // found.
        CallJsUtils.callJS(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onSaveInstanceState", null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LogUtils.e("onRestoreInstanceState========");
        // An empty or missing "USER_INFO" entry leaves the current login untouched, as does JSON
        // that does not parse to a UserInfo.
        String userInfo = SharedPreferencesData.getInstance().getString("USER_INFO", "");
        if (!StringUtils.isEmpty(userInfo)) {
            UserInfo info = GsonTools.getObject(userInfo, UserInfo.class);
            if (info != null) {
                AppUserManager.setLoginUserInfo(info);
            }
        }
    }

    @Override
    protected void initBundle() {
        // Kept so requestTaskSubmit can read "customTaskId" later; that id, default 0, also
        // overrides the task id parsed from the JSON.
        bundle = getIntent().getExtras();
        String info = getIntent().getStringExtra("taskInfo");
        if (!StringUtils.isEmpty(info)) {
            taskInfo = GsonTools.getObject(info, TaskInfo.class);
            if (taskInfo != null) {
                taskInfo.setTaskId(bundle.getInt("customTaskId", 0));
            }
        }
        isWanted = getIntent().getBooleanExtra("isWanted", false);
        isWantedNeedCheck = getIntent().getIntExtra("isWantedNeedCheck", 0);
        isNewbieGuideTask = getIntent().getBooleanExtra("isNewbieGuideTask", false);
    }

    @Override
    protected String initComponentName() {
        // Registers the same name getMainComponentName returns, so the manager and this activity
        // agree on which JS component to mount.
        WelvevioReactManager.getInstance().setComponentName("taskInfo");
        return "taskInfo";
    }

    private void requestTaskSubmit() {
        // Builds the path from current longitude, latitude and custom task id; for example 120.1,
        // 30.2 and 57 give "/template/newSubmitTask/120.1/30.2/57".
        String url = CommonUtils.getRequestAddressUrl(String.format("/template/newSubmitTask/%1$s/%2$s/%3$s", LocationUtils.getLongitude(), LocationUtils.getLatitude(), bundle.getInt("customTaskId", 0)));
        LogUtils.d("url============" + url);
        TaskFormData taskData = new TaskFormData();
        taskData.setOffLine(false);
        // Sends the form JSON as a string field with the offline flag false, not as nested JSON.
        taskData.setFormDataJson(formResult);
        LogUtils.d("taskData====" + taskData.toString());
        JSONObject jsonObject = null;
        try {
            // If the serialized TaskFormData fails to parse, jsonObject stays null and is still
            // passed to sendRequest.
            jsonObject = new JSONObject(GsonTools.class2String(taskData));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, false);
    }

    private boolean isTaskFormSuccess(String videoInfo, String voiceInfo) {
        List<PicInfoVo> videoList = ImageTypeUtils.getPictureList(videoInfo);
        List<PicInfoVo> voiceList = ImageTypeUtils.getPictureList(voiceInfo);

        if (!videoList.isEmpty()) {
            videoFileSize = videoList.size();
        }
        if (!voiceList.isEmpty()) {
            audioFileSize = voiceList.size();
        }

        // Chooses the hint text by which counts are zero: both, audio only or video only; the same
        // message fills both placeholders of the format string.
        if ((audioFileSize == 0) && (videoFileSize == 0)) {
            String message = mContext.getString(R.string.audio_file) + mContext.getString(R.string.and) + mContext.getString(R.string.video_file);
            showHintDialog(String.format(mContext.getString(R.string.file_size_equal_zero), message, message));
            return false;
        } else if ((audioFileSize == 0) && (videoFileSize > 0)) {
            String message = mContext.getString(R.string.audio_file);
            showHintDialog(String.format(mContext.getString(R.string.file_size_equal_zero), message, message));
            return false;
        } else if ((audioFileSize > 0) && (videoFileSize == 0)) {
            String message = mContext.getString(R.string.video_file);
            showHintDialog(String.format(mContext.getString(R.string.file_size_equal_zero), message, message));
            return false;
        }

        return true;
    }

    /**
     * Both buttons only dismiss, so the user stays on the form to correct the media.
     */
    private void showHintDialog(String message) {
        final BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        dialog.setContentText(message);

        dialog.setLeftButton(this.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(this.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showSaveTaskDialog() {
        final BaseDialog dialog = new BaseDialog(mContext, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        // Not cancelable, so the user must choose either viewing saved tasks or going home; both
        // paths leave this screen.
        dialog.setCancelable(false);
        dialog.setContentText(R.string.dynamic_task_save_success_content);

        dialog.setLeftButton(this.getString(R.string.check), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // Closes the detail screen first so that, after this activity finishes, going back
                // does not return to it.
                AppManager.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
                //跳转到已保存任务
                mIntent = new Intent(mContext, SaveTaskActivity.class);
                startActivity(mIntent);
                finish();
            }
        });

        dialog.setRightButton(this.getString(R.string.back_home), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                backHome();
            }
        });

        dialog.show();
    }

    /**
     * 保存到数据库
     */
    private void save2DB(String formInfo, String pictureJsonArray, String videoArray, String voiceArray) {
        String pictureInfo = "";
        // picInfoList is cleared and then possibly replaced, so media from an earlier attempt
        // never mixes into this draft.
        picInfoList.clear();
        // Empty strings and the literal "[]" are skipped so no empty lists are parsed; later lists
        // are appended to the picture list.
        if (!StringUtils.isEmpty(pictureJsonArray) && !pictureJsonArray.equals("[]")) {
            picInfoList = ImageTypeUtils.getPictureList(pictureJsonArray);
        }
        if (!StringUtils.isEmpty(videoArray) && !videoArray.equals("[]")) {
            picInfoList.addAll(ImageTypeUtils.getPictureList(videoArray));
        }
        if (!StringUtils.isEmpty(voiceArray) && !voiceArray.equals("[]")) {
            picInfoList.addAll(ImageTypeUtils.getPictureList(voiceArray));
        }
        if (picInfoList != null && picInfoList.size() > 0) {
            pictureInfo = GsonTools.getJsonString(picInfoList);
        }

        // A task id already in the database is not saved again; the user gets a failure toast and
        // the screen closes.
        if (!taskIsInDB(taskInfo.getTaskId())) {
            // The whole JSON from the form is stored as formInfo, and pictureInfo is "" when there
            // is no media at all.
            taskManager.addTask(DynamicTaskUtils.produceTaskInfo(taskInfo, formInfo, pictureInfo));
            showSaveTaskDialog();
        } else {
            ToastUtils.showToast(mContext, getString(R.string.mytask_save_failed), Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * 判断任务否已保存
     */
    private boolean taskIsInDB(int taskID) {
        if (taskManager == null) {
            taskManager = new DynamicTaskManager(mContext);
        }
        return taskManager.queryTaskIsExit(taskID);
    }

    /**
     * back task
     */
    protected void backTask() {
        final BaseDialog saveDialog = new BaseDialog(this, R.style.baseDialog);
        saveDialog.setTitleText(R.string.hint);
        saveDialog.setContentText(R.string.task_submit_hint);

        saveDialog.setLeftButton(this.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                saveDialog.dismiss();
            }
        });

        saveDialog.setRightButton(this.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                saveDialog.dismiss();
                // Confirming closes the screen without saving or submitting anything.
                finish();
            }
        });

        saveDialog.show();
    }

    /**
     * 任务提交失败对话框
     */
    private void showTaskFailDialog(String msg, String title) {
        final BaseDialog taskFailDialog = new BaseDialog(mContext, R.style.baseDialog);
        // Not cancelable, so the user must choose between retrying the whole submission and
        // dismissing.
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(title);
        taskFailDialog.setContentText(msg);
        taskFailDialog.setLeftButton(this.getString(R.string.repeat_submit), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                taskFailDialog.dismiss();

                //再次提交任务
                submitTask();
            }
        });
        taskFailDialog.setRightButton(this.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                taskFailDialog.dismiss();
            }
        });

        taskFailDialog.show();
    }

    /**
     * 提交任务：已登录且有网络时调用JS校验表单，否则提示失败或跳转登录
     */
    private void submitTask() {
        if (AppUserManager.isLogin()) {
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                // Copies task cookies for url into the WebView cookie store before the form check
                // starts.
                WebViewUtils.synCookies(mContext, url, WebViewUtils.getTaskCookies(mContext));
                // Only starts the form check in JS; no result comes back through this call.
                CallJsUtils.callJS(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "checkFormData", null);
            } else {
                showTaskFailDialog(getString(R.string.task_submit_fail_content), getString(R.string.task_submit_fail));
            }
        } else {
            // Without a login the user is sent to LoginActivity and nothing is submitted.
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * 任务下线对话框
     */
    private void showTaskOfflineDialog(String message, String title) {
        // Single-button dialog whose only action goes to the home tab at position 0 and closes
        // this screen.
        SingleButtonDialog taskFailDialog = new SingleButtonDialog(mContext, R.style.baseDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回首页
                mIntent = new Intent(mContext, HomeActivity.class);
                mIntent.putExtra("switchTab", true);
                mIntent.putExtra("position", 0);
                startActivity(mIntent);

                finish();
            }
        });
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(title);
        taskFailDialog.setContentText(message);
        taskFailDialog.setButtonText(getString(R.string.back_home));
        taskFailDialog.show();
    }

    /**
     * 返回首页
     */
    private void backHome() {
        // Closes the task detail and in-progress task screens so the back stack does not return to
        // them after going home.
        AppManager.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
        AppManager.getInstance().finishActivity(DoingTaskActivity.class);
        //返回首页
        mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        startActivity(mIntent);

        finish();
    }

    /**
     * 上传图片、视频和音频后提交任务
     */
    private void uploadPicture(String jsonArray, String videoArray, String voiceArray) {
        picInfoList.clear();
        // Parses all three media strings into one list; pictures come first, then video, then
        // voice.
        picInfoList = ImageTypeUtils.getPictureList(jsonArray);
        picInfoList.addAll(ImageTypeUtils.getPictureList(videoArray));
        picInfoList.addAll(ImageTypeUtils.getPictureList(voiceArray));
        // With media present, the upload runs only when a network connection is found; with no
        // media the form is posted straight away.
        if (picInfoList != null && picInfoList.size() > 0) {

            if (NetWorkUtils.isConnectNetWork(mContext)) {
                loadingDialog.show();

                ALiYunUploadAsyncTask task = new ALiYunUploadAsyncTask(mContext, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The upload task reports success as a Boolean in msg.obj; on true the
                        // form is posted while the loading dialog stays up until the response
                        // arrives.
                        Boolean result = (Boolean) msg.obj;
                        if (result) {
                            requestTaskSubmit();
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(mContext, getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
                        }
                    }
                }, false, picInfoList);
                task.execute();
            }
        } else {
            loadingDialog.show();

            requestTaskSubmit();
        }

    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        // Dismisses the loading dialog so a timed-out request does not leave it covering the
        // screen.
        loadingDialog.dismiss();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        loadingDialog.dismiss();
        // Clears small image copies after a successful submit.
        ImageUtils.deleteSmallImage();

        // Local media files at picUrl2 are removed only when the "ALLOW_SELF_MOTION_CLEAR_FILE"
        // preference, which defaults to the AppConstant value, is true.
        if (SharedPreferencesData.getInstance().getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", AppConstant.IS_ALLOW_SELF_MOTION_CLEAR_FILE)) {
            if (picInfoList != null && picInfoList.size() > 0) {
                for (int i = 0; i < picInfoList.size(); i++) {
                    PicInfoVo picInfoVo = picInfoList.get(i);
                    if (picInfoVo != null) {
                        if (!StringUtils.isEmpty(picInfoVo.getPicUrl2())) {
                            FileUtils.deleteFile(picInfoVo.getPicUrl2());
                        }
                    }
                }
            }
        }

        if (taskInfo != null) {
            UmengCustomEventManager.taskType(mContext, taskInfo.getTaskType());
        }

        // Shows the success dialog with the task's audit days, or isWantedNeedCheck when taskInfo
        // is null.
        DynamicTaskDialogUtils.showTaskDialog(mContext, taskInfo != null ? taskInfo.getAuditDays() : isWantedNeedCheck);

        LogUtils.d("jsonObj=" + jsonObject.toString());
    }

    public void submitTaskInfo(final String infoData, final int infoType) {
        // Posts all work to the UI thread because every branch shows a toast or dialog or starts
        // an activity.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(infoData)) {
                    String pictureInfo = null;
                    String videoInfo = null;
                    String voiceInfo = null;
                    String errors = null;
                    try {
                        // Each key is read only if present, so missing keys leave the local values
                        // null; formResult is a field and keeps its earlier value when "formInfo"
                        // is absent.
                        JSONObject jsonObject = new JSONObject(infoData);
                        if (jsonObject.has("formInfo")) {
                            formResult = jsonObject.getString("formInfo");
                        }

                        if (jsonObject.has("picInfo")) {
                            pictureInfo = jsonObject.getString("picInfo");
                        }

                        if (jsonObject.has("videoInfo")) {
                            videoInfo = jsonObject.getString("videoInfo");
                        }

                        if (jsonObject.has("voiceInfo")) {
                            voiceInfo = jsonObject.getString("voiceInfo");
                        }

                        if (jsonObject.has("error")) {
                            errors = jsonObject.getString("error");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Goes ahead only with non-empty form data and no "error" value; otherwise the
                    // error text is shown as a toast.
                    if (!StringUtils.isEmpty(formResult) && StringUtils.isEmpty(errors)) {
                        if (isTaskFormSuccess(videoInfo, voiceInfo)) {
                            // infoType 1 uploads and submits, 2 saves a local draft, and any other
                            // value does nothing after validation.
                            if (infoType == 1) {
                                uploadPicture(pictureInfo, videoInfo, voiceInfo);
                            } else if (infoType == 2) {
                                save2DB(infoData, pictureInfo, videoInfo, voiceInfo);
                            }
                        }
                    } else {
                        ToastUtils.showToast(mContext, errors, Toast.LENGTH_SHORT);
                    }
                } else {
                    // An empty payload means the form check produced nothing, so the user gets the
                    // check-finished hint.
                    ToastUtils.showToast(mContext, getString(R.string.check_form_over), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        // Dismisses the loading dialog before the base class handles the error, so it never stays
        // over a dialog.
        loadingDialog.dismiss();

        super.handlerOnError(errorCode, requestCode);
        // A closed task uses the shared offline dialog from DynamicTaskDialogUtils, not this
        // class's own showTaskOfflineDialog.
        if (errorCode == ErrorCode.TASK_CLOSED) {
            //任务下线, 提示用户已下线任务
            DynamicTaskDialogUtils.showTaskOfflineDialog(mContext);
        } else if (errorCode == ErrorCode.TASK_DEFAULT_MESSAGE) {
            //错误信息格式为 "标题&&内容"
            if (!StringUtils.isEmpty(getErrorMessage())) {
                // The message is split on "&&": "Title&&Body" shows "Body" under "Title", and text
                // with no "&&" is shown whole under the hint title.
                String[] content = getErrorMessage().split("&&");
                if (content.length > 1) {
                    showTaskOfflineDialog(content[1], content[0]);
                } else {
                    showTaskOfflineDialog(content[0], getString(R.string.hint));
                }
            }
        } else if (errorCode != ErrorCode.USER_LOGIN_ERROR) {
            showTaskFailDialog(getString(R.string.task_submit_fail_content), getString(R.string.task_submit_fail));
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("====== onDestroy");
        super.onDestroy();
        // Dismisses the dialog when the activity is destroyed so no dialog window outlives it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.e("====== onNewIntent");
        // Only logs and delegates; the new intent's extras are not read again, so taskInfo and the
        // flags stay as first set.
        super.onNewIntent(intent);
    }
}
