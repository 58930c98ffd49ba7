/*
 * Lets a logged-in user bind or change the account used for income, guarded by a picture code and
 * a voice code. On start it fetches an encrypted picture code, decrypts it and draws it into
 * identifyingCode, and sets type to 1 (change) if the logged-in user is already bound, else 0
 * (bind). The auth-code button checks the name and account fields and sends the typed picture code
 * for comparison; on success it asks the server for a voice code for the user's phone and starts
 * the countdown on the button. The enter button sends name, account and the voice code to the bind
 * endpoint, whose path and request code both follow type. Every request goes through sendRequest
 * and comes back to onResponseResult or handlerOnError, keyed by the request code constants.
 */
package com.welvevio.sszlib.income.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * <p>
 * 收益设置帐号
 */
public class BindAcountActivity extends BaseRequestActivity implements TextWatcher {
    /**
     * Request codes handed to sendRequest and matched in onResponseResult and handlerOnError. BIND
     * and UPDATE equal the type values 0 and 1, which requestBind also writes into the URL path.
     */
    private static final int BIND = 0;
    private static final int UPDATE = 1;
    private static final int REQUEST_AUTH_CODE = 2;
    private static final int REQUEST_CONTRAST_CODE = 11;
    private static final int REQUEST_GET_CODE = 10;
    /**
     * Passed to CountDownButtonTimer as a 120000 ms total (2 * 60 * 1000) with a 1000 ms interval.
     */
    private static final long TIME_COUNT_DOWN = 2 * 60 * 1000;
    private static final long TIME_INTERVAL = 1 * 1000;

    private EditText alipayNameEditText;
    private EditText alipayAccountEditText;
    private EditText reAlipayAccountEditText;
    private EditText checkCodeEditText;
    private EditText codeEditText;
    private Button enterBtn;
    private CountDownButtonTimer timer;

    /**
     * Values from the launching Intent, used only to prefill the name and account fields.
     */
    private String alipayName;
    private String alipayAccount;

    /**
     * Trimmed snapshots of the four watched fields, refreshed only in onTextChanged. code is
     * separate: contrastCode reads it from codeEditText, and getAutoCode then reuses it as the
     * checkCode query value.
     */
    private String name;
    private String account;
    private String reAccount;
    private String code;
    private String checkCode;
    private Button authCodeButton;

    /**
     * 0 means a first bind and 1 a change of an existing binding; set in initData and read by
     * requestBind and by the REQUEST_CONTRAST_CODE branch.
     */
    private int type;
    private Context mContext;

