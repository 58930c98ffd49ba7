/*
 * Changes the user's phone number in two steps. First the current number, shown read-only, is
 * confirmed with an auth code; then a new number is entered and confirmed the same way. The step
 * field drives both the request URLs and the request type of the check call. The response for step
 * 1 switches the screen into step 2, and the response for step 2 updates the session user and
 * closes the screen. A shared PhoneWatcher keeps phone and authCode in sync with the fields and
 * enables the check button only when both are filled.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.widget.AuthCodeCountDown;

import org.json.JSONObject;

/**
 * 更改手机号
 */
public class ChangePhoneActivity extends BaseRequestActivity {

    private static final int REQUEST_SEND_AUTH_CODE = 0x00; // 发送验证码
    private static final int REQUEST_UPDATE_PHONE = 0x01;   // 验证原手机号（第一步）
    /**
     * These values must match step: updatePhone passes the step number as its request type, so
     * step 1 comes back as REQUEST_UPDATE_PHONE and step 2 as REQUEST_MODIFY_SUCCESS.
     */
    private static final int REQUEST_MODIFY_SUCCESS = 0x02; // 提交新手机号（第二步）

    private Context context;
    private EditText phoneEditText;
    private Button authCodeButton;
    private EditText authCodeEditText;
    private Button checkButton;

    /**
     * Starts at 1 and becomes 2 only after the code for the current number is accepted; nothing
     * sets it back to 1.
     */
    private int step = 1;

    private AuthCodeCountDown timer;
    private String phone;
    private String authCode;

    /**
     * The countdown runs 120000 ms in 1000 ms ticks, which is 120 ticks.
     */
    long timeoutMillis = 120000;
    long intervalMillis = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changephone_activity);
        context = this;
        initViews();
        setListeners();
    }

    /**
     * @description 设置事件监听
     */
    private void setListeners() {
        authCodeButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        PhoneWatcher watcher = new PhoneWatcher();
        phoneEditText.addTextChangedListener(watcher);
        authCodeEditText.addTextChangedListener(watcher);
    }

    /**
     * @description 初始化视图
     */
    private void initViews() {
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(R.string.safe_check);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        authCodeButton = (Button) findViewById(R.id.authCodeButton);
        authCodeEditText = (EditText) findViewById(R.id.authCodeEditText);
        checkButton = (Button) findViewById(R.id.checkButton);
        // A user must be in the session, since getUser is dereferenced without a check. The text
        // is set before setListeners attaches the watcher, so phone comes straight from the
        // session here.
        phone = UserSession.getUser().getPhone();
        phoneEditText.setText(phone);
        phoneEditText.setEnabled(false);
        timer = new AuthCodeCountDown(timeoutMillis, intervalMillis);
        timer.bindButton(this, authCodeButton);

    }

    class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are re-read on every change, so phone and authCode always hold the
            // current trimmed text that updatePhone and requestAuthCode send.
            authCode = authCodeEditText.getText().toString().trim();
            phone = phoneEditText.getText().toString().trim();
            if (StringUtils.isEmpty((CharSequence) authCode) || StringUtils.isEmpty((CharSequence) phone)) {
                checkButton.setEnabled(false);
            } else {
                checkButton.setEnabled(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestType) {
        if (requestType == REQUEST_UPDATE_PHONE) {// 输入旧手机验证码成功，跳转到输入新手机验证码
            // Clearing both fields fires the watcher, which empties phone and authCode and
            // disables the check button until the new number and code are typed.
            phoneEditText.setText("");
            authCodeEditText.setText("");
            setTitleText(R.string.change_phone_modify_phone);
            checkButton.setText(R.string.chang_phone_enter);
            timer.resetCountDown();
            phoneEditText.setEnabled(true);
            phoneEditText.requestFocus();
            step = 2;
        } else if (requestType == REQUEST_MODIFY_SUCCESS) { // 更改手机号成功，更新用户信息
            ToastUtils.showToast(this, getResources().getString(R.string.phone_modify_success), Toast.LENGTH_SHORT);
            if (UserSession.isLoggedIn()) {
                // phone now holds the new number typed during step 2.
                UserSession.getUser().setPhone(phone);
            }
            finish();
        } else if (requestType == REQUEST_SEND_AUTH_CODE) {
            // The countdown starts only after the server accepts the send request, not on the tap
            // itself.
            timer.startCountDown();
            ToastUtils.showToast(this, getResources().getString(R.string.authcode_has_send), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, int requestType) {
        super.onRequestFailure(statusCode, requestType);
        if (requestType == REQUEST_UPDATE_PHONE) {
            ToastUtils.showToast(this, getResources().getString(R.string.authcode_not_correct), Toast.LENGTH_SHORT);
        } else if (requestType == REQUEST_MODIFY_SUCCESS) {
            if (statusCode == 503) {
                ToastUtils.showToast(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.authcode_not_correct), Toast.LENGTH_SHORT);
            }
        } else if (requestType == REQUEST_SEND_AUTH_CODE) {
            // Other status codes get only the base class handling.
            switch (statusCode) {
                case 106:
                    ToastUtils.showToast(this, getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
                    break;
                case 107:
                    ToastUtils.showToast(this, getString(R.string.testing_more_times), Toast.LENGTH_SHORT);
                    break;
                case 503:
                    ToastUtils.showToast(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.authCodeButton) { // 发送验证码
            requestAuthCode();
        } else if (id == R.id.checkButton) { // 提交当前步骤的验证
            updatePhone(step);
        }
    }

    /**
     * 更新手机号
     * @param step 更新步骤
     */
    private void updatePhone(int step) {

        // Example: in step 2 with phone P and code C, the path becomes "/user/updatephone/2/P/C",
        // and 2 is also the request type.
        String url = String.format("/user/updatephone/%1$s/%2$s/%3$s", step, phone, authCode);
        url = UrlUtils.buildUrl(url);
        sendRequest(0, url, null, true, step);

    }

    /**
     * 验证手机号码，发送验证码进行验证
     */
    private void requestAuthCode() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (StringUtils.isPhoneNumber(phone)) {
                if (UserSession.getUser() != null) {
                    // The current step goes into the URL together with phone. If no user is in the
                    // session, the tap does nothing and shows no message.
                    String url = String.format("/base/authcode/%1$s/%2$s", step, phone);
                    url = UrlUtils.buildUrl(url);
                    sendRequest(1, url, null, true, REQUEST_SEND_AUTH_CODE);
                }
            } else {
                ToastUtils.showToast(context, getResources().getString(R.string.please_input_eleven_bit_phone), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.adq_network_fail), Toast.LENGTH_SHORT);
        }

    }

}
