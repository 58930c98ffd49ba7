/*
 * Shows a task's HTML form in a WebView and links it to native code, so the page can drive the
 * screen and native code can submit what the page collects. The page calls JsToJava to report its
 * load result, show or hide the title and submit bars, ask for a photo, and hand back form data.
 * The submit and save buttons set infoType and then call the page's global(). The data comes back
 * through getInfoData, and infoType picks the branch: upload pictures and POST the form, or store
 * it in the local task database. Camera and gallery results return as request codes 10 and 11 and
 * go back to the page through setPhoto. Server replies come back through the BaseRequestActivity
 * callbacks near the end.
 */
package com.welvevio.sszlib.multitask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.libs.widget.webview.BaseWebView;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.utils.DynamicTaskDialogUtils;
import com.welvevio.sszlib.multitask.utils.DynamicTaskUtils;
import com.welvevio.sszlib.multitask.utils.FormInfoUtils;
import com.welvevio.sszlib.multitask.utils.ImageTypeUtils;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.activity.DoingTaskActivity;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.HanderNetwrokResultUtils;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.sszlib.widget.CameraPopupWindow;
import com.welvevio.sszlib.widget.LocationDialog;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.template.TaskFormData;
import com.welvevio.vega.model.template.TaskInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态任务详情界面
 */
public class DynamicTaskActivity extends BaseRequestActivity {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 网络连接失败布局
     */
    private LinearLayout noNetworkLayout;

    /**
     * 标题
     */
    private RelativeLayout titleLayout;

    /**
     * 标题名称
     */
    TextView titleTextView;

    /**
     * 左边的按钮
     */
    private ImageButton leftButton;

    /**
     * 任务显示webView
     */
    private BaseWebView webView;

    /**
     * 任务id
     */
    private int taskId;

    /**
     * 模板id
     */
    int templateId;

    /**
     * 主页跳转页面
     */
    private Intent mIntent;

    /**
     * 提交布局
     */
    private LinearLayout submitLayout;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 存储页面图片信息数组
     */
    private List<PicInfoVo> picInfoList = new ArrayList<>();

    /**
     * 离线保存按钮
     */
    private Button saveButton;

    /**
     * 任务加载url（H5任务界面）
     */
    private String url = null;

    /**
     * 显示任务信息
     */
    private TaskInfo taskInfo;

    /**
     * 显示任务结束时间
     */
    private TextView timeTextView;

    /**
     * 显示任务结束层布局
     */
    private LinearLayout timeLayout;

    /**
     * 任务标题
     */
    private String taskTitle;

    /**
     * 标题高度
     */
    float titleHeight = 0;

    /**
     * 表单项ID，用于生成图片名称
     */
    private int formId;

    /**
     * 表单数据
     */
    private String formResult;

    /**
     * 动态任务数据库类
     */
    private DynamicTaskManager taskManager;

    /**
     * 加载对话框
     */
    private LoadingDialogUtils loadingDialog;

    /**
     * 是否为悬赏任务
     */
    private boolean isWanted = false;

    /**
     * 悬赏任务审核天数
     */
    private int isWantedNeedCheck = 0;

    /**
     * JS调用Java接口
     */
    private class JsToJava {

        /**
         * 显示WebView加载内容
         * @param json 返回数据结果
         */
        @JavascriptInterface
        public void showWebViewContent(String json) {
            // These bridge methods run on the WebView's JavaScript thread, not the UI thread, so
            // any view work is posted through runOnUiThread. A failed load with a login error
            // opens LoginActivity with request code 1. A TASK_DEFAULT_MESSAGE failure only shows
            // its toast and leaves the page not marked as loaded. Any other failure is still
            // treated as a successful load.
            if (!HanderNetwrokResultUtils.isSuccess(json)) {
                if (HanderNetwrokResultUtils.errorCode(json) == ErrorCode.USER_LOGIN_ERROR) {
                    /**用户未登录*/
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type", 1);
                    // Request code 1 matches case 1 of onActivityResult, which syncs cookies again
                    // and reloads the page after a successful login.
                    startActivityForResult(intent, 1);
                    ToastUtils.showToast(mContext, HanderNetwrokResultUtils.getErrorMessage(json), Toast.LENGTH_LONG);
                } else if (HanderNetwrokResultUtils.errorCode(json) == ErrorCode.TASK_DEFAULT_MESSAGE) {
                    String msg = HanderNetwrokResultUtils.getErrorMessage(json);
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
                    }
                } else {
                    webViewLoadingSuccess();
                }
            } else {
                webViewLoadingSuccess();
            }
        }

