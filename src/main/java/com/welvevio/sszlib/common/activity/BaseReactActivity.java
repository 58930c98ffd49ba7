/*
 * Base for React Native screens that adds JSON network requests with an optional loading dialog,
 * shake-to-report screenshots leading to a feedback screen, analytics session timing and click
 * tracking. Each sendRequest overload checks connectivity, records whether the dialog is shown,
 * and hands a NetworkListener to VolleyTools. The listener closes the dialog and routes the reply
 * to onResponseResult, handlerOnError, handlerOnTimeout or handlerOnAuthFailure, which subclasses
 * override. Failed replies leave their message and body for getErrorMessage and getResultInfo. A
 * login error opens LoginActivity for a result, and a successful return calls onHandlerErrorLogin.
 */
package com.welvevio.sszlib.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.common.AppManager;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.utils.shake.ShakeEntity;
import com.welvevio.libs.utils.shake.ShowBug;
import com.welvevio.reactnativelibs.ReactConstant;
import com.welvevio.reactnativelibs.common.base.BaseWelvevioReactActivity;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.UpdateVersion;
import com.welvevio.sszlib.multitask.react.sound.RNAudioRecorderModule;
import com.welvevio.sszlib.multitask.react.utils.CallJsUtils;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.my.activity.FeedbackActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.RequestUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.umeng.analytics.MobclickAgent;
import com.welvevio.vega.model.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同时实现 默认点击事件统计
 */
public abstract class BaseReactActivity extends BaseWelvevioReactActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ShowBug.OnShowBugDialogListener {

    /**
     * Callback bound to one tracking code, which it passes back to each handler so a single
     * activity can tell its requests apart. The no-argument constructor leaves the code at 0.
     */
    public class NetworkListener extends VolleyTools.NetworkListener {
        private int requestCode = 0;// 请求的跟踪码
        /**
         * Set when the listener is built inside sendRequest, after isShowDialog was assigned for
         * that call. Each listener therefore keeps its own request's choice, even if a later
         * request overwrites the activity field.
         */
        private final boolean showDialog = isShowDialog;// 发起该请求时是否显示了对话框

        public NetworkListener() {
            super();
        }

