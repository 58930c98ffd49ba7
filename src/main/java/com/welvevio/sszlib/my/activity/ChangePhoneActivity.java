/*
 * Walks a logged-in user through changing their phone number in two steps, each checked by the
 * server. On start it fetches a picture code and draws it. Typing that code and tapping the code
 * button first compares it with the server, and only a match leads to asking the server to text an
 * SMS code to the phone in the field. Tapping the check button sends the phone and SMS code with
 * the current step: 1 verifies the old number, then 2 sets the new one. Success at step 1 clears
 * the form and moves to step 2, and success at step 2 saves the number locally and closes. The
 * shared fields phone, code, authCode and requestType carry input between these calls.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.AESUtils;
import com.welvevio.sszlib.widget.CountDownButtonTimer;
import com.welvevio.sszlib.widget.IdentifyingCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvevio.vega.model.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseRequestActivity {

    /**
     * These two values are both the flow step held in requestType and the step number put into
     * request paths. Every request id in this class differs, so onResponseResult and
     * handlerOnError can tell the replies apart.
     */
    private static final int REQUEST_OLD_PHONE = 1;
    private static final int REQUEST_NEW_PHONE = 2;

    private EditText phoneEditText;
    private Button authCodeButton;
    private EditText authCodeEditText;
    private Button checkButton;
    private EditText codeEditText;

    private String phone;
    private Context mContext;
    private String authCode;
    private String code;
    /**
     * Current step; it starts at the old-number check and becomes REQUEST_NEW_PHONE only after the
     * server accepts the old number.
     */
    private int requestType = REQUEST_OLD_PHONE;

    private CountDownButtonTimer timer;
    /**
     * Cool-down shown on the code button: 120000 ms ticked every 1000 ms gives 120 ticks, or two
     * minutes.
     */
    long millisInFuture = 120000;
    long countDownInterval = 1000;

    /**
     * Length a phone must have before the picture code is compared; it is checked alongside
     * StringUtils.isPhoneNumber.
     */
    int PHONE_LENGTH = 11;
    private ImageView identifyingCode;

    private static final int REQUEST_AUTH_CODE = 0;
    private static final int REQUEST_GET_CODE = 10;
    private static final int REQUEST_CONTRAST_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changephone_activity);
        mContext = this;
        initData();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // timer is created in setupViews during onCreate, so it exists here; stopping it ends the
        // button countdown before the activity goes.
        timer.stop();
        super.onDestroy();
    }

    private void initData() {
        // Loads the picture code at start; its reply is handled in the REQUEST_GET_CODE branch,
        // which draws into the image view found in setupViews.
        requestGetCode();
    }

    private void setupListeners() {
        authCodeButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        // One watcher serves both fields, since each change rereads both texts.
        MyTextWatcher watcher = new MyTextWatcher();
        phoneEditText.addTextChangedListener(watcher);
        authCodeEditText.addTextChangedListener(watcher);
    }

    private void setupViews() {
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(R.string.safe_check);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);  // 输入手机号
        authCodeButton = (Button) findViewById(R.id.authCodeButton);  // 对比验证码
        authCodeEditText = (EditText) findViewById(R.id.authCodeEditText);  // 输入验证码
        checkButton = (Button) findViewById(R.id.checkButton);  // 提交

        // The starting number is the logged-in user's; with no such user, phone stays null.
        if (AppUserManager.isLogin() && AppUserManager.getLoginMyUserInfo() != null) {
            phone = AppUserManager.getLoginMyUserInfo().getPhone();
        }
        // Filled before setupListeners attaches the watcher, so this does not run MyTextWatcher.
        phoneEditText.setText(phone);
        // The old number is shown but locked, so step 1 checks the number on the account; it is
        // unlocked after step 1 succeeds.
        phoneEditText.setEnabled(false);
        timer = new CountDownButtonTimer(millisInFuture, countDownInterval);
        timer.init(this, authCodeButton);

        codeEditText = (EditText) findViewById(R.id.codeEditText);
        identifyingCode = (ImageView) findViewById(R.id.identifyingcode_image);
        identifyingCode.setOnClickListener(this);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestType) {
        // Step 1 passed. The setText calls below run MyTextWatcher, which empties phone and
        // authCode and disables the check button until both are typed again.
        if (requestType == REQUEST_OLD_PHONE) {
            phoneEditText.setText("");
            authCodeEditText.setText("");
            setTitleText(R.string.change_phone_modify_phone);
            checkButton.setText(R.string.chang_phone_enter);
            // Ends the countdown started for the old number's SMS code.
            timer.stop();
            phoneEditText.setEnabled(true);
            phoneEditText.requestFocus();
            // From now on the check button and the SMS request send step 2.
            this.requestType = REQUEST_NEW_PHONE;
        } else if (requestType == REQUEST_NEW_PHONE) {
            ToastUtils.showToast(this, getResources().getString(R.string.phone_modify_success), Toast.LENGTH_SHORT);
            if (AppUserManager.isLogin()) {
                // phone holds the new number the watcher last read from the field, so the cached
                // user info matches what was sent.
                AppUserManager.getLoginMyUserInfo().setPhone(phone);
            }
            finish();
        } else if (requestType == REQUEST_AUTH_CODE) {
            // The countdown starts only once the server reports the SMS as sent.
            timer.start();
            ToastUtils.showToast(this, getResources().getString(R.string.authcode_has_send),
                    Toast.LENGTH_SHORT);
        } else if (requestType == REQUEST_GET_CODE) {
            try {
                // The result string is itself JSON, and its code entry is encrypted and decrypted
                // before IdentifyingCode draws it. Any failure is only printed, so the previous
                // image stays.
                String result = jsonObject.getString("result");
                Gson gson = new Gson();
                Map<String, Object> dataMap = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                String checkCode = (String) dataMap.get("code");
                //解密
                String code = AESUtils.getInstance().decrypt(checkCode);
                IdentifyingCode.getInstance().setCode(code);
                identifyingCode.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType == REQUEST_CONTRAST_CODE) {
            try {
                boolean success = jsonObject.getBoolean("success");
                // Only a matching picture code leads on to sending the SMS code; success false
                // does nothing further.
                if (success) {
                    requestAuthCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handlerOnError(int errorCode, int requestType) {
        // The base class handles the error first; the branches below add a message per request
        // type.
        super.handlerOnError(errorCode, requestType);
        if (requestType == REQUEST_OLD_PHONE) {
            ToastUtils.showToast(this, getResources().getString(R.string.authcode_not_correct), Toast.LENGTH_SHORT);
        } else if (requestType == REQUEST_NEW_PHONE) {
            if (errorCode == ErrorCode.USER_PHONE_EXIST) {
                ToastUtils.showToast(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.authcode_not_correct), Toast.LENGTH_SHORT);
            }
        } else if (requestType == REQUEST_AUTH_CODE) {
            // Error codes not listed here add no message of their own.
            switch (errorCode) {
                case ErrorCode.SYS_SENDMSG_TOOFREQUENCY:// 请勿频繁操作
                    ToastUtils.showToast(this, getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.USER_PHONE_EXIST:// 该手机号已存在
                    ToastUtils.showToast(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.SYS_SENDMSG_EXCEED_LIMIT:
                    ToastUtils.showToast(this, getString(R.string.testing_more_times), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        } else if (requestType == REQUEST_CONTRAST_CODE) {
            ToastUtils.showToast(this, getString(R.string.my_register_contrast_code_error), Toast.LENGTH_SHORT);
            // 重新获取
            requestGetCode();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.authCodeButton) {// 对比验证码
            contrastCode();
        } else if (id == R.id.checkButton) {
            // Sends whatever step requestType holds, 1 or 2.
            requestPhone(requestType);
        } else if (id == R.id.identifyingcode_image) {// 获取验证码
            requestGetCode();
        }
    }

    /**
     * Step, phone and SMS code go in the path; for example, step 2, phone P and code C give
     * /user/updatephone/2/P/C.
     */
    private void requestPhone(int requestType) {
        String url = CommonUtils.getRequestAddressUrl(String.format(
                "/user/updatephone/%1$s/%2$s/%3$s", requestType, phone, authCode));
        sendRequest(Request.Method.GET, url, null, true, requestType);
    }

    /**
     * 获取图形验证码
     */
    private void requestGetCode() {
        String url = CommonUtils.getRequestAddressUrl(String.format("/base/getCode"));
        sendRequest(Request.Method.GET, url, null, true, REQUEST_GET_CODE);
    }

    // 对比验证码
    private void contrastCode() {
        // Reads both fields into the shared code and phone, which requestAuthCode uses once the
        // comparison succeeds.
        code = codeEditText.getText().toString().trim();
        phone = phoneEditText.getText().toString().trim();
        if (phone.length() != PHONE_LENGTH) {
            ToastUtils.showToast(this, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
            return;
        }
        // The picture code must be exactly four characters.
        if (code.length() != 4) {
            ToastUtils.showToast(this, getString(R.string.my_register_code_error_hint),
                    Toast.LENGTH_SHORT);
            return;
        }
        String url = CommonUtils.getRequestAddressUrl("/base/contrastCode") + "?checkCode=" + code;
        sendRequest(Request.Method.GET, url, null, true, REQUEST_CONTRAST_CODE);

    }

    private void requestAuthCode() {
        // Called only from the contrast reply, after the server has accepted the picture code.
        if (!NetWorkUtils.isConnectNetWork(mContext)) {
            showNetWorkFailMessage(mContext);
            return;
        }
        if (StringUtils.isPhoneNumber(phone)) {
            // Without cached user info, nothing is sent and no message is shown.
            if (AppUserManager.getLoginMyUserInfo() != null) {
                // The current step goes in the path and the picture code is sent again as
                // checkCode; for example, step 1 gives /base/authcode/1/P?checkCode=C.
                String url = CommonUtils.getRequestAddressUrl(String.format(
                        "/base/authcode/%1$s/%2$s", requestType,
                        phone)) + "?checkCode=" + code;
                sendRequest(Request.Method.POST, url, null, true, REQUEST_AUTH_CODE);
            }
        } else {
            ToastUtils.showToast(mContext, getResources().getString(R.string.please_input_eleven_bit_phone), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Keeps authCode and phone in step with their fields, and enables the check button only when
     * both are non-empty after trimming.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            authCode = authCodeEditText.getText().toString().trim();
            phone = phoneEditText.getText().toString().trim();
            if (StringUtils.isEmpty(authCode) || StringUtils.isEmpty(phone)) {
                checkButton.setEnabled(false);
            } else {
                checkButton.setEnabled(true);
            }
        }
    }
}