        /**
         * 显示图片布局
         */
        @JavascriptInterface
        public void showImage() {

            showPhoto();
        }

        /**
         * 隐藏图片布局
         */
        @JavascriptInterface
        public void dismissImage() {

            dismissPhoto();
        }

        /**
         * 获取JSON数据
         *
         * @param infoData 图片和文字信息
         */
        @JavascriptInterface
        public void getInfoData(String infoData) {
            LogUtils.d("result===" + infoData);
            // infoType must already have been set by submitTask or saveOfflineTask; submitTaskInfo
            // reads it to choose between online submit and offline save.
            submitTaskInfo(infoData);
        }

        /**
         * 选择图片来源方式
         *
         * @param fromLocal  从图库中选择
         * @param fromCamera 拍照上传
         * @param formId     表单项ID
         */
        @JavascriptInterface
        public void selectPhoto(boolean fromLocal, boolean fromCamera, int formId) {

            // The formId passed here is stored in a field by showPopupWindow so the picked or
            // captured image can be named after the form item.
            showPictureChoicePopupWindow(fromLocal, fromCamera, formId);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras are read before setupViews because the title text and the save
        // button's visibility depend on taskTitle and isWanted, and setWebView needs both the
        // built url and the found webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_task_activity);
        mContext = this;
        taskManager = new DynamicTaskManager(this);
        getIntentExtras();
        setupViews();
        setupListeners();
        setWebView();
        setupData();
    }