        public NetworkListener(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        @Override
        public void onResponse(JSONObject result) {
            try {
                // The dialog is dismissed first, so it also closes for null or failed replies.
                // Whether it closes depends on the flag given to the sendRequest that made this listener.
                dismissOwnDialog();
                if (result != null) {
                    if (result.has("success") && result.getBoolean("success") && result.has("result")) {
                        onResponseResult(result, requestCode);
                    } else {
                        // The whole failed body is kept for getResultInfo. The message is reset
                        // first so that a reply without a non-empty msg does not show an older
                        // request's text. Without a "code" key, handlerOnError is not called and
                        // only these stored values record the failure.
                        resultInfo = result;
                        errorMessage = "";
                        if (result.has("msg") && !result.getString("msg").equals("")) {
                            errorMessage = result.getString("msg");
                        }
                        // 判断错误代码的处理
                        if (result.has("code"))
                            handlerOnError(result.getInt("code"), requestCode);
                    }
                }
            } catch (JSONException e) {
                // A malformed field, such as a non-boolean "success", lands here after the dialog
                // was already dismissed, and no handler runs.
                e.printStackTrace();
            }
        }

        @Override
        public void onTimeout() {
            dismissOwnDialog();
            handlerOnTimeout(requestCode);
        }

        @Override
        public void onError(int errorCode) {
            dismissOwnDialog();
            // Error code 3100 goes to the timeout path, which shows a toast and dismisses the
            // dialog. Every other code goes to handlerOnError with this listener's request code.
            if (errorCode == 3100)
                handlerOnTimeout(requestCode);
            else
                handlerOnError(errorCode, requestCode);
        }

        @Override
        public void onAuthFailure() {
            dismissOwnDialog();
            handlerOnAuthFailure(requestCode);
        }

        /**
         * Uses the flag captured when this listener was created. The handlers called afterwards
         * use dismissDialog instead, which checks the latest activity-wide isShowDialog.
         */
        private void dismissOwnDialog() {
            if (showDialog && loadingDialogUtils != null)
                loadingDialogUtils.dismiss();
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * Created in onCreate. sendRequest with isShowDla true calls show() on it with no null check,
     * so requests must not be sent before onCreate has reached that line.
     */
    private LoadingDialogUtils loadingDialogUtils;
    /**
     * The last dialog flag passed to any sendRequest, shared by all pending requests, so
     * dismissDialog follows the newest request's choice.
     */
    private boolean isShowDialog;
    /**
     * Written only by failed replies in NetworkListener.onResponse; a successful reply leaves both
     * this and resultInfo unchanged.
     */
    private String errorMessage = "";
    private JSONObject resultInfo = null;
    protected Context mContext;

    private ShowBug mShowBug = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already non-null if the base onCreate calls back
        // into overridden methods that read it.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Subclass hook, run after the base onCreate and before the loading dialog and the shake
        // reporter are created.
        beforeSetContentViewSetting();

        loadingDialogUtils = LoadingDialogUtils.getInstance(this);
        LogUtils.i(">>>>>> version版本号:" + Build.VERSION.SDK_INT);

        // In React debug mode the reporter is not created, so mShowBug stays null and the resume,
        // pause and destroy steps skip it.
        if (!ReactConstant.IS_REACT_DEBUG) {
            // From ShowBug.currentVersion upward the reporter gets the system
            // MediaProjectionManager; below it, it receives null instead.
            if (android.os.Build.VERSION.SDK_INT >= ShowBug.currentVersion) {
                // 实例化 截屏服务
                final MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getApplication()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mShowBug = new ShowBug(this, mMediaProjectionManager);
            } else {
                mShowBug = new ShowBug(this, null);
            }
            mShowBug.initResources(R.style.baseDialog, R.string.cancel, R.string.my_feedback_go, R.string.hint,
                    R.string.my_feedback_bug_hint, AppContant.SCREEN_PIC);
            // Registers this activity, which implements the reporter's dialog listener through
            // goNextIntent and getPictureName.
            mShowBug.setOnHeaderClickListener(this);
        }


    }

    protected void beforeSetContentViewSetting() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("onRestart=========");
        // On return from a stopped state, sends a "reload" event carrying this screen's main
        // component name to the current React context.
        WritableMap params = Arguments.createMap();
        params.putString("componentName", getMainComponentName());
        CallJsUtils.callJS(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "reload", params);
    }

