/*
 * Signs a user in to the app with a phone number and password, or through QQ, WeChat or Weibo,
 * then stores the session and closes the screen. Password login is a chain of requests that all go
 * through the base class's sendRequest and come back in onResponseResult. checkLogin validates the
 * input, and verifyPhoneNumberFormat asks whether the account exists. login posts the credentials,
 * then an experiment-config request runs before goNextPage finishes the activity. Third-party
 * login goes from the button to umengLogin and its callback, then to requestThirdLogin and a
 * REQUEST_LOGIN_THIRD response. SharedPreferences flags (PASSWORD, isLogin, isTouch) are shared
 * between the text watcher, the touch listener and checkLogin to decide whether the saved password
 * is used or must be retyped.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.common.umeng.login.UmengLoginUtils;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.network.AuthFailureError;
import com.welvevio.libs.network.NetworkResponse;
import com.welvevio.libs.network.Request;
import com.welvevio.libs.network.Response;
import com.welvevio.libs.network.VolleyError;
import com.welvevio.libs.network.toolbox.StringRequest;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.my.utils.OtherLoginUtils;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.HanderNetwrokResultUtils;
import com.welvevio.sszlib.utils.PhoneInfoUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.utils.umeng.message.UMengBindUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.user.LoginInfo;
import com.welvevio.vega.model.user.OtherUser;
import com.welvevio.vega.model.user.UserInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseRequestActivity implements View.OnTouchListener {
    /**
     * Request codes passed to sendRequest and matched in onResponseResult and the error handlers;
     * they are separate from the activity-result codes 1 and 2 used with startActivityForResult.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_LOGIN_THIRD = 2;
    private static final int REQUEST_VERIFY_PHONE_NUMBER = 3;
    private static final int REQUEST_DIALOG = 4;
    private EditText nameEditText;
    private EditText passwordEditText;
    private View forgetPassTextView;
    private View registerNewAccount;
    private Button loginButton;//登录按钮
    private ImageView clearPassword, clearPhone;
    private Context mContext;
    private ImageView showPasswordImageView;
    /**
     * Kept in a field so onActivityResult can detach this watcher while it fills the password
     * field and attach it again afterwards.
     */
    private LoginListener passwordLoginListener;
    private String username;
    private String password;
    private int type;
    private UmengLoginUtils umengLogin;

    /**
     * 第三方登录
     */
    private Button btnQQLogin;
    private Button btnWeixinLogin;
    private Button btnWeiboLogin;
    private LinearLayout thirdLayout;
    /**
     * 分享登录
     */
    RelativeLayout rlSplit;
    LinearLayout llShareLogin;
    private OtherUser otherUser;

    /**
     * Set only after umengLogin.login has been started, stays -1 for password login, and is passed
     * to the login event counter and to RegisterActivity.
     */
    private int thirdLoginType = -1; // 用于记录，如果是三方登录，则为1、qq，2、微信，3、微博
    private int THIRD_LOGIN_QQ = 1;
    private int THIRD_LOGIN_WECHAT = 2;
    private int THIRD_LOGIN_SINA = 3;
    private String wechatPackageInfo = "com.tencent.mm";

    /**
     * Read from the launching intent; when true, goNextPage redirects with mRedirectParam instead
     * of returning RESULT_OK to the caller.
     */
    private boolean isPushMessage;//是否是消息推送

    private RedirectParam mRedirectParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before setupData, because setupData installs the callback on the
        // umengLogin object that getIntentData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_login_activity);
        mContext = this;
        getIntentData();
        setupViews();
        setupListeners();
        setupData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WeChat sign-in leaves this app, so the loading dialog is dismissed when the activity
        // comes back to the foreground, and the type is reset to -1.
        if (umengLogin.getLoadingDialog() != null && thirdLoginType == THIRD_LOGIN_WECHAT) {
            thirdLoginType = -1;
            umengLogin.getLoadingDialog().dismiss();
        }

    }

    private void getIntentData() {
        // Created here because onResume and the response and error handlers all call
        // umengLogin.getLoadingDialog().
        umengLogin = new UmengLoginUtils(this);
        isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
        type = getIntent().getIntExtra("type", 0);
        mRedirectParam = (RedirectParam) getIntent().getSerializableExtra("RedirectParam");
    }

    private void setupViews() {
        setTitleText(R.string.my_login_or_register);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setEnabled(false);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        forgetPassTextView = findViewById(R.id.forgetPassTextView);
        registerNewAccount = findViewById(R.id.registerNewAccount);
        clearPhone = (ImageView) findViewById(R.id.clearPhoneImageView);
        clearPassword = (ImageView) findViewById(R.id.clearPasswordImageView);
        showPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);

        btnQQLogin = (Button) findViewById(R.id.btnQQLogin);
        btnWeixinLogin = (Button) findViewById(R.id.btnWeixinLogin);
        btnWeiboLogin = (Button) findViewById(R.id.btnWeiboLogin);
        rlSplit = (RelativeLayout) findViewById(R.id.rlSplit);
        llShareLogin = (LinearLayout) findViewById(R.id.llShareLogin);

        // With APP_ID 2 the separator and share-login rows are hidden; every other id shows them.
        if (AppConstant.APP_ID == 2) {
            rlSplit.setVisibility(View.GONE);
            llShareLogin.setVisibility(View.GONE);
        } else {
            rlSplit.setVisibility(View.VISIBLE);
            llShareLogin.setVisibility(View.VISIBLE);
        }

        thirdLayout = (LinearLayout) findViewById(R.id.thirdLayout);

    }

    private void setupData() {
        // Pre-fills the last user name and puts the cursor at its end.
        username = SharedPreferencesData.getInstance().getString("USER_NAME", "");
        if (!StringUtils.isEmpty(username)) {
            nameEditText.setText(username);
            nameEditText.setSelection(username.length());
        }

        password = SharedPreferencesData.getInstance().getString("PASSWORD", "");
        if (!StringUtils.isEmpty(password)) {
            // When an encrypted password is saved, the field shows a fixed nine-character string
            // instead of the real value. That is enough to pass the six-character check in
            // checkLogin, while checkLogin sends the saved PASSWORD value itself. isInit records
            // that this auto-fill happened.
            passwordEditText.setText("111111111");
            passwordEditText.setSelection(("" + passwordEditText.getText()).trim().length());
            isInit = true;
            showPasswordImageView.setVisibility(View.GONE);
        }

        // The Umeng helper calls back with the platform's profile map once authorisation succeeds,
        // and that map starts the server-side third-party login.
        umengLogin.setCallBack(new UmengLoginUtils.CallBack() {
            @Override
            public void uploadUserInfo(Map<String, String> data, SHARE_MEDIA platform, int type, String openId) {
                requestThirdLogin(data, type, openId);
            }
        });
    }

    private void requestThirdLogin(Map<String, String> info, int type, String openId) {
        String url = CommonUtils.getRequestAddressUrl("/user/otherLogin");
        LogUtils.d("url===" + url);

        // Builds the request body from the platform profile plus device info. The raw map's
        // toString() goes along as otherParams, and otherUser is kept for RegisterActivity in case
        // the server returns no account.
        otherUser = OtherLoginUtils.getUserInfo(info, type, openId);
        otherUser.setUserClientInfo(PhoneInfoUtils.getPhoneInfo(mContext));
        otherUser.setOtherType(type);
        JSONObject jsonObject = null;
        try {
            otherUser.setOtherParams(info.toString());
            jsonObject = new JSONObject(GsonTools.class2String(otherUser));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If serialisation throws, jsonObject stays null and the request is still sent with a null
        // body.
        sendRequest(Request.Method.POST, url, jsonObject, false, REQUEST_LOGIN_THIRD);
    }

    /**
     * Entry point for password login from the login button; it only starts the account-exists
     * request, and login itself follows from the response.
     */
    private void checkLogin() {
        username = nameEditText.getText().toString().trim();
        // A saved PASSWORD is already encrypted and is used as is; only when none is saved is the
        // typed text encrypted with AppUserManager.entryPassword.
        password = SharedPreferencesData.getInstance().getString("PASSWORD", "");
        if (StringUtils.isEmpty(password)) {
            password = ("" + passwordEditText.getText()).trim();
            password = AppUserManager.entryPassword(password);
        }
        // Checks run in order: phone-number format, then a typed length of at least 6. A typed
        // "12345" stops with the password hint toast.
        if (!StringUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        } else if (passwordEditText.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_password_error_hint),
                    Toast.LENGTH_SHORT);
        } else {
            String passwordEdit = passwordEditText.getText().toString().trim();
            // isTouch is set by onTouch when the user tapped the password field after an earlier
            // login. In that case the typed text, once encrypted, must equal the saved password,
            // and an empty saved value also counts as a mismatch.
            boolean isTouch = SharedPreferencesData.getInstance().getBoolean("isTouch", false);

            if (isTouch) {
                if (StringUtils.isEmpty(passwordEdit)) {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!AppUserManager.entryPassword(passwordEdit).equals(password) || StringUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "密码输入错误", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Resetting isTouch and setting isLogin makes the next tap on the password field clear
            // it through onTouch. The phone-number check then starts the request chain.
            SharedPreferencesData.getInstance().putBoolean("isTouch", false);
            SharedPreferencesData.getInstance().putBoolean("isLogin", true);

            // 第一步，验证手机号码格式，发送一连串的请求
            verifyPhoneNumberFormat(username);
        }
    }

    /**
     * 登录，tgt 不为空时走 CAS 登录
     */
    private void login(String tgt) {
        // Sends the user name and encrypted password chosen in checkLogin together with device
        // info. A non-empty tgt is attached as gTicket and switches the endpoint from /user/login
        // to /user/casLogin.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserName(username);
        loginInfo.setPassword(password);
        loginInfo.setUserClientInfo(PhoneInfoUtils.getPhoneInfo(mContext));
        if (!StringUtils.isEmpty(tgt)) {
            loginInfo.setgTicket(tgt);
        }
        String url;
        if (!StringUtils.isEmpty(tgt)) {
            url = CommonUtils.getRequestAddressUrl("/user/casLogin");
        } else {
            url = CommonUtils.getRequestAddressUrl("/user/login");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(loginInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Its response arrives in onResponseResult as REQUEST_LOGIN.
        sendRequest(Request.Method.POST, url, jsonObject, true, REQUEST_LOGIN);
    }

    /**
     * 登录成功
     */
    private final int REQUEST_LOGIN_CAS_SUCCESS = 1;

    /**
     * 登录出错
     */
    private final int REQUEST_LOGIN_CAS_FAILED = 2;

    /**
     * 密码错误
     */
    private final int REQUEST_LOGIN_CAS_PASSWORD_ERROR = 3;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == REQUEST_LOGIN_CAS_SUCCESS) {
                // 登录
                login((String) msg.obj);
            } else if (msg.what == REQUEST_LOGIN_CAS_PASSWORD_ERROR) {
                ToastUtils.showToast(LoginActivity.this, getString(R.string.my_login_error), Toast.LENGTH_SHORT);
            } else if (msg.what == REQUEST_LOGIN_CAS_FAILED) {
                ToastUtils.showToast(LoginActivity.this, getString(R.string.my_find_password_title), Toast.LENGTH_SHORT);
            }
        }
    };


    public interface PostCommentResponseListener {
        public void requestStarted();

        public void requestCompleted(String responseCode, String tgt);

        public void requestEndedWithError(VolleyError error);
    }

    PostCommentResponseListener mPostCommentResponse = new PostCommentResponseListener() {
        public void requestStarted() {

        }

        public void requestCompleted(String responseCode, String tgt) {
            if (!StringUtils.isEmpty(tgt) && Integer.parseInt(responseCode) == 201) {//登录成功
                Message msg = new Message();
                msg.obj = tgt;
                msg.what = REQUEST_LOGIN_CAS_SUCCESS;
                mHandler.sendMessage(msg);
            } else if (Integer.parseInt(responseCode) == 400) {//密码错误
                Message msg = new Message();
                msg.what = REQUEST_LOGIN_CAS_PASSWORD_ERROR;
                mHandler.sendMessage(msg);
            } else {//其他原因登录失败
                Message msg = new Message();
                msg.what = REQUEST_LOGIN_CAS_FAILED;
                mHandler.sendMessage(msg);
            }
        }

        public void requestEndedWithError(VolleyError error) {

        }
    };

    private void postLoginCas(String url, final String username,
                              final String password) {

        mPostCommentResponse.requestStarted();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPostCommentResponse.requestEndedWithError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                String tgt = "";
                Map<String, String> map = response.headers;
                if (map.get("Location") != null
                        && ("" + map.get("Location")).trim().length() > 0) {
                    String location = map.get("Location");
                    tgt = location.substring(location.indexOf("TGT"));
                }
                String responseCode = map.get("X-Android-Response-Source");
                responseCode = responseCode.substring(responseCode.indexOf(" ") + 1);
                mPostCommentResponse.requestCompleted(responseCode, tgt);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setShouldCache(false);
        VolleyTools.requestQueue.add(request);
    }

    /**
     * Only acts on the password field while isLogin is set. It clears the field and sets isTouch
     * so checkLogin requires a retyped password, and clears isLogin so later taps keep the text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.passwordEditText) {
            if (SharedPreferencesData.getInstance().getBoolean("isLogin", false)) {
                passwordEditText.setText("");
                SharedPreferencesData.getInstance().putBoolean("isTouch", true);
                SharedPreferencesData.getInstance().putBoolean("isLogin", false);
            }
        }
        // Returning false lets the EditText still handle the touch normally, so focus and the
        // cursor keep working.
        return false;
    }

    private void setupListeners() {
        nameEditText.addTextChangedListener(new LoginListener(nameEditText));
        passwordLoginListener = new LoginListener(passwordEditText);
        passwordEditText.addTextChangedListener(passwordLoginListener);
        passwordEditText.setOnTouchListener(this);
        loginButton.setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        forgetPassTextView.setOnClickListener(this);
        registerNewAccount.setOnClickListener(this);
        clearPassword.setOnClickListener(this);
        showPasswordImageView.setOnClickListener(this);
        // Selected means the password is hidden; onClick toggles from this initial state.
        showPasswordImageView.setSelected(true);
        clearPhone.setOnClickListener(this);
        getNavigationBar().getLeftButton().setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        btnWeixinLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
    }

    /**
     * 验证手机号码格式
     *
     * @param phoneNumber 手机号码
     */
    private void verifyPhoneNumberFormat(String phoneNumber) {
        // An empty number sends nothing. Otherwise the number goes into the URL path and the
        // response is handled as REQUEST_VERIFY_PHONE_NUMBER.
        if (!StringUtils.isEmpty(phoneNumber)) {
            String url = CommonUtils.getRequestAddressUrl(String.format("/user/accountExist/%1$s", phoneNumber));
            sendRequest(Request.Method.POST, url, null, true, REQUEST_VERIFY_PHONE_NUMBER);
        }
    }

    /**
     * Persists the session after a successful login: user info, the user name, the encrypted
     * password, the login time, the raw result JSON and the auth code.
     */
    private void setUserInfo(UserInfo userInfo, String result) {
        AppUserManager.setLoginUserInfo(userInfo);
        AppUserManager.setUserName(username);
        SharedPreferencesData.getInstance().putString("USER_NAME", username);
        SharedPreferencesData.getInstance().putString("PASSWORD", password);
        SharedPreferencesData.getInstance().putLong("LOGIN_TIME", System.currentTimeMillis());
        // A non-empty LOGIN_SSZID_DEBUG value replaces the server's id. With it empty and
        // getSszId() returning "abc", USER_AUTH_CODE becomes "SSZID=abc".
        String tempSszid = SharedPreferencesData.getInstance().getString("LOGIN_SSZID_DEBUG", "");

        // 添加测试账号的SESSION ID
        String sszID = "SSZID=" + (StringUtils.isEmpty(tempSszid) ? userInfo.getSszId() : tempSszid);
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", sszID);
        SharedPreferencesData.getInstance().putString("USER_INFO", result);

        //将SSZID设置到WebView中
        WebViewUtils.setCookies(mContext);
    }

    /**
     * Reached only from the REQUEST_DIALOG response, so the screen closes only after the
     * experiment-config request has answered.
     */
    private void goNextPage() {
        UMengBindUtils.bindUmeng(mContext, "userId", AppUserManager.getSSZID());
        if (isPushMessage) {
            CommonSwitchUtils.switchActivity(mContext, mRedirectParam, true);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        // A response without a "result" key leaves result null; the exception is only printed.
        String result = null;
        try {
            result = jsonObject.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfo userInfo = null;
        // Only the two login responses carry a UserInfo in result; for the other codes userInfo
        // stays null.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_LOGIN_THIRD) {
            userInfo = GsonTools.getObject(result, UserInfo.class);
        }

        switch (requestCode) {
            case REQUEST_LOGIN:
                // Both a non-empty result and a parsed UserInfo are needed; otherwise nothing
                // happens and the screen stays open.
                if (!StringUtils.isEmpty(result)) {
                    UmengCustomEventManager.login(mContext, thirdLoginType);//统计登录事件
                    if (userInfo != null) {
                        goRightActivity(userInfo, result);
                        requestInviteRedpackNum();
                    }
                }
                break;

            case REQUEST_LOGIN_THIRD:
                UmengCustomEventManager.login(mContext, thirdLoginType);//统计登录事件
                // Closes the loading dialog shown while the third-party sign-in ran.
                umengLogin.getLoadingDialog().dismiss();
                // A UserInfo without an SSZ id means the third-party account is not linked yet, so
                // the user is sent to RegisterActivity with the collected profile instead.
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getSszId())) {
                    goRightActivity(userInfo, result);
                    requestInviteRedpackNum();
                } else {
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("isLogin", true);
                    intent.putExtra("thirdLogin", true);
                    intent.putExtra("thirdLoginType", thirdLoginType);
                    intent.putExtra("otherInfo", otherUser);
                    startActivity(intent);
                }
                break;
            case REQUEST_VERIFY_PHONE_NUMBER:
                if (HanderNetwrokResultUtils.isSuccess(jsonObject.toString())) {
                    // Only the literal result "false" (any case) means the number is unknown. Any
                    // other successful result, including an empty one, goes on to login(null).
                    if (!StringUtils.isEmpty(result) && result.equalsIgnoreCase("false")) {
                        // 去注册
                        accountNotRegister();
                    } else {
                        // 账号已存在，获取登录凭证
                        login(null);
                    }
                }
                break;

            // The result string is handed to GuideManager when present. goNextPage runs either
            // way, so the login flow completes even with an empty config.
            case REQUEST_DIALOG: {
                String resultDialog = null;
                try {
                    resultDialog = jsonObject.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("resultDialog===" + resultDialog);
                if (!StringUtils.isEmpty(resultDialog)) {
                    GuideManager.getInstance().setMessageInfo(resultDialog);
                }
                goNextPage();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Last request of both login flows; its REQUEST_DIALOG response calls goNextPage.
     */
    private void requestInviteRedpackNum() {
        String url = CommonUtils.getRequestAddressUrl("/base/experimentConf");
        sendRequest(Request.Method.GET, url, null, false, REQUEST_DIALOG);
    }

    private void goRightActivity(UserInfo userInfo, String result) {
        setUserInfo(userInfo, result);
    }

    /**
     * Clears the stored auth code, comment draft and login time, resets the province and city
     * preferences, and opens HomeActivity on its first tab with the loginOut flag.
     */
    private void loginOut() {
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", "");
        AppUserManager.loginOut();
        AppUserManager.setUserName("");
        SharedPreferencesData.getInstance().putString("COMMENT_CONTENT", "");
        SharedPreferencesData.getInstance().putInt("PROVINCE", 18);
        SharedPreferencesData.getInstance().putInt("CITY", 2);
        SharedPreferencesData.getInstance().putLong("LOGIN_TIME", 0);
        Intent mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        mIntent.putExtra("loginOut", true);
        startActivity(mIntent);
    }

    /**
     * When the intent type is 1, leaving this screen also logs the user out and opens HomeActivity
     * before finishing.
     */
    private void goBack() {
        if (type == 1) {
            loginOut();
        }
        finish();
    }

    @Override
    protected void handlerOnAuthFailure(int requestCode) {
        super.handlerOnAuthFailure(requestCode);

        // Auth failures on the third-party request must close the loading dialog, or it would stay
        // on screen.
        if (requestCode == REQUEST_LOGIN_THIRD && umengLogin != null) {
            umengLogin.getLoadingDialog().dismiss();
        }
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);

        // The third-party request can also fail with an ordinary error, so the dialog is closed
        // here as well before the error code is examined.
        if (requestCode == REQUEST_LOGIN_THIRD) {
            umengLogin.getLoadingDialog().dismiss();
        }
        // Error codes are checked in order. Too many wrong passwords opens the find-password
        // dialog, 412 and 411 show their own messages, and any other code shows the generic
        // login-error toast.
        if (errorCode == ErrorCode.USER_PASSWORD_ERROR3) {
            //密码已输错3次
            showPasswordError3();
        } else if (errorCode == 412) {
            //手机号码已注册
            showPhoneNumberIsUsed();
        } else if (errorCode == 411) {
            //手机号码未注册
            String errorMessage = getErrorMessage();
            if (!StringUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(mContext, errorMessage, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showToast(mContext, getString(R.string.my_login_error), Toast.LENGTH_SHORT);
        }
    }

    private void showPasswordError3() {

        final BaseDialog baseDialog = new BaseDialog(mContext, R.style.baseDialog);
        baseDialog.setTitleText(R.string.my_find_password_title);
        baseDialog.setContentText(R.string.my_find_password_hint);
        baseDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(getString(R.string.my_find_password), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
                Intent mIntent = new Intent(mContext, FindPasswordActivity.class);
                // Started with request code 2, which onActivityResult does not handle, so
                // returning from this path does not refill the password field.
                startActivityForResult(mIntent, 2);
            }
        });
        baseDialog.show();
    }

    private void showPhoneNumberIsUsed() {
        ToastUtils.showToast(this, getString(R.string.my_login_phone_number_is_used), Toast.LENGTH_LONG);
    }

    /**
     * 用户不存在，请重新注册
     */
    private void accountNotRegister() {
        // The Confirm button passes the typed phone number and the password chosen in checkLogin
        // (already encrypted) to RegisterActivity.
        final BaseDialog baseDialog = new BaseDialog(mContext, R.style.baseDialog);
        baseDialog.setTitleText(R.string.create_account);
        baseDialog.setContentText(R.string.create_new_account_hint);
        baseDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                baseDialog.dismiss();
                Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                mIntent.putExtra("phoneNumber", username);
                mIntent.putExtra("password", password);
                startActivity(mIntent);
            }
        });
        baseDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The navigation bar's right button and the register link both open RegisterActivity with
        // the same extras.
        if (id == R.id.loginButton) {
            checkLogin();
        } else if (id == R.id.adq_rightButton) {
            Intent intent = new Intent(mContext, RegisterActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("thirdLoginType", thirdLoginType);
            startActivity(intent);
        } else if (id == R.id.adq_leftButton) {
            goBack();
        } else if (id == R.id.forgetPassTextView) {
            Intent mIntent = new Intent(mContext, FindPasswordActivity.class);
            // Request code 1 lets onActivityResult fill the password field when
            // FindPasswordActivity returns RESULT_OK.
            startActivityForResult(mIntent, 1);
        } else if (id == R.id.registerNewAccount) {
            Intent intent1 = new Intent(mContext, RegisterActivity.class);
            intent1.putExtra("isLogin", true);
            intent1.putExtra("thirdLoginType", thirdLoginType);
            startActivity(intent1);
        } else if (id == R.id.clearPhoneImageView) {
            nameEditText.setText("");
        } else if (id == R.id.clearPasswordImageView) {
            // Clearing the field also removes the saved password, so the next checkLogin encrypts
            // whatever is typed, and the show/hide toggle is shown again.
            passwordEditText.setText("");
            SharedPreferencesData.getInstance().putString("PASSWORD", "");
            showPasswordImageView.setVisibility(View.VISIBLE);
        } else if (id == R.id.showPasswordImageView) {
            // Switching the input type moves the cursor, so the selection is put back at the end
            // of the text each time.
            if (showPasswordImageView.isSelected()) {
                showPasswordImageView.setSelected(false);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable editable = passwordEditText.getText();
                Selection.setSelection(editable, editable.length());
            } else {
                showPasswordImageView.setSelected(true);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable editable = passwordEditText.getText();
                Selection.setSelection(editable, editable.length());
            }
        } else if (id == R.id.btnQQLogin) {
            // thirdLoginType is recorded after the SDK call; the number passed to the helper
            // follows the mapping in this comment.
            umengLogin.login(SHARE_MEDIA.QQ, 1); // 1:qq 2:wechat 3:sina
            thirdLoginType = THIRD_LOGIN_QQ;
        } else if (id == R.id.btnWeixinLogin) {
            // WeChat login is started only when the WeChat package is installed; otherwise a toast
            // is shown and thirdLoginType is unchanged.
            if (DeviceConfig.isAppInstalled(wechatPackageInfo, this)) { // 判断微信是否已安装
                umengLogin.login(SHARE_MEDIA.WEIXIN, 2);

                thirdLoginType = THIRD_LOGIN_WECHAT;
            } else {
                ToastUtils.showToast(this, getString(R.string.weixin_not_install), Toast.LENGTH_LONG);
            }
        } else if (id == R.id.btnWeiboLogin) {
            umengLogin.login(SHARE_MEDIA.SINA, 3);
            thirdLoginType = THIRD_LOGIN_SINA;
        }
    }

    /**
     * Same button-enabling rule as LoginListener, used after the password field was changed with
     * the watcher detached.
     */
    private void checkLoginStatus() {
        if (!nameEditText.getText().toString().equals("") && !passwordEditText.getText().toString().equals("")) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Umeng SDK receives third-party sign-in results, whatever the
        // request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The watcher is detached while the fixed text is set. Otherwise
                    // afterTextChanged would run for this programmatic change and could clear the
                    // field again.
                    passwordEditText.removeTextChangedListener(passwordLoginListener);
                    passwordEditText.setText("111111111");
                    passwordEditText.setSelection(("" + passwordEditText.getText()).trim().length());
                    passwordEditText.addTextChangedListener(passwordLoginListener);
                    checkLoginStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back follows the same path as the navigation bar's back button, so type 1 also logs out.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };
    /**
     * One watcher class serves both fields. The stored view tells afterTextChanged whether the
     * name or the password changed.
     */
    private class LoginListener implements TextWatcher {
        private TextView view;

        /**
         * Anything that is not a TextView is rejected with ClassCastException.
         */
        public LoginListener(View view) {
            if (view instanceof TextView) {
                this.view = (TextView) view;
            } else {
                throw new ClassCastException("view must be an instance of TextView");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The login button is enabled only while both fields hold text.
            if (!(nameEditText.getText() + "").equals("")
                    && !(passwordEditText.getText() + "").equals("")) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            // 第一时间如果发现密码存在，并且账号被修改，密码清空重填
            if (!StringUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                // When the name changes while the password field holds text, the password is
                // treated as no longer matching. The field and the saved PASSWORD are both
                // cleared, and the show/hide toggle becomes visible again.
                if (view.getId() == R.id.nameEditText) {

                    // For a name-field event, s is that field's own text, so this comparison holds
                    // and the first branch runs.
                    if (s.toString().equals(nameEditText.getText().toString())) {

                        passwordEditText.setText("");
                        SharedPreferencesData.getInstance().putString("PASSWORD", "");
                        showPasswordImageView.setVisibility(View.VISIBLE);
                    } else {
                        // 检查密码，是否需要清空
                        if (isInit) {
                            if (!StringUtils.isEmpty(SharedPreferencesData.getInstance().getString("PASSWORD", ""))) {
                                SharedPreferencesData.getInstance().putString("PASSWORD", "");
                                passwordEditText.setText("");
                                showPasswordImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // Each clear icon is shown only while its field has text.
            if (nameEditText.getText().toString().equals("")) {
                clearPhone.setVisibility(View.GONE);
            } else {
                clearPhone.setVisibility(View.VISIBLE);
            }
            if (passwordEditText.getText().toString().equals("")) {
                clearPassword.setVisibility(View.GONE);
            } else {
                clearPassword.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


    }

    /**
     * Set only by setupData when a saved password was auto-filled; LoginListener reads it.
     */
    private boolean isInit = false; // 是否已自动填入保存的密码

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);

        // appId 2 hides the navigation bar's right (register) layout; appId 3 hides the
        // third-party login row; other ids change nothing.
        switch (appId) {
            case 2:
                getNavigationBar().getRightLayout().setVisibility(View.INVISIBLE);
                break;
            case 3:
                thirdLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