    /**
     * 获取Intent数据
     */
    private void getIntentExtras() {

        int height = DisplayUtils.getScreenHeight(mContext);
        url = getIntent().getStringExtra("url");
        url = WebViewUtils.getDebugUrl(url);

        titleHeight = getResources().getDimension(R.dimen.title_height);
        titleHeight = DisplayUtils.dip2px(this, titleHeight);
        taskId = getIntent().getIntExtra("taskId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        taskTitle = getIntent().getStringExtra("taskTitle");
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
        isWanted = getIntent().getBooleanExtra("isWanted", false);
        isWantedNeedCheck = getIntent().getIntExtra("isWantedNeedCheck", 0);

        // Query parameters are added only when the url extra is non-empty, and a "?" is used, so
        // the incoming url is expected to carry no query yet.
        if (!StringUtils.isEmpty(url)) {

            String address = "";
            // The address is URL-encoded as UTF-8 so non-ASCII text and spaces survive the query.
            // When the location has no address, the parameter is sent with no value.
            try {
                if (!StringUtils.isEmpty(LocationUtils.getAddrStr())) {
                    address = URLEncoder.encode(LocationUtils.getAddrStr(), "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (AppConstant.APP_ID == 2) {
                // Example: screen height 1920, status bar 72, templateId 5, taskId 9 gives
                // "...&taskform=5&customTaskId=9&clientH=1848". customTaskId is added only when
                // AppConstant.APP_ID equals 2.
                url += "?address=" + address + "&taskform=" + templateId + "&customTaskId=" + taskId + "&clientH=" + (height - DisplayUtils.getStatusBarHeight(this));
            } else {
                url += "?address=" + address + "&taskform=" + templateId + "&clientH=" + (height - DisplayUtils.getStatusBarHeight(this));
            }
            LogUtils.d("url=" + url);
        }
    }

    /**
     * 初始化界面
     */
    private void setupViews() {

        showNavigationBar(false);

        // This single loading dialog is shown by submitTaskInfo and uploadPicture. It is dismissed
        // in onResponseResult, handlerOnTimeout, handlerOnError and on upload failure.
        loadingDialog = LoadingDialogUtils.getInstance(mContext, false);
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(taskTitle);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        webView = (BaseWebView) findViewById(R.id.webview);
        submitButton = (Button) findViewById(R.id.submitButton);
        saveButton = (Button) findViewById(R.id.saveButton);
        //悬赏任务不允许离线保存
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
     * 设置监听器
     */
    private void setupListeners() {

        // The activity itself is the listener; onClick dispatches by view id after the base class
        // handles the click.
        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * 配置WebView
     */
    private void setWebView() {
        webView.openDebug(AppConstant.IS_DEBUG);
        webView.setSettings();
        // The bridge object is registered before startLoading so the page can reach it under the
        // name "stub" from its first script.
        webView.addJavascriptInterface(new JsToJava(), "stub");
        // Cookies are synced before the first load so the page request carries the task session.
        // The same sync runs again after login in onActivityResult.
        webView.synCookies(mContext, url, WebViewUtils.getTaskCookies(mContext));
        webView.setCallback(new BaseWebView.Callback() {

            @Override
            public void loadingFail() {
                // A load failure shows noNetworkLayout; tapping it reloads the same url through
                // onClick.
                webViewLoadingError();
            }
        });
        webView.startLoading(url, true);

    }

    /**
     * 界面数据
     */
    private void setupData() {

        // The end time is shown only when taskInfo exists and has a non-empty valid time;
        // otherwise timeLayout keeps its layout default.
        if (taskInfo != null && !StringUtils.isEmpty(taskInfo.getTaskValidTime())) {
            timeLayout.setVisibility(View.VISIBLE);
            timeTextView.setText(taskInfo.getTaskValidTime());
        }
    }

    /**
     * 提交任务
     */
    private void requestTaskSubmit() {

        // Example: longitude 120.1, latitude 30.2 and taskId 9 give
        // "/template/newSubmitTask/120.1/30.2/9" before CommonUtils adds the host. This local url
        // hides the page url field.
        String url = CommonUtils.getRequestAddressUrl(String.format("/template/newSubmitTask/%1$s/%2$s/%3$s", LocationUtils.getLongitude(), LocationUtils.getLatitude(), taskId));

        LogUtils.d("url============" + url);
        TaskFormData taskData = new TaskFormData();
        taskData.setOffLine(false);
        // formResult is filled by submitTaskInfo from the page's "formInfo" key, so this method
        // must run after it.
        taskData.setFormDataJson(formResult);
        LogUtils.d("taskData====" + taskData.toString());
        JSONObject jsonObject = null;
        try {
            // If the conversion throws, jsonObject stays null and the POST is still sent with that
            // null body.
            jsonObject = new JSONObject(GsonTools.class2String(taskData));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome returns through onResponseResult, handlerOnError, handlerOnTimeout or
        // networkFail.
        sendRequest(Request.Method.POST, url, jsonObject, false);
    }

    /**
     * 回调事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        //返回按钮
        if (id == R.id.leftButton) {

            backTask();
        //提交按钮
        } else if (id == R.id.submitButton) {
            // Both submit and offline save require GPS to be on. The submit address embeds the
            // current longitude and latitude, and the offline record is built from the same task.
            if (!GpsUtils.isOPen(mContext)) {
                LocationDialog.showLocationDialog(mContext);
            } else {
                submitTask();
            }

        //离线保存
        } else if (id == R.id.saveButton) {

            if (!GpsUtils.isOPen(mContext)) {
                LocationDialog.showLocationDialog(mContext);
            } else {
                saveOfflineTask();
            }
        //网络连接失败
        } else if (id == R.id.noNetworkLayout) {

            webView.startLoading(url, true);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one button. "Check" closes the detail
     * screen and this one and opens SaveTaskActivity; the other button goes through backHome.
     */
    private void showSaveTaskDialog() {

        final BaseDialog dialog = new BaseDialog(mContext, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        dialog.setCancelable(false);
        dialog.setContentText(R.string.dynamic_task_save_success_content);
        dialog.setLeftButton(getString(R.string.check), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                AppManager.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
                mIntent = new Intent(mContext, SaveTaskActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
        dialog.setRightButton(getString(R.string.back_home), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                backHome();
            }
        });
        dialog.show();
    }

    /**
     * 保存动态任务信息
     *
     * @param formInfo 表单信息
     * @param pictureJsonArray 图片位置json数组
     */
    private void save2DB(String formInfo, String pictureJsonArray) {

        String pictureInfo = "";
        // Pictures are parsed only when the array is non-empty and not "[]"; otherwise pictureInfo
        // stays empty and the task is stored without pictures.
        if (!StringUtils.isEmpty(pictureJsonArray) && !pictureJsonArray.equals("[]")) {

            // The old list is cleared, then the field is replaced by the newly parsed list.
            picInfoList.clear();
            picInfoList = ImageTypeUtils.getPictureList(pictureJsonArray);
            pictureInfo = GsonTools.getJsonString(picInfoList);
        }

        // formInfo here is the whole string from the page, holding both the formInfo and picInfo
        // keys. The success dialog follows at once; no result from addTask is checked here.
        taskManager.addTask(DynamicTaskUtils.produceTaskInfo(taskInfo, formInfo, pictureInfo));
        showSaveTaskDialog();
    }

    /**
     * 动态任务离线保存
     */
    private void saveOfflineTask() {

        //离线保存时，用户必须登录
        if (AppUserManager.isLogin()) {
            // Offline save is still refused without a connection and only shows the network
            // failure message.
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                //动态任务离线保存标志位
                infoType = 2;
                webView.loadUrl("javascript:global()");
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else {
            // LoginActivity is started without a request code here, so the reload in case 1 of
            // onActivityResult does not follow this login.
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * 在线上传动态任务
     */
    private void submitTask() {

        if (AppUserManager.isLogin()) {
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                //动态任务在线提交标志位
                infoType = 1;
                webView.loadUrl("javascript:global()");
            } else {
                // Without a connection, a failure dialog appears; its retry button calls
                // submitTask again, which checks login and network afresh.
                showTaskFailDialog(getString(R.string.task_submit_fail_content), getString(R.string.task_submit_fail));
            }
        } else {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * 返回详情界面
     */
    protected void backTask() {

        // Confirms leaving the task: cancel keeps the screen, and OK finishes it without saving
        // form data.
        final BaseDialog saveDialog = new BaseDialog(this, R.style.baseDialog);
        saveDialog.setTitleText(R.string.hint);
        saveDialog.setContentText(R.string.task_submit_hint);
        saveDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                saveDialog.dismiss();
            }
        });
        saveDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                saveDialog.dismiss();
                finish();
            }
        });
        saveDialog.show();
    }

    /**
     * 网络提交失败，弹出dialog
     *
     * @param msg   提示内容
     * @param title 标题
     */
    private void showTaskFailDialog(String msg, String title) {

        final BaseDialog taskFailDialog = new BaseDialog(mContext, R.style.baseDialog);
        // The dialog is non-cancelable. Its retry button goes back through submitTask, so infoType
        // is reset to 1 and global() is called again.
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(title);
        taskFailDialog.setContentText(msg);
        taskFailDialog.setLeftButton(getString(R.string.repeat_submit), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                taskFailDialog.dismiss();
                submitTask();
            }
        });
        taskFailDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                taskFailDialog.dismiss();
            }
        });
        taskFailDialog.show();
    }