    /**
     * 结束当前Activity(正常情况下使用)
     */
    public void finishActivity() {
        // Delegates to AppManager's finishActivity rather than calling finish() directly.
        AppManager.getInstance().finishActivity(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计启动时长
        // Capture runs only while resumed: onPause tears it down and stops it, and onDestroy
        // repeats that.
        if (mShowBug != null)
            mShowBug.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unconditional, unlike dismissDialog, so a dialog left open by an unanswered request
        // closes with the activity.
        if (loadingDialogUtils != null)
            loadingDialogUtils.dismiss();

        if (mShowBug != null) {
            mShowBug.tearDownMediaProjection();
            mShowBug.stop();
        }
        // The same AppManager call that finishActivity makes.
        AppManager.getInstance().finishActivity(this);
        LogUtils.d(this.getClass().getSimpleName(), "finish:" + this.getClass().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the id of the AdapterView itself, so every row of one list is logged as the same
        // operation; the position is not recorded.
        OperationTrackManager.addOperate(this, parent.getId());
    }

    /**
     * 不同项目更新界面
     *
     * @param AppOriginalId
     */
    protected void updateViewForNewVersion(int AppOriginalId) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including returns from other screens, whenever APP_ID is not 1.
        if (AppConstant.APP_ID != 1) {
            updateViewForNewVersion(AppConstant.APP_ID);
        }
    }

    /**
     * 网络请求
     *
     * @param method     请求方式:Method.GET or Method.POST
     * @param url        请求地址
     * @param jsonObject 请求数据
     * @param isShowDla  是否显示对话框
     * @param REQUEST_   跟踪码
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla, int REQUEST_) {
        // Assigned before the connectivity check, so even an offline attempt overwrites the flag
        // that dismissDialog reads.
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(this)) {
            // Offline, neither a request nor a listener is created; only networkFail runs, with
            // the given code.
            networkFail(REQUEST_);
        } else {
            // The dialog opens before sending and is closed by the listener or by the failure
            // handlers.
            if (isShowDla)
                loadingDialogUtils.show();
            // 网络完整，请求地址
            VolleyTools.sendRequest(method, UrlUtils.getUrl(url), getCookies(), jsonObject, new NetworkListener(REQUEST_));
        }

    }

    /**
     * 该页面普通请求封装方法
     *
     * @param method        请求的方法
     * @param url           请求的地址
     * @param jsonObject    请求的数据
     * @param isShowDla     是否显示加载的菊花
     * @param REQUEST_      请求的结果吗
     * @param isNeedCache   是否需要缓存
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla, int REQUEST_, boolean isNeedCache) {
        // Same flow as the five-argument overload, except that isNeedCache is passed through to
        // VolleyTools.
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(this)) {
            networkFail(REQUEST_);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            // 网络完整，请求地址
            VolleyTools.sendRequest(method, UrlUtils.getUrl(url), getCookies(), jsonObject, new NetworkListener(REQUEST_), isNeedCache);
        }

    }

    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla, int REQUEST_, boolean isNeedCache,
                            boolean isNeedAssembleUrl) {
        // With isNeedAssembleUrl false the URL is sent exactly as given; with true it first goes
        // through UrlUtils.getUrl, as in the other overloads.
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(this)) {
            networkFail(REQUEST_);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            // 网络完整，请求地址
            VolleyTools.sendRequest(method, isNeedAssembleUrl ? UrlUtils.getUrl(url) : url, getCookies(), jsonObject, new NetworkListener(REQUEST_),
                    isNeedCache);
        }

    }

    /**
     * With no tracking code, the listener reports 0 while the offline path reports -1 to
     * networkFail.
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla) {
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(this)) {
            networkFail(-1);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            // 网络完整，请求地址
            VolleyTools.sendRequest(method, UrlUtils.getUrl(url), getCookies(), jsonObject, new NetworkListener());
        }
    }

    /**
     * 网络请求 getParams()
     *
     * @param method                请求方式:Method.GET or Method.POST
     * @param url                   请求地址
     * @param jsonObject            请求数据
     * @param isShowDla             是否显示对话框
     * @param REQUEST_              跟踪码
     * @param isUrlNeedSpecialMark  url是否需要特殊标记（如=》%3d?）
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla, int REQUEST_, int isUrlNeedSpecialMark) {
        // Only the value 1 selects UrlUtils.getUrlForSpecialMark; any other int, for example 0 or
        // 2, uses UrlUtils.getUrl.
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(this)) {
            networkFail(REQUEST_);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            // 网络完整，请求地址
            VolleyTools.sendRequest(method, isUrlNeedSpecialMark == 1 ? UrlUtils.getUrlForSpecialMark(url) : UrlUtils.getUrl(url), getCookies(), jsonObject,
                    new NetworkListener(REQUEST_));
        }
    }

    /**
     * 没有网络处理
     *
     * @param requestCode
     */
    protected void networkFail(int requestCode) {
        // The default shows the "adq_network_fail" string, looked up by name. The request code is
        // not used here and is there for overriding subclasses.
        ToastUtils.showToast(this, getString(ResourceIdUtils.getStringId(this, "adq_network_fail")),
                Toast.LENGTH_SHORT);
    }

    /**
     * 请求超时处理
     *
     * @param requestCode
     */
    protected void handlerOnTimeout(int requestCode) {
        // Shows the same toast as networkFail, then closes the dialog according to the latest
        // isShowDialog.
        ToastUtils.showToast(this, getString(ResourceIdUtils.getStringId(this, "adq_network_fail")),
                Toast.LENGTH_SHORT);
        dismissDialog();
    }

    /**
     * 鉴权错误
     *
     * @param requestCode
     */
    protected void handlerOnAuthFailure(int requestCode) {
        // Only closes the dialog. No login screen opens here, unlike USER_LOGIN_ERROR in
        // handlerOnError.
        dismissDialog();
    }

    private void dismissDialog() {
        if (isShowDialog && loadingDialogUtils != null)
            loadingDialogUtils.dismiss();
    }

    /**
     * 取得数据处理进度对话框
     *
     * @return 数据处理进度对话框
     */
    public LoadingDialogUtils getLoadingDialogUtils() {
        return loadingDialogUtils;
    }

    /**
     * 取得网络请求错误消息
     *
     * @return 网络请求错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 获得网络请求返回的数据
     *
     * @return JSONObject result 网络请求返回的数据
     */
    public JSONObject getResultInfo() {
        return resultInfo;
    }

    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics session covers only
        // foreground time.
        MobclickAgent.onPause(this);

        if (mShowBug != null) {
            mShowBug.tearDownMediaProjection();
            mShowBug.stop();
        }
    }

