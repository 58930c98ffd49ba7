/*
 * Base for native screens that extends BaseCustomActivity with a title-colored navigation bar
 * whose left button finishes the screen, optional shake-to-report screenshots leading to
 * FeedbackActivity, analytics session timing, and click tracking by view id. It overrides the
 * network error hook to open the login screen, start a version check or toast the server message,
 * depending on the code. A successful login is reported back through onHandlerErrorLogin. Login
 * redirects are suppressed while the stored tab position equals the message tab's index.
 */
package com.welvevio.sszlib.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.shake.ShakeEntity;
import com.welvevio.libs.utils.shake.ShowBug;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.UpdateVersion;
import com.welvevio.sszlib.home.utils.Tab;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.my.activity.FeedbackActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.RequestUtils;
import com.umeng.analytics.MobclickAgent;
import com.welvevio.vega.model.ErrorCode;

import org.json.JSONObject;

public abstract class BaseRequestActivity extends BaseCustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ShowBug.OnShowBugDialogListener {
    protected Context mContext;
    private static final String TAG = "BaseRequestActivity";
    private ShowBug mShowBug = null;

    /**
     * Read only once, in onCreate after super.onCreate. To disable reporting, a subclass must call
     * setShowBug(false) before that point, for example before super.onCreate in its own onCreate.
     */
    private boolean isShowBug = true;

    public boolean isShowBug() {
        return isShowBug;
    }

    public void setShowBug(boolean showBug) {
        isShowBug = showBug;
    }
    @Override
    protected void initNavigationBar() {

        getNavigationBar().setBackgroundResource(R.color.title_bg);
        getNavigationBar().getLeftButton().setTextColor(ContextCompat.getColor(mContext, R.color.white));
        getNavigationBar().getRightButton().setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // The left button closes this screen through finishActivity.
        getNavigationBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that initNavigationBar, which reads mContext, finds it
        // set if the base calls it during creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        LogUtils.i(">>>>>> version版本号:" + Build.VERSION.SDK_INT);
        if (isShowBug()) {
            // From ShowBug.currentVersion upward the reporter gets the system
            // MediaProjectionManager; below it, it receives null.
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
            mShowBug.setOnHeaderClickListener(this);

        }

    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计启动时长
        // Capture runs only while resumed; onPause and onDestroy both tear it down and stop it.
        if (mShowBug != null)
            mShowBug.start();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mShowBug != null) {
            mShowBug.tearDownMediaProjection();
            mShowBug.stop();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only the reporter is stopped here; mShowBug is null when isShowBug was false.
        if (mShowBug != null) {
            mShowBug.tearDownMediaProjection();
            mShowBug.stop();
        }
    }

    @Override
    public void goNextIntent(String filePath) {
        Intent mIntent = new Intent(mContext, FeedbackActivity.class);
        mIntent.putExtra("filePath", filePath);
        mContext.startActivity(mIntent);
    }

    @Override
    public String getPictureName() {
        return PictureNameUtils.getPictureBugName(8);
    }

    /**
     * 网络请求错误处理
     *
     * @param errorCode
     */
    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        // The inherited handling runs first, then these checks add their own actions for the same
        // codes.
        super.handlerOnError(errorCode, requestCode);
        if (errorCode == ErrorCode.USER_LOGIN_ERROR) { // 登陆错误处理
            skipLoginActivity();
        } else if (errorCode == ErrorCode.NEED_UPGRADE) {
            new UpdateVersion(this);
        } else if (errorCode == ErrorCode.TASK_DEFAULT_MESSAGE) {
            ToastUtils.showToast(this, getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stays 0 until setCurrentPosition(tabIndex) stores a tab index.
     */
    private int currentPosition;

    /**
     * 设置当前Tab的编号
     */
    protected void setCurrentPosition(int tabIndex) {
        currentPosition = tabIndex;
    }

    /**
     * 跳转登录页面
     */
    protected void skipLoginActivity() {
        // While currentPosition equals the message tab's index, nothing happens, not even the
        // toast. For example, after setCurrentPosition(Tab.MESSAGE.getIndex()) a login error opens
        // no screen.
        if (currentPosition != Tab.MESSAGE.getIndex()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 1);
            // Request code 10000 is matched in onActivityResult to call onHandlerErrorLogin.
            startActivityForResult(intent, 10000);
            ToastUtils.showToast(this, getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // onHandlerErrorLogin runs only if the login screen returns RESULT_OK.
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

    /**
     * 获得请求cookie
     *
     * @return
     */
    @Override
    protected String getCookies() {
        // Cookie string supplied to requests through this overridden hook.
        return RequestUtils.getCookies(this);
    }

    /**
     * 登陆成功后处理
     */
    protected void onHandlerErrorLogin() {

    }

    /**
     * 当前网络环境不支持，请开启网络权限
     */
    public void showNetWorkFailMessage(Context mContext) {
        ToastUtils.showToast(mContext, getString(ResourceIdUtils.getStringId(mContext, "adq_network_fail")),
                Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    /**
     * button 事件统计
     * <p/>
     * Activity中继承 该方法必须调用 否则无事件统计
     */
    @Override
    public void onClick(View v) {
        OperationTrackManager.addOperate(this, v.getId());
    }

    /**
     * Adapter ListView item点击事件统计
     * <p/>
     * Activity中继承 该方法必须调用 否则无事件统计
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the AdapterView's id, so rows of one list are not told apart.
        OperationTrackManager.addOperate(this, parent.getId());
    }
}