    /**
     * 显示任务离线dialog
     *
     * @param message 提示内容
     * @param title   提示标题
     */
    private void showTaskOfflineDialog(String message, String title) {
        // The single button opens the first tab of HomeActivity through the switchTab and position
        // extras, then finishes this screen.
        SingleButtonDialog taskFailDialog = new SingleButtonDialog(mContext, R.style.baseDialog, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * 返回主页
     */
    private void backHome() {

        // The detail and doing-task screens are closed through AppManager so back navigation from
        // home does not return to them.
        AppManager.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
        AppManager.getInstance().finishActivity(DoingTaskActivity.class);
        mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        startActivity(mIntent);
        finish();
    }

    /**
     * 上传图片
     *
     * @param jsonArray 图片位置json信息
     */
    private void uploadPicture(String jsonArray) {

        // The picture list is rebuilt from the page's JSON. With no connection nothing happens: no
        // dialog, no upload and no message.
        picInfoList.clear();
        picInfoList = ImageTypeUtils.getPictureList(jsonArray);
        if (NetWorkUtils.isConnectNetWork(mContext)) {
            loadingDialog.show();
            // The Handler is created on the UI thread, because submitTaskInfo runs in
            // runOnUiThread, so handleMessage also runs there. msg.obj carries the upload's
            // Boolean result; on true the loading dialog stays up until the submit reply arrives.
            ALiYunUploadAsyncTask task = new ALiYunUploadAsyncTask(mContext,
                    new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            Boolean result = (Boolean) msg.obj;
                            if (result) {
                                requestTaskSubmit();
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(mContext, getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }, false, picInfoList);
            // The task takes no parameters; the pictures were handed over in its constructor.
            task.execute(new JSONObject[0]);
        }
    }

    /**
     * 显示图片布局
     */
    private void showPhoto() {
        // Runs on the UI thread because the page calls this through the bridge thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                titleLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏图片布局
     */
    private void dismissPhoto() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The submit bar becomes INVISIBLE, keeping its space, while the title becomes
                // GONE. onBackPressed uses the title's visibility to choose its path.
                titleLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hiddenInputMethod() {
        // The page's removeFocus() blurs the active field first, then the soft keyboard is hidden
        // using submitLayout's window token.
        webView.loadUrl("javascript:removeFocus()");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(submitLayout.getWindowToken(), 0);
    }

    /**
     * A new popup is built on every showPopupWindow call.
     */
    CameraPopupWindow cameraPopupWindow;

    /**
     * 弹出选择框，选择上传图片的方式
     *
     * @param formId     表单项ID
     * @param fromLocal  从图库中选择
     * @param fromCamera 拍照上传
     */
    public void showPopupWindow(final int formId, boolean fromLocal, boolean fromCamera) {
        // 隐藏输入键盘
        hiddenInputMethod();

        // formId is kept in a field because the gallery result in onActivityResult names its
        // copied file from it.
        this.formId = formId;
        cameraPopupWindow = new CameraPopupWindow(DynamicTaskActivity.this, new CameraPopupWindow.CameraStateListener() {

            @Override
            public void photoGraph() {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture target is stored in pictureUri because case 10 reads the photo path
                // from that field, not from the result Intent.
                String filename = PictureNameUtils.getPictureName(3, taskId, formId);
                pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_MENU, filename));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                startActivityForResult(cameraIntent, 10);

            }

            @Override
            public void gallery() {
                Intent intentImage = new Intent(Intent.ACTION_PICK);
                intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentImage, 11);
            }
        }, ImageTypeUtils.getImageType(fromCamera, fromLocal));
        cameraPopupWindow.show(submitLayout);
    }

    /**
     * Set only when the camera option is chosen; it stays null until then, and case 10 does
     * nothing while it is null.
     */
    private Uri pictureUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login, cookies are synced again before the reload so the
                    // page sees the new session.
                    webView.synCookies(mContext, url, WebViewUtils.getTaskCookies(mContext));
                    webView.startLoading(url, true);
                }
                break;
            //拍照获取照片
            case 10:
                String result;
                if (pictureUri != null && resultCode == Activity.RESULT_OK) {
                    // The picture info for the saved camera file is put inside single quotes in a
                    // setPhoto call, so the page receives it as a string argument.
                    result = FormInfoUtils.getPictureInfo(pictureUri.getPath(), new File(pictureUri.getPath()).getName());
                    String fun = "javascript:setPhoto('" + result + "')";
                    webView.loadUrl(fun);
                }
                break;
            //从图库获取照片
            case 11:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {

                        String filename = PictureNameUtils.getPictureName(3, taskId, formId);

                        // When the cursor has no row or no DATA column, it is closed and the
                        // switch is left without telling the page.
                        if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                            cursor.close();
                            break;
                        }
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        result = FormInfoUtils.getPictureInfo(picturePath, filename);
                        String fun = "javascript:setPhoto('" + result + "')";
                        webView.loadUrl(fun);
                        // The gallery image is copied into the photo folder under the generated
                        // name, after setPhoto has already given the page that name.
                        FileUtils.copySdcardFile(picturePath, FileUtils.getPhotoFileMenu(AppContant.PHOTO_MENU, filename).getAbsolutePath());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1：在线提交；2离线提交
     */
    private int infoType;

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        // A timeout only removes the loading dialog after the base handling, so the user can press
        // submit again.
        loadingDialog.dismiss();
    }

    @Override
    protected void networkFail(int requestCode) {

        super.networkFail(requestCode);
        // Network failure shows the reload layout; tapping it reloads the page, not the submit
        // request.
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

        // Small image files are deleted after a successful submit. The audit days come from
        // taskInfo when present and otherwise from the intent extra: with a null taskInfo and an
        // extra of 3, the dialog gets 3.
        loadingDialog.dismiss();
        ImageUtils.deleteSmallImage();

        int isWantedNeedCheck = (taskInfo != null) ? taskInfo.getAuditDays() : this.isWantedNeedCheck;
        DynamicTaskDialogUtils.showTaskDialog(mContext, isWantedNeedCheck);
        LogUtils.d("jsonObj=" + jsonObject.toString());
    }

    @Override
    public void onBackPressed() {

        //判断是否显示了上传图片
        if (titleLayout.getVisibility() == View.VISIBLE) {
            backTask();
        } else {
            webView.loadUrl("javascript:preventAndroidEvent()");
        }
    }

    /**
     * WebView加载失败
     */
    private void webViewLoadingError() {
        webView.webViewLoadingError();
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * WebView加载成功
     */
    private void webViewLoadingSuccess() {
        // setLoadingSuccess runs on the bridge thread; the view changes below are posted to the UI
        // thread.
        webView.setLoadingSuccess(true);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                webView.loadingSuccess();
            }
        });
    }

    /**
     * 保存动态任务(离线/在线)
     *
     * @param infoData json数据
     */
    private void submitTaskInfo(final String infoData) {
        // Posted to the UI thread because the branches touch the WebView, dialogs and a Handler
        // created here.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!StringUtils.isEmpty(infoData)) {
                    //获取表单JSON
                    String formInfo = infoData;
                    //获取图片JSON
                    String pictureInfo = null;
                    // If either key is missing, the JSONException is only logged. pictureInfo then
                    // stays null, so the online branch submits without an upload, possibly with an
                    // earlier formResult.
                    try {
                        JSONObject jsonObject = new JSONObject(formInfo);
                        formResult = jsonObject.getString("formInfo");
                        pictureInfo = jsonObject.getString("picInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //在线提交
                    if (infoType == 1) {
                        //判断是否有图片信息
                        if (!StringUtils.isEmpty(pictureInfo) && !pictureInfo.equals("[]")) {
                            // With pictures, the submit is sent only after a successful upload,
                            // from the upload Handler.
                            uploadPicture(pictureInfo);
                        } else {
                            loadingDialog.show();
                            requestTaskSubmit();
                        }
                        //离线
                    } else if (infoType == 2) {
                        // The offline path stores the full string, not just formResult, together
                        // with the picture array.
                        save2DB(infoData, pictureInfo);
                    }
                } else {
                    //检查表单失败
                    ToastUtils.showToast(mContext, getString(R.string.check_form_over), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 显示选择相机对话框
     *
     * @param fromLocal  是否从图库中选择
     * @param fromCamera 是否从相机获取
     * @param formId     表单项ID
     */
    private void showPictureChoicePopupWindow(final boolean fromLocal, final boolean fromCamera, final int formId) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showPopupWindow(formId, fromLocal, fromCamera);
            }
        });
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {

        // The error is split on "&&" into title and body: "Closed&&Task ended" gives title
        // "Closed" and body "Task ended". Without the separator, the whole text is the body under
        // the hint title. A login error shows no dialog here; any other code gets the retry
        // dialog.
        loadingDialog.dismiss();
        super.handlerOnError(errorCode, requestCode);
        if (errorCode == ErrorCode.TASK_CLOSED) {

            DynamicTaskDialogUtils.showTaskOfflineDialog(mContext);
        } else if (errorCode == ErrorCode.TASK_DEFAULT_MESSAGE) {

            if (!StringUtils.isEmpty(getErrorMessage())) {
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
        super.onDestroy();
        // The WebView's children are removed before it is destroyed, after the base class cleanup.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