    @Override
    public void goNextIntent(String filePath) {
        // Opens FeedbackActivity, passing the path received from the reporter under the "filePath"
        // extra.
        Intent mIntent = new Intent(mContext, FeedbackActivity.class);
        mIntent.putExtra("filePath", filePath);
        mContext.startActivity(mIntent);
    }

    @Override
    public String getPictureName() {
        // Builds the screenshot name with the argument 8, the same value BaseRequestActivity uses.
        return PictureNameUtils.getPictureBugName(8);
    }

    /**
     * 网络请求成功后处理
     *
     * @param jsonObject  网络请求返回的数据(Json格式)
     * @param requestCode 跟踪码
     */
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    /**
     * 网络请求错误处理
     *
     * @param errorCode
     */
    protected void handlerOnError(int errorCode, int requestCode) {
        // Closes the dialog first. USER_LOGIN_ERROR then opens the login screen, and NEED_UPGRADE
        // creates an UpdateVersion, whose constructor starts the check. Any other code only closes
        // the dialog.
        dismissDialog();
        if (errorCode == ErrorCode.USER_LOGIN_ERROR) { // 登陆错误处理
            skipLoginActivity();
        } else if (errorCode == ErrorCode.NEED_UPGRADE) {
            new UpdateVersion(this);
        }
    }

    /**
     * 跳转登录页面
     */
    protected void skipLoginActivity() {
        Intent intent = new Intent(BaseReactActivity.this, LoginActivity.class);
        intent.putExtra("type", 1);
        // Request code 10000 links this launch to onActivityResult. The toast shows the msg stored
        // from the failed reply, or an empty string if it had none.
        startActivityForResult(intent, 10000);
        ToastUtils.showToast(this, getErrorMessage(), Toast.LENGTH_SHORT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are handled. A login returning under 10000 calls
            // onHandlerErrorLogin so a subclass can act after signing in.
            if (requestCode == 10000) { // 登陆成功后跳转
                onHandlerErrorLogin();
            } else if (requestCode == ShowBug.REQUEST_MEDIA_PROJECTION) {
                // A granted screen-capture request stores its result code and intent in
                // ShakeEntity and marks capture as allowed.
                if (data != null) {
                    LogUtils.i("user agree the application to capture screen");
                    ShakeEntity.setScreenResult(resultCode);
                    ShakeEntity.setScreenIntent(data);
                    ShakeEntity.setIsAllowScreenManager(true);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 录音模块申请的权限，结果交给录音模块
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext().getNativeModule(RNAudioRecorderModule.class)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获得请求cookie
     *
     * @return
     */
    protected String getCookies() {
        // Cookie string attached to every request made by the sendRequest overloads.
        return RequestUtils.getCookies(this);
    }

    /**
     * 登陆成功后处理
     */
    protected void onHandlerErrorLogin() {

    }

    /**
     * 跟踪按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Records the clicked view's id; a subclass overriding onClick must call super to keep
        // this tracking.
        OperationTrackManager.addOperate(this, v.getId());
    }

    /**
     * 当前网络环境不支持，请开启网络权限
     */
    public void showNetWorkFailMessage(Context mContext) {
        ToastUtils.showToast(mContext, getString(ResourceIdUtils.getStringId(mContext, "adq_network_fail")),
                Toast.LENGTH_SHORT);
    }

}