    private ImageView identifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_bind_acount_activity);
        mContext = this;
        // Extras are read before setupViews so the prefill values exist when the fields are found;
        // setupListeners must follow setupViews because it uses the views found there.
        getIntentData();
        setupViews();
        setupListeners();
        initData();
    }

    private void initData() {
        // The picture-code request goes out first. type is then decided from the logged-in user's
        // bound flag, and with no logged-in user it falls back to 0.
        requestGetCode();
        if (AppUserManager.getLoginMyUserInfo() != null
                && AppUserManager.getLoginMyUserInfo().isBindAliPay()) {
            type = 1;
        } else {
            type = 0;
        }
    }

    private void getIntentData() {
        alipayName = getIntent().getStringExtra("alipayName");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
    }

    public void setupViews() {
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(getString(R.string.income_account));
        alipayNameEditText = (EditText) findViewById(R.id.alipayNameEditText);
        alipayAccountEditText = (EditText) findViewById(R.id.alipayAccountEditText);
        reAlipayAccountEditText = (EditText) findViewById(R.id.reAlipayAccountEditText);
        checkCodeEditText = (EditText) findViewById(R.id.checkcodeEditText);
        enterBtn = (Button) findViewById(R.id.enterBtn);
        authCodeButton = (Button) findViewById(R.id.authCodeButton);

        // Prefill happens before setupListeners attaches the watchers, so this text does not set
        // name or account; those stay unset until the user edits a watched field.
        if (!StringUtils.isEmpty(alipayName)) {
            alipayNameEditText.setText(alipayName);
        }
        if (!StringUtils.isEmpty(alipayAccount)) {
            alipayAccountEditText.setText(alipayAccount);
        }
        timer = new CountDownButtonTimer(TIME_COUNT_DOWN, TIME_INTERVAL);
        timer.init(this, authCodeButton);
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        identifyingCode = (ImageView) findViewById(R.id.identifyingcode_image);
        // Tapping the picture fetches a fresh code through onClick.
        identifyingCode.setOnClickListener(this);
    }

    public void setupListeners() {
        alipayNameEditText.addTextChangedListener(this);
        alipayAccountEditText.addTextChangedListener(this);
        reAlipayAccountEditText.addTextChangedListener(this);
        checkCodeEditText.addTextChangedListener(this);
        enterBtn.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        if (requestCode == BIND) {
            // Sets the bound flag on the user info object that initData reads through
            // AppUserManager.
            if (AppUserManager.getLoginMyUserInfo() != null) {
                AppUserManager.getLoginMyUserInfo().setBindAliPay(true);
            }
            ToastUtils.showPictureToast(BindAcountActivity.this, getString(R.string.alipay_account_set_succeed), Toast.LENGTH_LONG, R.drawable.icon_tips_ok_new);

            // finish is queued on the current thread's Looper with a 1 ms delay, so it runs after
            // this callback returns rather than inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1);
        } else if (requestCode == UPDATE) {
            // finish only schedules the teardown, so the following startActivity still opens
            // ShowAccountActivity in this screen's place.
            finish();
            Intent mIntent = new Intent(BindAcountActivity.this, ShowAccountActivity.class);
            startActivity(mIntent);
        } else if (requestCode == REQUEST_AUTH_CODE) {
            // Only a successful voice-code request starts the countdown; a failed one does not.
            timer.start();
            ToastUtils.showToast(this, getResources().getString(R.string.authcode_voice_has_send), Toast.LENGTH_SHORT);
        } else if (requestCode == REQUEST_GET_CODE) {
            try {
                // The result field holds a JSON string whose code entry is the encrypted picture
                // code. The code is decrypted, stored in the IdentifyingCode singleton and drawn
                // into identifyingCode. Any parse or decrypt exception is only printed, so the
                // previous picture stays on screen.
                String result = jsonObject.getString("result");
                String mCode = (String) ((Map) new Gson().fromJson(result,
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType())).get("code");
                //解密
                String decode = AESUtils.getInstance().decrypt(mCode);
                IdentifyingCode.getInstance().setCode(decode);
                identifyingCode.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CONTRAST_CODE) {
            try {
                // success is read from the top-level response, and when it is false nothing is
                // shown here. A user changing an existing binding asks for voice-code type 5, and
                // a first-time binder asks for type 3.
                boolean contrast = jsonObject.getBoolean("success");
                if (contrast) {
                    if (type == 1) {
                        getAutoCode(5);
                    } else {
                        getAutoCode(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        // super runs first for its own error handling; then a toast specific to the request code
        // is shown. REQUEST_GET_CODE has no case, so a failed picture fetch gets only super's
        // handling.
        super.handlerOnError(errorCode, requestCode);
        switch (requestCode) {
            case BIND:
                if (errorCode == ErrorCode.USER_BINDED_ALIPAY) {
                    ToastUtils.showToast(BindAcountActivity.this, BindAcountActivity.this.getString(R.string.account_has_been_bind), Toast.LENGTH_SHORT);
                } else if (errorCode == ErrorCode.SYS_AUTHCODE_ERROR) {
                    ToastUtils.showToast(BindAcountActivity.this, mContext.getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
                } else if (errorCode == ErrorCode.ALIPAY_EXIST) {
                    ToastUtils.showToast(BindAcountActivity.this, mContext.getString(R.string.bind_alipay_error), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(BindAcountActivity.this, BindAcountActivity.this.getString(R.string.bind_fail), Toast.LENGTH_SHORT);
                }
                break;
            case UPDATE:
                if (errorCode == ErrorCode.USER_NOTBIND_ALIPAY) {
                    ToastUtils.showToast(BindAcountActivity.this, BindAcountActivity.this.getString(R.string.you_not_bind_alipay), Toast.LENGTH_SHORT);
                } else if (errorCode == ErrorCode.SYS_AUTHCODE_ERROR) {
                    ToastUtils.showToast(BindAcountActivity.this, mContext.getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
                } else if (errorCode == ErrorCode.ALIPAY_EXIST) {
                    ToastUtils.showToast(BindAcountActivity.this, mContext.getString(R.string.bind_alipay_error), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(BindAcountActivity.this, BindAcountActivity.this.getString(R.string.update_fail), Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_AUTH_CODE:
                // Only these two error codes get a toast; other voice-code errors rely on super
                // alone.
                if (errorCode == ErrorCode.SYS_SENDMSG_TOOFREQUENCY) { // 操作频繁
                    ToastUtils.showToast(this, getString(R.string.operate_too_requency), Toast.LENGTH_SHORT);
                } else if (errorCode == ErrorCode.SYS_SENDMSG_EXCEED_LIMIT) { // 验证码超过最大获取次数
                    ToastUtils.showToast(this, getString(R.string.get_authcode_too_many_times), Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_CONTRAST_CODE:
                // A rejected picture code also fetches a new picture, so the next attempt is made
                // against a fresh one.
                ToastUtils.showToast(this, getString(R.string.my_register_contrast_code_error), Toast.LENGTH_SHORT);
                requestGetCode();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.enterBtn) {
            // Validates with the voice code required; requestBind then picks bind or change from
            // type.
            if (prepareData(true)) {
                requestBind();
            }
        } else if (viewId == R.id.authCodeButton) {
            // Checks run in this order: network; non-empty name, account and reAccount; a
            // case-insensitive match of the trimmed accounts; prepareData without the voice code.
            // Only after all of these is the picture code sent for comparison.
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(account) && !StringUtils.isEmpty(reAccount)) {
                    if (account.trim().equalsIgnoreCase(reAccount.trim())) {
                        if (prepareData(false)) {
                            contrastCode();
                        }
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.account_reaccount_inconformity), Toast.LENGTH_SHORT);
                    }
                } else {
                    // The first empty field found, in the order name, account, reAccount, decides
                    // which hint appears.
                    if (StringUtils.isEmpty(name)) {
                        ToastUtils.showToast(mContext, getString(R.string.null_name_hint), Toast.LENGTH_SHORT);
                    } else if (StringUtils.isEmpty(account)) {
                        ToastUtils.showToast(mContext, getString(R.string.null_account_hint), Toast.LENGTH_SHORT);
                    } else if (StringUtils.isEmpty(reAccount)) {
                        ToastUtils.showToast(mContext, getString(R.string.null_reaccount_hint), Toast.LENGTH_SHORT);
                    } else if (!account.trim().equalsIgnoreCase(reAccount.trim())) {
                        ToastUtils.showToast(mContext, getString(R.string.account_reaccount_inconformity), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                showNetWorkFailMessage(mContext);
            }
        } else if (viewId == R.id.identifyingcode_image) {
            requestGetCode();
        }
    }

    /**
     * 获取语音验证码
     *
     * @param type
     */
    private void getAutoCode(int type) {
        // Without a logged-in user no request is sent. The type parameter shadows the field and
        // arrives already mapped to 5 or 3. Example: type 5, phone P and picture code ab12 give
        // /base/voiceAuthcode/5/P?checkCode=ab12 on the request address, sent as POST.
        if (AppUserManager.getLoginMyUserInfo() != null) {
            String url = CommonUtils.getRequestAddressUrl(String.format("/base/voiceAuthcode/%1$s/%2$s", type, AppUserManager.getLoginMyUserInfo().getPhone()));
            url = url + "?checkCode=" + code;
            sendRequest(Request.Method.POST, url, null, true, REQUEST_AUTH_CODE);
        }

    }

    /**
     * 对比验证码
     */
    private void contrastCode() {
        // The picture code must be exactly 4 characters after trimming, so " ab12 " passes as
        // ab12. Any other length shows a hint and sends no request.
        code = codeEditText.getText().toString().trim();
        if (code.length() == 4) {
            //校验验证码
            String url = CommonUtils.getRequestAddressUrl(String.format("/base/contrastCode"));
            url = url + "?checkCode=" + code;
            sendRequest(Request.Method.GET, url, null, true, REQUEST_CONTRAST_CODE);
        } else {
            ToastUtils.showToast(this, getString(R.string.my_register_code_error_hint), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取验证码
     */
    private void requestGetCode() {
        String url = CommonUtils.getRequestAddressUrl(String.format("/base/getCode"));
        sendRequest(Request.Method.GET, url, null, true, REQUEST_GET_CODE);
    }

    /**
     * 请求绑定帐号
     */
    private void requestBind() {
        if (type == 1) { // 修改帐号
            String url = String.format(CommonUtils.getRequestAddressUrl("/income/bind/%1$s/%2$s/%3$s/%4$s"), 1, Uri.encode(name), Uri.encode(account), Uri.encode(checkCode));
            sendRequest(Request.Method.POST, url, null, true, UPDATE);
        } else if (type == 0) { // 绑定帐号
            String url = String.format(CommonUtils.getRequestAddressUrl("/income/bind/%1$s/%2$s/%3$s/%4$s"), 0, Uri.encode(name), Uri.encode(account), Uri.encode(checkCode));
            sendRequest(Request.Method.POST, url, null, true, BIND);
        }
    }

    /**
     * 输入数据验证
     *
     * @param isNeedCheckCode
     * @return
     */
    private boolean prepareData(boolean isNeedCheckCode) {
        boolean isValid = false;
        if (!StringUtils.isEmail(account) && !StringUtils.isPhoneNumber(account)) {
            ToastUtils.showToast(this, this.getString(R.string.alipay_account_not_correct), Toast.LENGTH_SHORT);
        } else if (!account.equals(reAccount)) {
            ToastUtils.showToast(this, this.getString(R.string.alipay_not_consistance), Toast.LENGTH_SHORT);
        } else {
            if (isNeedCheckCode) {
                if (checkCode.length() != 4) {
                    ToastUtils.showToast(this, this.getString(R.string.message_voice_authcode_incorrect), Toast.LENGTH_SHORT);
                } else {
                    isValid = true;
                }
            } else {
                isValid = true;
            }

        }
        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // All four watched fields are re-read on every change to any one of them, because one
        // watcher instance serves them all.
        name = alipayNameEditText.getText().toString().trim();
        account = alipayAccountEditText.getText().toString().trim();
        reAccount = reAlipayAccountEditText.getText().toString().trim();
        checkCode = checkCodeEditText.getText().toString().trim();

        // The enter button is enabled only when every watched field is non-empty after trimming; a
        // name of only spaces trims to empty and keeps it disabled. codeEditText is not watched,
        // so it has no effect here.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(account)
                || StringUtils.isEmpty(reAccount) || StringUtils.isEmpty(checkCode)) {
            enterBtn.setEnabled(false);
        } else {
            enterBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started after a voice-code request so it does not outlive the
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
