/*
 * Runs phone-number sign-up, and sign-up for a third-party account, as a two-step screen. The
 * first step takes a phone number and a picture code fetched from /base/getCode. getNext and
 * contrastCode check the typed code with the server, and only a success response lets getAuthCode
 * ask for an SMS code; that response switches the layout to the second step through
 * hideRegister(true) and starts a resend countdown. The second step posts the phone, SMS code and
 * invite to /user/register, or to /user/otherLogin when launched with thirdLogin. Every request
 * goes through sendRequest with a tag, and onResponseResult and handlerOnError branch on that tag
 * to chain the next call: a first login fetches profile data and then /base/experimentConf before
 * opening the detail screen, and any other login goes home.
 */
package com.welvevio.sszlib.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.utils.AESUtils;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.PhoneInfoUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.UrlResources;
import com.welvevio.sszlib.utils.umeng.message.UMengBindUtils;
import com.welvevio.sszlib.widget.CountDownButtonTimer;
import com.welvevio.sszlib.widget.IdentifyingCode;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.user.AchievementInfo;
import com.welvevio.vega.model.user.MyUserInfo;
import com.welvevio.vega.model.user.OtherUser;
import com.welvevio.vega.model.user.RegisterUser;
import com.welvevio.vega.model.user.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseRequestActivity {

    /**
     * Request tags passed to sendRequest and matched in onResponseResult and handlerOnError; each
     * must stay distinct from the others, including the literal 6 that requestMyUserInfoData sends
     * with.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_AUTH_CODE = 2;
    private static final int REQUEST_LOGIN_THIRD = 3;
    private static final int REQUEST_DIALOG = 4;
    private static final int REQUEST_GET_CODE = 10;
    private static final int REQUEST_CONTRAST_CODE = 11;
    private Context mContext;

    /**
     * Phone number. It starts empty, is replaced in getIntentExtras by the phoneNumber extra (null
     * when that extra is absent), and is read again from nameEditText, trimmed, before each
     * request.
     */
    private String username  = "";
    /**
     * Taken only from the launching intent; no field on this screen sets it, and checkRegister
     * sends it as it is.
     */
    private String password = "";
    private String inviteCode;
    private RegisterListener registerListener = new RegisterListener();

    private RelativeLayout rlRegisterPhone;
    private LinearLayout rlRegisterRule;
    private RelativeLayout rlVerifyPhone;
    private RelativeLayout rlVerifyGetCode;
    private RelativeLayout rlVerifyPassword;
    private RelativeLayout rlVerifyCode;

    private Button registerButton;
    private EditText nameEditText;
    private EditText inviteEditText;
    private ImageView showPasswordImageView;
    private ImageView clearPhone;
    private ImageView clearPassword;
    private CheckBox introduceCheckBox;

    private EditText authCodeEditText;
    private TextView tvPhone;

    private Button authCodeButton;
    private Button btnReAuthCodeButton;
    /**
     * Picture code typed by the user. contrastCode saves it and getAuthCode sends it again as the
     * checkCode query parameter, so contrastCode must run before getAuthCode.
     */
    private String code;

    /**
     * When true, the register button calls requestThirdLogin, the password row stays hidden, and
     * the SMS request uses type 6 instead of 0.
     */
    private boolean thirdLogin = false;
    /**
     * Stays -1 when the extra is absent; it is only passed to UmengCustomEventManager.register on
     * a first login.
     */
    private int thirdLoginType;
    /**
     * Account data from the launching intent. requestThirdLogin fills in the phone, SMS code and
     * invite before posting it.
     */
    private OtherUser otherUser;
    private static final int PASSWORD_SHORT = 6;
    private static final int PASSWORD_LONG = 20;
    private TextView serviceRuleTextView;
    private CountDownButtonTimer timer;
    /**
     * True when launched from the login screen. The right navigation button then only finishes
     * this screen, instead of starting a new LoginActivity.
     */
    private boolean isLogin;
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return source.equals(" ") ? "" : null;
        }
    };
    /**
     * contrastCode requires exactly this many characters, in addition to
     * StringUtils.isPhoneNumber.
     */
    int PHONE_LENGTH = 11;
    /**
     * Shows the picture code drawn by IdentifyingCode; tapping it fetches a new one.
     */
    private ImageView identifyingCode;
    private EditText codeEditText;
    /**
     * Shown only on the phone step; hideRegister(true) hides it.
     */
    private RelativeLayout getVoiceAuthCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentExtras must run before setupViews, because setupViews reads thirdLogin and
        // username to choose the starting step.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_register_activity);
        mContext = this;
        getIntentExtras();
        setupViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown, which onResponseResult starts, before the activity is torn
        // down.
        timer.stop();
        super.onDestroy();
    }

    private void getIntentExtras() {
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        thirdLogin = getIntent().getBooleanExtra("thirdLogin", false);
        otherUser = (OtherUser) getIntent().getSerializableExtra("otherInfo");
        thirdLoginType = getIntent().getIntExtra("thirdLoginType", -1);
        username = getIntent().getStringExtra("phoneNumber");
        password = getIntent().getStringExtra("password");
        // Fetches the first picture code as soon as the extras are read; the image is drawn under
        // REQUEST_GET_CODE in onResponseResult.
        requestGetCode();
    }


    private void setupViews() {
        setTitleText(R.string.my_register_phonenumber);
        // The left button starts as a Cancel label with no background; hideRegister swaps it for a
        // back arrow on the code-entry step.
        getNavigationBar().getLeftButton().setText(R.string.cancel);
        getNavigationBar().getLeftButton().setBackground(null);
        getNavigationBar().getRightLayout().setVisibility(View.GONE);
        getNavigationBar().getRightButton().setText(R.string.login);

        rlRegisterPhone = (RelativeLayout) findViewById(R.id.rlRegisterPhone);
        rlRegisterRule = (LinearLayout) findViewById(R.id.rlRegisterRule);
        rlVerifyPhone = (RelativeLayout) findViewById(R.id.rlVerifyPhone);
        rlVerifyGetCode = (RelativeLayout) findViewById(R.id.rlVerifyGetCode);

        rlVerifyPassword = (RelativeLayout) findViewById(R.id.rlVerifyPassword);
        rlVerifyCode = (RelativeLayout) findViewById(R.id.rlVerifyCode);

        registerButton = (Button) findViewById(R.id.registerButton);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        showPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        authCodeEditText = (EditText) findViewById(R.id.authCodeEditText);
        introduceCheckBox = (CheckBox) findViewById(R.id.introduceCheckBox);
        getVoiceAuthCodeLayout = (RelativeLayout) findViewById(R.id.getVoiceAuthCodeLayout);
        authCodeButton = (Button) findViewById(R.id.authCodeButton);
        btnReAuthCodeButton = (Button) findViewById(R.id.btnReAuthCodeButton);
        serviceRuleTextView = (TextView) findViewById(R.id.serviceRuleTextView);

        clearPhone = (ImageView) findViewById(R.id.clearPhoneImageView);
        clearPassword = (ImageView) findViewById(R.id.clearPasswordImageView);
        inviteEditText = (EditText) findViewById(R.id.inviteEditText);

        // Runs 120 * 1000 = 120000 ms in 1000 ms steps, bound to btnReAuthCodeButton by init.
        timer = new CountDownButtonTimer(120 * 1000, 1000);
        timer.init(this, btnReAuthCodeButton);
        // Starts on the phone step. When a phone number arrives with the intent, the block below
        // fills it in and jumps straight to the code-entry step.
        hideRegister(false);
        if (thirdLogin) {
            // The password row never shows for third login; hideRegister(true) also leaves it
            // hidden in that mode.
            rlVerifyPassword.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(username)) {
            nameEditText.setText(username);
            hideRegister(true);
        }

        //验证码
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        identifyingCode = (ImageView) findViewById(R.id.identifyingcode_image);
        identifyingCode.setOnClickListener(this);
    }

    private void setListeners() {
        registerButton.setOnClickListener(this);
        introduceCheckBox.setOnClickListener(this);
        // Both watchers run checkButton after every edit, so button states follow the phone and
        // SMS code fields.
        nameEditText.addTextChangedListener(registerListener);
        authCodeEditText.addTextChangedListener(registerListener);

        showPasswordImageView.setOnClickListener(this);
        showPasswordImageView.setSelected(true);

        getNavigationBar().getRightButton().setOnClickListener(this);
        getNavigationBar().getLeftButton().setOnClickListener(this);

        authCodeButton.setOnClickListener(this);
        btnReAuthCodeButton.setOnClickListener(this);
        serviceRuleTextView.setOnClickListener(this);

        clearPassword.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the dispatch below goes by view id. The register button picks
        // requestThirdLogin or checkRegister from thirdLogin.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.registerButton) {
            if (thirdLogin) {
                requestThirdLogin();
            } else {
                checkRegister();
            }
        } else if (id == R.id.introduceCheckBox) {
            checkButton();
        } else if (id == R.id.btnReAuthCodeButton) {
            // The resend button repeats the picture-code check, so a new SMS is requested only
            // after contrastCode succeeds again.
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                contrastCode();
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else if (id == R.id.authCodeButton) {
            getNext();
        } else if (id == R.id.serviceRuleTextView) {
            // The service terms page path is resolved by UrlResources for the current server type
            // and opened in a web view screen.
            String url = UrlResources.getHtmlResourceUrlByServerType("/demo/serviceItem/index.html");
            SwitchActivityUtils.switchWebViewActivity(mContext, url, getString(R.string.app_service_clause));
        } else if (id == R.id.clearPasswordImageView) {
            // nothing to do
        } else if (id == R.id.clearPhoneImageView) {
            nameEditText.setText("");
            nameEditText.setSelection(0);
        } else if (id == R.id.adq_leftButton) {
            goBack();
        } else if (id == R.id.adq_rightButton) {
            // Returns to the login screen that launched this one, or else opens a new one; either
            // way this screen closes.
            if (isLogin) {
                finish();
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (id == R.id.showPasswordImageView) {
            // nothing to do
        } else if (id == R.id.identifyingcode_image) {
            requestGetCode();
        }
    }

    /**
     * true shows the code-entry step: the phone, terms and voice rows are hidden, the code rows
     * and register button are shown, and a back arrow appears. false restores the phone step with
     * a Cancel label and hides the register button. The title also depends on thirdLogin.
     */
    private void hideRegister(boolean show) {
        if (show) {
            if (thirdLogin) {
                setTitleText(R.string.my_register_phonenumber);
            } else {
                setTitleText(R.string.my_send_verifycode);
            }
            getNavigationBar().getLeftButton().setText("");
            getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
            rlRegisterPhone.setVisibility(View.GONE);
            rlRegisterRule.setVisibility(View.GONE);
            getVoiceAuthCodeLayout.setVisibility(View.GONE);

            // The password row is shown only outside third login.
            if (!thirdLogin) {
                rlVerifyPassword.setVisibility(View.VISIBLE);
            }
            rlVerifyPhone.setVisibility(View.GONE);
            rlVerifyGetCode.setVisibility(View.VISIBLE);

            rlVerifyCode.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);

        } else {
            if (thirdLogin) {
                setTitleText(R.string.my_register_phonenumber);
            } else {
                setTitleText(R.string.my_register);
            }
            getNavigationBar().getLeftButton().setText(R.string.cancel);
            getNavigationBar().getLeftButton().setBackground(null);

            rlRegisterPhone.setVisibility(View.VISIBLE);
            rlRegisterRule.setVisibility(View.VISIBLE);
            getVoiceAuthCodeLayout.setVisibility(View.VISIBLE);
            rlVerifyPhone.setVisibility(View.GONE);
            rlVerifyGetCode.setVisibility(View.GONE);

            rlVerifyPassword.setVisibility(View.GONE);
            rlVerifyCode.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the SMS code. With thirdLogin false and the picture code typed as ab12, the path
     * becomes /base/authcode/0/<phone>?checkCode=ab12; with thirdLogin true the 0 becomes 6.
     */
    private void getAuthCode() {
        username = nameEditText.getText().toString().trim();

        if (!StringUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        } else {
            String url = CommonUtils.getRequestAddressUrl(
                    String.format("/base/authcode/%1$s/%2$s", thirdLogin ? 6 : 0, username) + "?checkCode=" + code);
            sendRequest(Request.Method.POST, url, null, false, REQUEST_AUTH_CODE);
            // The confirmation text is set as soon as the request is queued. The switch to the
            // code-entry step waits for the REQUEST_AUTH_CODE response.
            tvPhone.setText(String.format(getString(R.string.have_send_auth_code_to_phone), username));
        }
    }

    /**
     * GET /base/getCode. Each response replaces the code held by IdentifyingCode and redraws the
     * picture.
     */
    private void requestGetCode() {
        String url = CommonUtils.getRequestAddressUrl(String.format("/base/getCode"));
        sendRequest(Request.Method.GET, url, null, true, REQUEST_GET_CODE);
    }

    /**
     * Reads both fields fresh. The phone must be exactly 11 characters and pass isPhoneNumber, and
     * the picture code exactly 4 characters; for example, "12a" shows the code error toast and
     * sends nothing.
     */
    private void contrastCode() {
        code = codeEditText.getText().toString().trim();
        username = nameEditText.getText().toString().trim();
        if (username.length() == PHONE_LENGTH && StringUtils.isPhoneNumber(username)) {
            if (code.length() != 4) {
                ToastUtils.showToast(this, getString(R.string.my_register_code_error_hint), Toast.LENGTH_SHORT);
            } else {
                // A success is handled in onResponseResult. A failure falls to the default branch
                // of handlerOnError, which shows an error and fetches a new picture code.
                String url = CommonUtils.getRequestAddressUrl(String.format("/base/contrastCode")) + "?checkCode=" + code;
                sendRequest(Request.Method.GET, url, null, true, REQUEST_CONTRAST_CODE);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called on checkbox clicks and after every text change. The next button needs a non-empty
     * phone and a ticked box. The register button is enabled whenever the SMS code field is
     * non-empty, in either mode. The clear icon shows only while the phone field has text. These
     * checks use the untrimmed text, so a single space counts as non-empty.
     */
    private void checkButton() {
        if (nameEditText.getText().toString().equals("") || !introduceCheckBox.isChecked()) {
            authCodeButton.setEnabled(false);
        } else {
            authCodeButton.setEnabled(true);
        }

        if (thirdLogin) {
            if (!authCodeEditText.getText().toString().equals("")) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        } else {
            if (!authCodeEditText.getText().toString().equals("")) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        }

        if (nameEditText.getText().toString().equals("")) {
            clearPhone.setVisibility(View.GONE);
        } else {
            clearPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the phone format and the network first. contrastCode then checks the phone again,
     * along with its length and the picture code.
     */
    private void getNext() {
        username = nameEditText.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        } else if (NetWorkUtils.isConnectNetWork(mContext)) {
            contrastCode();
        } else {
            showNetWorkFailMessage(mContext);
        }
    }

    private void goBack() {
        showBackDialog();
    }

    /**
     * Asks for confirmation before leaving; OK finishes the screen. The back key and the left
     * navigation button both reach this through goBack.
     */
    private void showBackDialog() {
        final BaseDialog backDialog = new BaseDialog(this, R.style.baseDialog);
        backDialog.setTitleText(R.string.hint);
        backDialog.setContentText(R.string.my_register_back_hint);
        backDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                backDialog.dismiss();
            }
        });

        backDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
                RegisterActivity.this.finish();
            }
        });
        backDialog.show();
    }

    private void showBackDialog2() {
        final BaseDialog backDialog = new BaseDialog(this, R.style.baseDialog);
        backDialog.setTitleText(R.string.my_register_back_hint2_title);
        backDialog.setContentText(R.string.my_register_back_hint2);
        backDialog.setLeftButton(getString(R.string.cancel), new BaseDialog.ButtonListener() {

            @Override
            public void onClick() {
                backDialog.dismiss();
            }
        });

        backDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
                hideRegister(false);
                timer.stop();
                authCodeEditText.setText("");
                authCodeEditText.setSelection(0);
                inviteEditText.setText("");
                inviteEditText.setSelection(0);
            }
        });
        backDialog.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Checks the phone and a 6-character SMS code. It then copies them and the invite into
     * otherUser and posts it as JSON. Unlike checkRegister, the invite is set even when empty.
     */
    private void requestThirdLogin() {
        username = nameEditText.getText().toString().trim();
        inviteCode = inviteEditText.getText().toString().trim();
        String authCode = authCodeEditText.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        } else if (authCode.length() != 6) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
        } else {
            otherUser.setAuthcode(authCode);
            otherUser.setInvite(inviteCode);
            otherUser.setUserName(username);
            String url = CommonUtils.getRequestAddressUrl("/user/otherLogin");
            LogUtils.d("url===" + url);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(GsonTools.class2String(otherUser));
                LogUtils.d("jsonObject=" + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendRequest(Request.Method.POST, url, jsonObject, true, REQUEST_LOGIN_THIRD);
        }

    }

    /**
     * Builds a RegisterUser with the phone, the password from the intent, the SMS code and device
     * info from PhoneInfoUtils; the invite is added only when non-empty. An SMS code such as 12345
     * (5 characters) shows the code error toast and sends nothing.
     */
    private void checkRegister() {
        username = nameEditText.getText().toString().trim();
        inviteCode = inviteEditText.getText().toString().trim();
        String authCode = authCodeEditText.getText().toString().trim();
        if (!StringUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
        } else if (authCode.length() != 6) {
            ToastUtils.showToast(mContext, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
        } else {
            RegisterUser user = new RegisterUser();
            user.setUserName(username);
            user.setPassword(password);
            user.setAuthcode(authCode);
            user.setUserClientInfo(PhoneInfoUtils.getPhoneInfo(mContext));
            if (!StringUtils.isEmpty(inviteCode)) {
                user.setInvite(inviteCode);
            }
            String url = CommonUtils.getRequestAddressUrl("/user/register");
            LogUtils.d("url==========" + url);
            JSONObject jsonObject = null;
            try {
                // the body holds the password, so it is not logged
                jsonObject = new JSONObject(GsonTools.class2String(user));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest(Request.Method.POST, url, jsonObject, true, REQUEST_REGISTER);
        }
    }

    @Override
    protected void handlerOnError(int state, int requestCode) {
        // The base handling runs first; the toasts below are added per request tag. States not
        // listed for a tag show nothing extra here.
        super.handlerOnError(state, requestCode);

        switch (requestCode) {
            case REQUEST_REGISTER:
            case REQUEST_LOGIN_THIRD:
                // Register and third login share these messages; state 412 uses the long
                // phone-in-use toast.
                if (state == ErrorCode.USER_NAME_EXIST) {
                    ToastUtils.showToast(this, getString(R.string.my_username_exit), Toast.LENGTH_SHORT);
                } else if (state == ErrorCode.SYS_AUTHCODE_ERROR) {
                    ToastUtils.showToast(this, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
                } else if (state == 412) {
                    showPhoneNumberIsUsed();
                }
                break;
            case REQUEST_AUTH_CODE:
                switch (state) {
                    case ErrorCode.USER_PHONE_EXIST:
                        ToastUtils.showToast(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
                        break;
                    case ErrorCode.SYS_SENDMSG_TOOFREQUENCY:
                        ToastUtils.showToast(this, getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
                        break;
                    case ErrorCode.SYS_SENDMSG_EXCEED_LIMIT:
                        ToastUtils.showToast(this, getString(R.string.testing_more_times), Toast.LENGTH_SHORT);
                        break;
                }
                break;
            default:
                // State 411 shows the server's message, if it is non-empty, for any tag that
                // reaches the default branch, including a contrast-code failure. Otherwise only a
                // contrast-code failure shows its own message and asks for a new picture code.
                if (state == 411) {
                    String error = getErrorMessage();
                    if (!StringUtils.isEmpty(error)) {
                        ToastUtils.showToast(mContext, error, Toast.LENGTH_SHORT);
                    }
                } else if (requestCode == REQUEST_CONTRAST_CODE) {
                    ToastUtils.showToast(this, getString(R.string.my_register_contrast_code_error), Toast.LENGTH_SHORT);
                    requestGetCode();
                }
                break;
        }
    }

    /**
     * Saves the user to AppUserManager and to preferences, and stores the raw result JSON under
     * USER_INFO. The stored auth value is "SSZID=" plus the LOGIN_SSZID_DEBUG preference when that
     * is non-empty, or else the server id; with the preference empty and getSszId returning x1, it
     * is "SSZID=x1". With a null userInfo and an empty preference, it is just "SSZID=".
     */
    private void setUserInfo(UserInfo userInfo, String result) {
        AppUserManager.setLoginUserInfo(userInfo);
        AppUserManager.setUserName(username);
        SharedPreferencesData.getInstance().putString("USER_NAME", username);
        String tempSszid = SharedPreferencesData.getInstance().getString("LOGIN_SSZID_DEBUG", "");
        String sszID = "SSZID=" + (StringUtils.isEmpty(tempSszid) && userInfo != null ? userInfo.getSszId() : tempSszid);
        SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", sszID);
        SharedPreferencesData.getInstance().putString("USER_INFO", result);
        // Cookies are refreshed last, after the preferences hold the new values.
        WebViewUtils.setCookies(mContext);
    }

    @Override
    protected void onResponseResult(JSONObject response, int requestTag) {
        // Branches on the request tag, continuing each chain: picture code, then contrast check,
        // then SMS code, then register or third login, then profile and experimentConf on a first
        // login.
        switch (requestTag) {
            case REQUEST_REGISTER:
            case REQUEST_LOGIN_THIRD:
                try {
                    String result = response.getString("result");
                    UserInfo userInfo = GsonTools.getObject(result, UserInfo.class);
                    String tempSszid = SharedPreferencesData.getInstance().getString("LOGIN_SSZID_DEBUG", "");
                    // The same id rule as setUserInfo decides the id bound under the key userId;
                    // binding happens only when the result parsed to a UserInfo.
                    String sszid = StringUtils.isEmpty(tempSszid) && userInfo != null ? userInfo.getSszId() : tempSszid;
                    if (userInfo != null) {
                        UMengBindUtils.bindUmeng(mContext, "userId", sszid);
                    }
                    setUserInfo(userInfo, result);
                    // RESULT_OK is set before either navigation, so the caller sees success
                    // whichever screen opens next.
                    setResult(Activity.RESULT_OK);
                    // A first login records the registration event with thirdLoginType and fetches
                    // the profile under tag 6. The chain continues in case 6 and REQUEST_DIALOG
                    // before MyDetailActivity opens; any other login goes straight home.
                    if (userInfo != null && userInfo.isFirstLogin()) {
                        UmengCustomEventManager.register(mContext, thirdLoginType);
                        requestMyUserInfoData();
                    } else {
                        goHome();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_AUTH_CODE:
                // Only a successful SMS request moves to the code-entry step and starts the
                // countdown.
                hideRegister(true);
                timer.start();
                break;
            case REQUEST_DIALOG:
                // Stores a non-empty result in GuideManager. goMyDetail runs even when the result
                // is missing or reading it throws.
                String resultDialog = null;
                try {
                    resultDialog = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("resultDialog===" + resultDialog);
                if (!StringUtils.isEmpty(resultDialog)) {
                    GuideManager.getInstance().setMessageInfo(resultDialog);
                }
                goMyDetail();
                break;
            // Tag 6 is the profile response. Gson parses the result into a generic map, so the
            // MyUserInfo and AchievementInfo entries are written back to JSON and parsed again
            // into typed objects. The list is stored only with a non-null MyUserInfo, which then
            // triggers /base/experimentConf; without it, the detail screen opens directly.
            case 6:
                try {
                    String result = response.getString("result");
                    LogUtils.e("result = " + result);
                    Map<String, Object> userInfoMap = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    Object myUserInfoObject = userInfoMap.get("MyUserInfo");
                    String myUserInfoString = GsonTools.getJsonString(myUserInfoObject);
                    MyUserInfo myUserInfo = GsonTools.getObject(myUserInfoString, MyUserInfo.class);

                    Object achievementObject = userInfoMap.get("AchievementInfo");
                    String achievementString = GsonTools.getJsonString(achievementObject);
                    List<AchievementInfo> achievementList = GsonTools.getObjects(achievementString, AchievementInfo.class);
                    if (myUserInfo != null) {
                        AppUserManager.setLoginMyUserInfo(myUserInfo);
                        AppUserManager.setAchievementList(achievementList);
                        String url = CommonUtils.getRequestAddressUrl("/base/experimentConf");
                        sendRequest(Request.Method.GET, url, null, false, REQUEST_DIALOG);
                    } else {
                        goMyDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case REQUEST_GET_CODE:
                try {
                    String result = response.getString("result");
                    Map<String, Object> map = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // The code entry of the result is decrypted and handed to IdentifyingCode,
                    // whose bitmap replaces the picture. Any exception leaves the previous picture
                    // in place.
                    String sszId0 = (String) map.get("code");
                    String decrypt = AESUtils.getInstance().decrypt(sszId0);
                    IdentifyingCode.getInstance().setCode(decrypt);
                    identifyingCode.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CONTRAST_CODE:
                try {
                    // Only success true moves on to the SMS request; false does nothing here.
                    boolean success = response.getBoolean("success");
                    if (success) {
                        getAuthCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               break;
        }
    }

    private void goMyDetail() {
        // Opens the detail screen with registerStatus 1, then closes any LoginActivity through
        // AppManager and this screen, so back does not return to sign-up.
        final Intent mIntent = new Intent(mContext, MyDetailActivity.class);
        mIntent.putExtra("registerStatus", 1);
        startActivity(mIntent);
        AppManager.getInstance().finishActivity(LoginActivity.class);
        finish();
    }

    /**
     * 请求用户信息
     */
    private void requestMyUserInfoData() {
        // The query is built from the attribute names of MyUserInfo and AchievementInfo. The
        // response arrives under the literal tag 6, which must match the case in onResponseResult.
        String serviceUrl = "/graphql/wVegaGraphQL";
        String url = CommonUtils.getRequestAddressUrl(serviceUrl);
        SSZQuery sszQuery = new SSZQuery();
        Class<?>[] objects = new Class<?>[2];
        objects[0] = MyUserInfo.class;
        objects[1] = AchievementInfo.class;
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeNames(objects, ""));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, false, 6);
    }

    private void goHome() {
        // Closes any LoginActivity and opens HomeActivity with switchTab true and position 0, then
        // closes this screen.
        AppManager.getInstance().finishActivity(LoginActivity.class);
        final Intent mIntent = new Intent(mContext, HomeActivity.class);
        mIntent.putExtra("switchTab", true);
        mIntent.putExtra("position", 0);
        startActivity(mIntent);
        finish();
    }


    /**
     * Only afterTextChanged acts; it refreshes button states through checkButton.
     */
    private class RegisterListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkButton();
        }
    }

    private void showPhoneNumberIsUsed() {
        ToastUtils.showToast(this, getString(R.string.my_login_phone_number_is_used), Toast.LENGTH_LONG);
    }


}
