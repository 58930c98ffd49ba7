/*
 * Hosts a web page in a BaseWebView and bridges it to native code. The URL and title come from the
 * launching Intent, and setWebView registers a JsToJava object under the name "stub" before it
 * starts loading. Page scripts call back through that object to send network requests, fire
 * analytics events, share, change the title or open other screens. Request results return to the
 * page through sendResponse2JS, while timeouts, error 3101 and network failures are recorded in
 * mRequestCode and requestErrorCode and shown as a retry layout or a message. On the earn-money
 * page, a right navigation button opens a coin detail screen, and updateAmount runs on resume once
 * a load has succeeded.
 */
package com.welvevio.sszlib.multitask.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvevio.common.umeng.share.UmengShareUtils;
import com.welvevio.common.umeng.update.UpdateManager;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.ViewUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.webview.BaseWebView;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.multitask.react.utils.ReactNativeManager;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.HanderNetwrokResultUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.RedirectParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静态模板预览界面
 */
public class DynamicTaskPreViewActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate before any setup, so every listener, dialog and JS callback below
     * can use it.
     */
    private Context mContext;
    /**
     * 浏览器控件
     */
    private BaseWebView webView;
    private LinearLayout noNetworkLayout;//无网络情况显示

    /**
     * Read from the "url" intent extra. When StringUtils.isEmpty reports it empty, setWebView
     * skips all WebView setup and the retry layout does nothing.
     */
    private String url;
    /**
     * Keeps a reference to the share helper built by the last share() call, after that call has
     * returned.
     */
    private UmengShareUtils umengShareUtils;
    /**
     * 当前显示的进度条进度
     */
    private int currentProgress = 0;
    /**
     * 进度条长度
     */
    private int progressBarLength = 6;
    private ProgressBar progressBar;
    /**
     * Request code of the last request sent from the page or the last failure, -1 before any. The
     * BaseWebView fail callback reports its timeout with this value.
     */
    private int mRequestCode = -1;
    //网络请求之前错误码
    private int requestErrorCode = -1;
    //加载超时
    private int requestTimeoutError = 30001;
    //加载失败
    private int requestNetworkError = 30002;

    //页面加载成功后更新UI的消息码
    private int updateUiCode = 666609;
    /**
     * 发送网络请求后，是否显示加载框  true表示显示loading ，否则不显示
     */
    private boolean isSendRequestLoadingDialogShow = true;
    /**
     * Replaced in setupViews by the "title" intent extra, then compared with the earn-money and
     * check-in strings to switch page-specific behaviour.
     */
    String title = "";
    /**
     * Holds the title sent by the page through changeTitle, which is shown in place of the intent
     * title.
     */
    String secondTitle = "";
    String pageName = "";
    /**
     * Set true by webViewLoadingSuccess and never cleared in this class, so every later onResume
     * refreshes the amount.
     */
    private boolean isRefreshEarnMoney=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_taskpreview_activity);
        mContext = this;

        // The order matters: url must be read before setWebView uses it, and setupViews must find
        // webView before setWebView configures it.
        getIntentExtras();
        setupViews();
        setWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume, right after onCreate, the flag is still false, so updateAmount is
        // not called before any page has loaded.
        if(title.equals(mContext.getString(R.string.my_earn_money))&& isRefreshEarnMoney) {
            webView.loadUrl("javascript:updateAmount()");
        }
    }

    private void getIntentExtras() {
        url = getIntent().getStringExtra("url");
        LogUtils.d(url);
    }

    private void setupViews() {
        webView = (BaseWebView) findViewById(R.id.mWebView);
        // title is read here rather than in getIntentExtras; onResume, webViewLoadingSuccess and
        // the handler all compare against it.
        title = getIntent().getStringExtra("title");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setTitleText(title);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getLeftButton().setOnClickListener(this);
        // The coin detail button is shown at creation only for the earn-money page with a
        // logged-in user; the handler below re-checks this after each successful load.
        if (title.equals(mContext.getString(R.string.my_earn_money))  && AppUserManager.isLogin()) {
            //若为我的模块，则显示右侧提示返现金额与点击操作，否则不显示
            getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
            getNavigationBar().getRightButton().setText(getString(R.string.earn_money_detail));
            getNavigationBar().getRightButton().setOnClickListener(this);
            // The right layout is measured and the same width is given to the left layout, so both
            // sides of the navigation bar take equal space.
            int width = ViewUtils.getViewWdith(getNavigationBar().getRightLayout());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.width = width;
            getNavigationBar().getLeftLayout().setLayoutParams(params);
        }
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
        // A BaseWebView load failure is reported as a timeout (30001) with the last recorded
        // request code.
        webView.setCallback(new BaseWebView.Callback() {

            @Override
            public void loadingFail() {
                //可能是超时异常
                webViewLoadingError(mRequestCode,requestTimeoutError);
            }
        });
        webView.setPageFinishedListener(new BaseWebView.OnPageFinishedListener() {

            @Override
            public void loadFinish() {
                // The success flag is set before loadingSuccess is called. The loading state is
                // cleared only if the last page request asked for a dialog, and
                // isSendRequestLoadingDialogShow starts true for the first load.
                webView.setLoadingSuccess(true);
                if(isSendRequestLoadingDialogShow) {
                    webView.loadingSuccess();
                }
                webViewLoadingSuccess();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The starting point is read from the bar itself, so each animation continues from
                // the value currently on screen.
                currentProgress = progressBar.getProgress();
                if (newProgress >= 100) {
                    LogUtils.d("newProgress======" + newProgress);
                    progressBar.setProgress(newProgress);
                    startDismissAnimation(progressBar.getProgress());
                } else {
                    // After a finished load the bar is GONE with alpha 0, so both values are
                    // restored before a new load animates it.
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setAlpha(1.0f);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    startProgressAnimation(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true stops the WebView from showing its own dialog; the page's alert
                // call returns only once the dialog's OK button confirms the result.
                showHintDialog(result, message);
                return true;
            }
        });

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the retry layout with no connection only shows the message again; with a
                // connection it reloads the original url.
                if (!NetWorkUtils.isConnectNetWork(DynamicTaskPreViewActivity.this)) {
                    showNetWorkFailMessage(mContext);//无网络就请您稍后重试
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        webView.startLoading(url, true);
                    }
                }
            }
        });

    }

    /**
     * 隐藏进度条动画
     */
    private void startDismissAnimation(final int progress) {
        // Fades the bar from alpha 1 to 0 over 1500 ms, and the update listener fills the
        // remaining progress during the same period.
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // The offset is the distance still to fill. For example, with progress 90 and an
                // animated fraction of 0.5, the bar shows 90 + 10 × 0.5 = 95. When called at 100
                // the offset is 0, so the bar stays full while fading.
                int offset = 100 - progress;
                progressBar.setProgress((int) (progress + offset * fraction));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 and GONE is what lets onProgressChanged detect the next load and
                // show the bar again.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    /**
     * 进度条动画
     */
    private void startProgressAnimation(int newProgress) {
        // Animates the main progress from the displayed value to the reported one over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // The secondary progress runs 6 points ahead of the main progress, clamped at 100. With
        // currentProgress 40 and newProgress 70 it goes from 46 to 76; with currentProgress 97 it
        // starts at 100.
        ObjectAnimator ba = ObjectAnimator.ofInt(progressBar, "secondaryProgress",
                currentProgress + progressBarLength > 100 ? 100
                        : currentProgress + progressBarLength, progressBarLength + newProgress <= 100 ? newProgress + progressBarLength : 100);
        ba.start();
    }

    private void showHintDialog(final JsResult result, String message) {
        // The dialog cannot be cancelled, so its only OK button is the sole path to
        // result.confirm().
        final BaseDialog dialog = new BaseDialog(mContext, ResourceIdUtils.getStyleId(mContext, "baseDialog"), false, false);
        dialog.setTitleText(mContext.getString(ResourceIdUtils.getStringId(mContext, "hint")));
        dialog.setCancelable(false);
        dialog.setContentText(message);

        dialog.setLeftButton(mContext.getString(ResourceIdUtils.getStringId(mContext, "ok")), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                result.confirm();
            }
        });
        dialog.show();
    }

    /**
     * 转义后可安全放入单引号包裹的 JS 字符串
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, then quotes are escaped. The reverse order would double
        // the backslash just added before each quote. For example, a'b becomes a\'b. A null value
        // stays null and then concatenates as the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        super.onResponseResult(jsonObject, requestCode);
        if(jsonObject != null) {
            // The JSON text is passed in single quotes to the page's sendResponse2JS with the
            // request code and the last recorded error code. The error code is then reset to -1 so
            // later responses start clean.
            String result = jsonObject.toString();
            webView.loadUrl("javascript:sendResponse2JS(" + requestCode + ",'" + escapeJsString(result) + "'," +
                            requestErrorCode + ")"
            );
            requestErrorCode = -1;
            // Also clears the WebView loading state once the response is delivered.
            webView.loadingSuccess();
        }
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        // A timeout switches to the retry layout and records 30001.
        webViewLoadingError(requestCode, requestTimeoutError);
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        // Only error 3101 switches to the retry layout; every other code is handled by the base
        // class alone.
        if (errorCode == 3101) {
            webViewLoadingError(requestCode, 3101);
        }
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        // Network failures keep the page visible and only record 30002 and show the message.
        webViewLoadingError2(requestCode, requestNetworkError);
    }

    /**
     * WebView 返回成功,无数据
     */
    public void webViewLoadingSuccess() {
        // Called from the page-finished listener and from JS callbacks, which reach it through
        // runOnUiThread. It hides the retry layout and reveals the page.
        noNetworkLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        //webview 加载的必须是我的中心模块的 赚现金
        isRefreshEarnMoney=true;
        if(title.equals(mContext.getString(R.string.check_in))) {
            // A successful check-in page load clears the "isShowSignRed" preference.
            SharedPreferencesData.getInstance().putBoolean("isShowSignRed", false);
        }
        // The right-button update is posted to updateUIHandler, which was created with the
        // activity and so runs on the main thread.
        Message msg = new Message();
        msg.what = updateUiCode;
        updateUIHandler.sendMessage(msg);
    }

    //=======================异常处理
    private void webViewLoadingError(int requestCode, int errorCode) {
        // Marks the load failed, records the codes for the next response and swaps the page for
        // the retry layout.
        webView.loadingFailed();
        mRequestCode = requestCode;
        requestErrorCode = errorCode;
        noNetworkLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // The navigation bar is restored if the page hid it through controlTitle, so the screen
        // keeps its back button.
        if (getNavigationBar().getVisibility() == View.GONE) {
            showNavigationBar(true);
        }
        showNetWorkFailMessage(mContext);//无网络就请您稍后重试
    }

    /**
     * 网络出现问题
     * @param requestCode 请求code
     * @param errorCode 错误code
     */
    private void webViewLoadingError2(int requestCode, int errorCode) {
        // Unlike webViewLoadingError, this only records the codes and shows the message, leaving
        // the page and navigation bar as they are.
        mRequestCode = requestCode;
        requestErrorCode = errorCode;
        showNetWorkFailMessage(mContext);//无网络就请您稍后重试
    }


    /**
     * 设置WebView
     */
    private void setWebView() {
        if (!StringUtils.isEmpty(url)) {
            webView.openDebug(AppConstant.IS_DEBUG);
            webView.setSettings();
            // Page scripts reach JsToJava through the name "stub". Cookies are set before
            // startLoading so the first request carries them.
            webView.addJavascriptInterface(new JsToJava(), "stub");
            WebViewUtils.setCookies(this);
            webView.startLoading(url, true);
        }
    }

    /**
     * 处理页面操作js交互
     *
     */
    private class JsToJava {

        @JavascriptInterface
        public void commonSwitch(String jsonResult) {
            if (!StringUtils.isEmpty(jsonResult)) {
                RedirectParam redirectParam = GsonTools.getObject(jsonResult, RedirectParam.class);
                CommonSwitchUtils.switchActivity(mContext, redirectParam, false);
            }
        }
        /**
         * umengEvent, umengCustomEvent, onEventValue and commonAnalysis pass their arguments
         * straight to UmengCustomEventManager.
         */
        @JavascriptInterface
        public void umengEvent(String eventId) {
            UmengCustomEventManager.account(mContext, eventId);
        }

        @JavascriptInterface
        public void umengCustomEvent(String eventId, String taskType) {
            UmengCustomEventManager.accountType(mContext, eventId, taskType);
        }

        @JavascriptInterface
        public void onEventValue(String eventId, int value) {
            UmengCustomEventManager.onEventValue(mContext, eventId, value);
        }

        /**
         * Missing "content" or "url" fields become empty strings. JSON that fails to parse is
         * logged and dropped. The share dialog is opened on the UI thread.
         */
        @JavascriptInterface
        public void share(final String json) {
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        String content = "";
                        String shareUrl = "";
                        if (jsonObject.has("content")) {
                            content = jsonObject.getString("content");
                        }
                        if (jsonObject.has("url")) {
                            shareUrl = jsonObject.getString("url");
                        }
                        final UmengShareUtils shareUtils = new UmengShareUtils(DynamicTaskPreViewActivity.this, content, shareUrl);
                        umengShareUtils = shareUtils;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareUtils.share();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * On success, or on a generic failure with no message, the page is treated as loaded. A
         * login error opens LoginActivity with request code 1, which onActivityResult matches. A
         * task-default error toasts the server message, or a fallback string when that message is
         * empty.
         */
        @JavascriptInterface
        public void showWebViewContent(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!HanderNetwrokResultUtils.isSuccess(json)) {
                        if (HanderNetwrokResultUtils.errorCode(json) == ErrorCode.USER_LOGIN_ERROR) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, 1);
                        } else if (HanderNetwrokResultUtils.errorCode(json) == ErrorCode.TASK_DEFAULT_MESSAGE) {
                            String msg = HanderNetwrokResultUtils.getErrorMessage(json);
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showToast(mContext, getString(R.string.adq_downloading_network_fail), Toast.LENGTH_LONG);
                            }
                        } else {
                            String msg = HanderNetwrokResultUtils.getErrorMessage(json);
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
                            } else {
                                webViewLoadingSuccess();
                            }
                        }
                    } else {
                        webViewLoadingSuccess();
                    }
                }
            });
        }

        /**
         * On failure, a non-empty message is toasted; otherwise the page is treated as loaded. On
         * success, earnMoney is read from the result and must be a decimal integer string for
         * Integer.parseInt. It updates the local user's coin count only when a user is logged in.
         */
        @JavascriptInterface
        public void updateWebViewContent(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!HanderNetwrokResultUtils.isSuccess(json)) {
                        String msg = HanderNetwrokResultUtils.getErrorMessage(json);
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
                        } else {
                            webViewLoadingSuccess();
                        }
                    } else {
                        String tempJson =HanderNetwrokResultUtils.getResult(json);
                        String earnMoney = HanderNetwrokResultUtils.getResultField(tempJson,"earnMoney");
                        if(!StringUtils.isEmpty(earnMoney)&& AppUserManager.getLoginMyUserInfo() != null) {
                            AppUserManager.getLoginMyUserInfo().setSszcoin(Integer.parseInt(earnMoney));// 修改用户本地领币数据
                        }
                        webViewLoadingSuccess();
                    }
                }
            });
        }

        /**
         * Lets the page hide or show the native navigation bar.
         */
        @JavascriptInterface
        public void controlTitle(final boolean show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNavigationBar(show);
                }
            });
        }

        /**
         * Only a successful payload changes the title. For the earn-money page the right layout
         * becomes INVISIBLE rather than GONE, so it keeps the width the left layout was matched
         * to.
         */
        @JavascriptInterface
        public void changeTitle(final String json) {
//加判断是为了在成功的时候解析json 格式
            if(HanderNetwrokResultUtils.isSuccess(json)) {
                String  tempJson = HanderNetwrokResultUtils.getResult(json);
                String titleValue=HanderNetwrokResultUtils.getResultField(tempJson,"title");
                String pageNameValue=HanderNetwrokResultUtils.getResultField(tempJson,"pageName");
                secondTitle =titleValue;
                pageName = pageNameValue;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitleText(secondTitle);
                        //跳转到第二层的赚返利页面的时候-------隐藏右侧按钮
                        if (title.equals(mContext.getString(R.string.my_earn_money))) {
                            getNavigationBar().getRightLayout().setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }

        /**
         * The request code and dialog flag are recorded before dispatch, so the response, failure
         * and page-finished callbacks use them. jsonData that fails to parse leaves the body null.
         * When offline, nothing is sent and the failure is recorded as 30002.
         */
        @JavascriptInterface
        public void sendRequest(final String url, String jsonData, final int requestType, final boolean showDialog, final int requestCode) {
            mRequestCode = requestCode;
            isSendRequestLoadingDialogShow =showDialog;
            JSONObject data = null;
            if (!StringUtils.isEmpty(jsonData)) {
                try {
                    data = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final JSONObject jsonObject = data;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(NetWorkUtils.isConnectNetWork(DynamicTaskPreViewActivity.this))
                        DynamicTaskPreViewActivity.this.sendRequest(requestType, url, jsonObject, showDialog, requestCode,false,false);
                    else
                        webViewLoadingError2(requestCode,requestNetworkError);
                }
            });

        }

        @JavascriptInterface
        public void commonAnalysis(String json) {
            UmengCustomEventManager.activityType(mContext, json);
        }

        @JavascriptInterface
        public void controlDialog(final String status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.equalsIgnoreCase("true")) {
                    }
                }
            });

        }

        /**
         * The update check receives umengUpdateLoadingDialog, whose callbacks do nothing, so no
         * loading dialog is shown.
         */
        @JavascriptInterface
        public void controlVersion() {
            UpdateManager.checkUpdate(mContext, umengUpdateLoadingDialog);
        }

        /**
         * Serializes AppContant.bdLocation with GsonTools and passes it, escaped, to the page's
         * Application.getLocationInfo.
         */
        @JavascriptInterface
        public void getLocationInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = GsonTools.class2String(AppContant.bdLocation);
                    LogUtils.d("result===========" + result);
                    webView.loadUrl("javascript:Application.getLocationInfo('" + escapeJsString(result) + "')");
                }
            });
        }
    }

    UpdateManager.UmengUpdateLoadingDialog umengUpdateLoadingDialog = new UpdateManager.UmengUpdateLoadingDialog() {

        @Override
        public void showDialog() {
        }

        @Override
        public void dismissDialog() {
        }
    };

    /**
     * The right button opens the React screen "SSZCoinDetail" from the default bundle. The left
     * button follows the same path as the system back key.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.adq_rightButton) {

            SwitchActivityUtils.switchReactActivity(mContext, ReactNativeManager.getDefaultBundle(), "SSZCoinDetail");

        }else if (id == R.id.adq_leftButton) {
            back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the login started from showWebViewContent. After a successful
        // login, cookies are refreshed and the page's reload() is called.
        if (resultCode == RESULT_OK && requestCode == 1) {
            WebViewUtils.setCookies(this);
            webView.loadUrl("javascript:reload()");
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Steps back through the page history first and closes the activity only when the history is
     * empty.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 界面销毁，WebView销毁
     */
    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and emptied before destroy() is called, and all
        // of this happens before super.onDestroy.
        if(webView!=null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Reapplies the coin detail button after every successful load, so it also appears when the
     * user logs in after the screen has opened.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateUiCode) {
                //显示右侧按钮
                if(title.equals(DynamicTaskPreViewActivity.this.mContext.getString(R.string.my_earn_money)) &&AppUserManager.isLogin()) {
                    //若为我的模块，则显示右侧提示返现金额与点击操作，否则不显示
                    getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
                    getNavigationBar().getRightButton().setText(getString(R.string.earn_money_detail));
                    getNavigationBar().getRightButton().setOnClickListener(DynamicTaskPreViewActivity.this);
                }
            }
        }
    };
}
