/*
 * Runs a two-step phone sign-up screen. The first step takes a phone number and agreement to the
 * service terms; the second takes the voice verification code, the password and an invite code.
 * Requesting a code sends an AUTHCODE_JOB request, and only its success switches the layout to
 * verify mode and starts the resend countdown. The register button sends either a password
 * registration or, when the intent set the thirdLogin flag, the OtherUser taken from the intent.
 * Each request carries its own job id, so onRequestSuccess and onRequestError can branch on it. On
 * success the returned user is written to UserSession and preferences, and the screen moves to
 * home or to the detail page.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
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

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.PreferencesUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.utils.ClientInfoUtils;
import com.welvevio.suishouzhuan.utils.WebPageLauncher;
import com.welvevio.suishouzhuan.utils.WebUrlUtils;
import com.welvevio.vega.model.user.OtherUser;
import com.welvevio.vega.model.user.RegisterUser;
import com.welvevio.vega.model.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseRequestActivity {

	/**
	 * Upper bound on the trimmed password length in submitRegister; the lower bound of 4 is
	 * written inline there.
	 */
	private static final int PASSWORD_MAX_LENGTH = 20;

	private static final int PHONE_NUMBER_LENGTH = 11;
	/**
	 * Exact length a trimmed code must have, so "123" or "12345" is rejected before any request is
	 * sent.
	 */
	private static final int AUTHCODE_LENGTH = 4;

	/**
	 * Action ids passed to sendActionRequest and handed back to the success and error callbacks,
	 * so the three values must stay distinct.
	 */
	private static final int REGISTER_JOB = 1; // 注册任务
	private static final int AUTHCODE_JOB = 2; // 获取验证码任务
	private static final int OTHER_REGISTER_JOB = 3; // 其他账户注册

    /**
     * One watcher is shared by the phone, code and password fields, so any edit in them recomputes
     * button and clear-icon state.
     */
    private RegisterActivity.RegisterTextWatcher mWatcher = new RegisterActivity.RegisterTextWatcher();

	private Context mContext;

	/**
	 * Read from the "otherInfo" extra. submitOtherLogin writes the code, invite and user name into
	 * this same object before serialising it, so it must be present whenever the thirdLogin flag
	 * is set.
	 */
	private OtherUser mOtherUser;

	private Button mRegisterButton; // 注册按钮
	private CheckBox mIntroduceCheckBox;// 隐私协议
	private RelativeLayout mPhoneLayout; // 输入手机号布局
	private LinearLayout mRegisterRuleLayout; // 输入手机号布局
	private RelativeLayout mVerifyPhoneLayout; // 验证输入的手机号
	private RelativeLayout mVerifyCodeLayout;
	private RelativeLayout mVerifyGetCodeLayout;
	private Button mAuthCodeButton; // 获取验证码
	private Button mReAuthCodeButton; // 重新获取验证码
	private TextView mPhoneTextView; // 显示已经发送验证码
	private EditText mNameEditText; // 输入手机号的编辑框
	EditText mAuthCodeEditText; // 验证码
    private RelativeLayout mVerifyPasswordLayout;
    EditText mPasswordEditText; // 输入密码
	EditText mInviteEditText; // 输入邀请码
	private ImageView mShowPasswordImageView;
	private ImageView mClearPhoneImageView; // 清除手机号
	private ImageView mClearPasswordImageView; // 清除密码
	private TextView mServiceRuleTextView; // 服务条款
	/**
	 * Built in initViews with 120000 ms total and 1000 ms ticks, and started only after a code
	 * request succeeds.
	 */
	com.welvevio.suishouzhuan.widget.AuthCodeCountDown mCountDown;// 获取验证码倒计时
	/**
	 * From the "isLogin" extra; when true, the title-bar login button only finishes this screen
	 * instead of starting a new LoginActivity first.
	 */
	private boolean mIsFromLogin;
	/**
	 * From the "thirdLogin" extra. It keeps the password row hidden, selects code type 6 in the
	 * code request and routes the register button to submitOtherLogin.
	 */
	private boolean mIsThirdLogin = false;
	/**
	 * Holds the last phone number read from the field; saveUserInfo reads it after the register
	 * request returns, and the "code sent" text shows it.
	 */
	private String mPhoneNumber = "";
	private String mPassword = "";
	private String mInviteCode;										// 邀请码

    private InputFilter mFilter = new PasswordInputFilter(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register_activity);

		mContext = this;

		// Order matters: readIntentData sets mIsThirdLogin before initViews reads it, and the
		// views must exist before bindViewListener attaches listeners to them.
		readIntentData();
		initViews();
		bindViewListener();
	}

	private void readIntentData() {
		mIsFromLogin = (getIntent().getBooleanExtra("isLogin", false));
		mIsThirdLogin = getIntent().getBooleanExtra("thirdLogin", false);
		mOtherUser = (OtherUser) getIntent().getSerializableExtra("otherInfo");
	}

	private void initViews() {
		setPageTitle(R.string.my_register_phonenumber);
		getTitleBar().getLeftButton().setText(R.string.cancel);
		getTitleBar().getLeftButton().setBackground(null);
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
		getTitleBar().getRightButton().setText(R.string.login);

        mPhoneLayout = (RelativeLayout) findViewById(R.id.rlRegisterPhone);
		mRegisterRuleLayout = (LinearLayout) findViewById(R.id.rlRegisterRule);
		mVerifyPhoneLayout = (RelativeLayout) findViewById(R.id.rlVerifyPhone);
		mVerifyGetCodeLayout = (RelativeLayout) findViewById(R.id.rlVerifyGetCode);
        mVerifyPasswordLayout = (RelativeLayout) findViewById(R.id.rlVerifyPassword);
        mVerifyCodeLayout = (RelativeLayout) findViewById(R.id.rlVerifyCode);
		mRegisterButton = (Button) findViewById(R.id.registerButton);
		mNameEditText = (EditText) findViewById(R.id.nameEditText);
		mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mPasswordEditText.setFilters(new InputFilter[]{mFilter});
		mShowPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);
		mPhoneTextView = (TextView) findViewById(R.id.tvPhone);
		mAuthCodeEditText = (EditText) findViewById(R.id.authCodeEditText);
		mIntroduceCheckBox = (CheckBox) findViewById(R.id.introduceCheckBox);
		mAuthCodeButton = (Button) findViewById(R.id.authCodeButton);
		mReAuthCodeButton = (Button) findViewById(R.id.btnReAuthCodeButton);
		mServiceRuleTextView = (TextView) findViewById(R.id.serviceRuleTextView);
		mClearPhoneImageView = (ImageView) findViewById(R.id.clearPhoneImageView);
		mClearPasswordImageView = (ImageView) findViewById(R.id.clearPasswordImageView);
		mInviteEditText = (EditText) findViewById(R.id.inviteEditText);

        // 2 * 60 * 1000 gives 120000 ms in total, ticking every 1000 ms.
        mCountDown = new com.welvevio.suishouzhuan.widget.AuthCodeCountDown(2 * 60 * 1000, 1000);
		mCountDown.attach(this, mReAuthCodeButton);

		// Starts on the phone-number step, with the code, password and register rows hidden.
		setVerifyMode(false);

		if(mIsThirdLogin)
		{
            mVerifyPasswordLayout.setVisibility(View.GONE);
		}
	}

	private void bindViewListener() {
		mRegisterButton.setOnClickListener(this);
		mIntroduceCheckBox.setOnClickListener(this);
		mNameEditText.addTextChangedListener(mWatcher);
		mAuthCodeEditText.addTextChangedListener(mWatcher);
		mPasswordEditText.addTextChangedListener(mWatcher);
		mShowPasswordImageView.setOnClickListener(this);
		// Selected means the password is currently masked; each click on this icon flips both the
		// state and the input type.
		mShowPasswordImageView.setSelected(true);
		getTitleBar().getRightButton().setOnClickListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
		mAuthCodeButton.setOnClickListener(this);
		mReAuthCodeButton.setOnClickListener(this);
		mServiceRuleTextView.setOnClickListener(this);
		mClearPasswordImageView.setOnClickListener(this);
		mClearPhoneImageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.registerButton:
			// Third-party accounts submit without a password, while plain registrations go through
			// submitRegister's extra password check.
			if(mIsThirdLogin)
			{
				submitOtherLogin();
			}
			else
			{
				submitRegister();
			}
			 
			break;
		case R.id.introduceCheckBox:
			// Ticking the terms box is a click, not a text change, so button state must be
			// refreshed here as well.
			updateButtonStatus();
			break;
		case R.id.btnReAuthCodeButton:
			// The resend button skips checkAndRequestAuthCode's phone check, but requestAuthCode
			// validates the number again before sending.
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				requestAuthCode();
			} else {
				ToastUtils.show(mContext, getString(R.string.adq_network_fail), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.authCodeButton:
			checkAndRequestAuthCode();
			break;
		case R.id.serviceRuleTextView:
			String url = WebUrlUtils.buildPageUrl("/demo/serviceItem/index.html");
			WebPageLauncher.open(mContext, url, getString(R.string.app_service_clause));
			break;
		case R.id.clearPasswordImageView:
			mPasswordEditText.setText("");
			mPasswordEditText.setSelection(0);
			break;
		case R.id.clearPhoneImageView:
			mNameEditText.setText("");
			mNameEditText.setSelection(0);
			break;
            // 后退按钮
		case R.id.adq_leftButton:
			onBackRequested();
			break;
            // 登录按钮
		case R.id.adq_rightButton:
			if (mIsFromLogin) {
				finish();
			} else {
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivity(i);
				finish();
			}
			break;
		case R.id.showPasswordImageView:
			if (mShowPasswordImageView.isSelected()) {// 显示密码
				mShowPasswordImageView.setSelected(false);
				// Changing the input type can move the cursor, so the selection is put back at the
				// end of the text in both branches.
				mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = mPasswordEditText.getText();
				Selection.setSelection(etable, etable.length());

			} else {// 隐藏密码
				mShowPasswordImageView.setSelected(true);
				mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = mPasswordEditText.getText();
				Selection.setSelection(etable, etable.length());
			}

		default:
			break;
		}
	}

	/**
	 * 设置注册界面的模式，如果是验证验证码，就显示验证码页面。如果是注册页面，则显示输入手机号码页面
	 * 
	 * @param isVerifyMode
	 */
	private void setVerifyMode(boolean isVerifyMode) {
		// Verify mode hides phone entry, the terms row and the get-code button, and shows the
		// code, resend and register rows; the left button turns from "cancel" text into a back
		// arrow. Third-party mode keeps the phone-number title and never shows the password row.
		if (isVerifyMode) {
            if(mIsThirdLogin)
            {
                setPageTitle(R.string.my_register_phonenumber);
            }
            else
            {
                setPageTitle(R.string.my_send_verifycode);
            }

            getTitleBar().getLeftButton().setText("");
			getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
            mPhoneLayout.setVisibility(View.GONE);
			mRegisterRuleLayout.setVisibility(View.GONE);
			mAuthCodeButton.setVisibility(View.GONE);
            if(!mIsThirdLogin)
            {
                mVerifyPasswordLayout.setVisibility(View.VISIBLE);
            }
            mVerifyPhoneLayout.setVisibility(View.VISIBLE);
			mVerifyGetCodeLayout.setVisibility(View.VISIBLE);
            mVerifyCodeLayout.setVisibility(View.VISIBLE);
			mRegisterButton.setVisibility(View.VISIBLE);
		} else {
            if(mIsThirdLogin)
            {
                setPageTitle(R.string.my_register_phonenumber);
            }
            else
            {
                setPageTitle(R.string.my_register);
            }
			getTitleBar().getLeftButton().setText(R.string.cancel);
			getTitleBar().getLeftButton().setBackground(null);
            mPhoneLayout.setVisibility(View.VISIBLE);
			mRegisterRuleLayout.setVisibility(View.VISIBLE);
			mAuthCodeButton.setVisibility(View.VISIBLE);

			mVerifyPhoneLayout.setVisibility(View.GONE);
			mVerifyGetCodeLayout.setVisibility(View.GONE);
            // The password row is hidden on the first step in both modes.
            mVerifyPasswordLayout.setVisibility(View.GONE);
			mVerifyCodeLayout.setVisibility(View.GONE);
			mRegisterButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 向服务器请求验证码
	 */
    private void requestAuthCode() {
    	mPhoneNumber = mNameEditText.getText().toString().trim();
    	// A number passes only if it has exactly 11 characters and StringUtils.isPhoneNumber
    	// accepts it; otherwise a hint is shown and nothing is sent.
    	if (mPhoneNumber.length() != PHONE_NUMBER_LENGTH || !StringUtils.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.show(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
			return;
		}

        String url = null;
        // The first path segment picks the code type: 6 for third-party accounts and 0 for normal
        // registration, e.g. "/base/voiceAuthcode/0/<number>".
        if(mIsThirdLogin)
        {
            url = UrlUtils.buildApiUrl(String.format("/base/voiceAuthcode/%1$s/%2$s", 6,mPhoneNumber));
        }
        else
        {
            url = UrlUtils.buildApiUrl(String.format("/base/voiceAuthcode/%1$s/%2$s", 0,mPhoneNumber));
        }
    	// Sent with no body under AUTHCODE_JOB; the step change waits for onRequestSuccess to
    	// receive this action.
    	sendActionRequest(1, url, null, false, AUTHCODE_JOB);

    	// The "code sent" text is set at once, before the server answers, but stays hidden until
    	// verify mode is shown.
    	mPhoneTextView.setText(String.format(getString(R.string.have_send_auth_code_to_phone), mPhoneNumber));
    }
    
    /**
     * 判断注册页面的验证码编辑框是否含有字符
     */
    private void updateButtonStatus() {
    	// The get-code button needs a non-empty phone field and a checked terms box. Register
    	// needs only a code in third-party mode and a code plus a password otherwise; lengths are
    	// checked later, at submit time.
    	if (!mNameEditText.getText().toString().equals("") && mIntroduceCheckBox.isChecked())
    		mAuthCodeButton.setEnabled(true);
    	else
    		mAuthCodeButton.setEnabled(false);
    	
    	if(mIsThirdLogin)
    	{
    		if (mAuthCodeEditText.getText().toString().equals(""))
        		mRegisterButton.setEnabled(false);
        	else
        		mRegisterButton.setEnabled(true);
    	}
    	else
    	{
    		if (mAuthCodeEditText.getText().toString().equals("") || mPasswordEditText.getText().toString().equals(""))
        		mRegisterButton.setEnabled(false);
        	else
        		mRegisterButton.setEnabled(true);
    	}
    	
    	
		// Each clear icon is visible only while its field has text.
		if (mNameEditText.getText().toString().equals(""))
			mClearPhoneImageView.setVisibility(View.GONE);
		else
			mClearPhoneImageView.setVisibility(View.VISIBLE);
		
		if (mPasswordEditText.getText().toString().equals(""))
			mClearPasswordImageView.setVisibility(View.GONE);
		else
			mClearPasswordImageView.setVisibility(View.VISIBLE);
    }

	/**
	 * 判断手机号的合法性,判断网络是否可用，向服务器请求验证码
	 */
	private void checkAndRequestAuthCode() {
		mPhoneNumber = mNameEditText.getText().toString().trim();
		// The number is validated first, so an invalid number shows its hint instead of a network
		// message.
		if (mPhoneNumber.length() != PHONE_NUMBER_LENGTH || !StringUtils.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.show(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requestAuthCode();
		} else {
			ToastUtils.show(mContext, getString(R.string.adq_network_fail), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 退出页面的请求
	 */
	private void onBackRequested() {
		// The phone layout is visible only on the first step, so its visibility tells which step
		// is active and which confirm dialog to show.
		if (mPhoneLayout.getVisibility() == View.VISIBLE) {
			showRegisterBackDialog();
		} else {
			showLoginBackDialog();
		}
	}

	/**
	 * 退出注册页面时候的提示
	 */
	private void showRegisterBackDialog() {
		BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
		dialog.setTitleText(R.string.hint);
		dialog.setMessageText(R.string.my_register_back_hint);
		// Both listeners receive this activity and the dialog.
		dialog.setNegativeButton(getString(R.string.cancel), new RegisterBackCancelListener(this, dialog));
		dialog.setPositiveButton(getString(R.string.ok), new RegisterBackConfirmListener(this, dialog));
		dialog.show();
	}

	/**
	 * 退出输入验证码页面时候的提示
	 */
	private void showLoginBackDialog() {
		BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
		dialog.setTitleText(R.string.my_register_back_hint2_title);
		dialog.setMessageText(R.string.my_register_back_hint2);
		dialog.setNegativeButton(getString(R.string.cancel), new LoginBackCancelListener(this, dialog));
		dialog.setPositiveButton(getString(R.string.ok), new LoginBackConfirmListener(this, dialog));
		dialog.show();
	}

	/**
	 * The system back key goes through the same confirm dialogs as the title-bar back button
	 * instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
		// 后退按钮
		onBackRequested();
	}

	private void submitOtherLogin() {
		mPhoneNumber = mNameEditText.getText().toString().trim();
		mInviteCode = mInviteEditText.getText().toString().trim();
		String authCode = mAuthCodeEditText.getText().toString().trim();

		if (mPhoneNumber.length() != PHONE_NUMBER_LENGTH || !StringUtils.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.show(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		// The code must be exactly 4 characters after trimming; its characters are not checked
		// here.
		if (authCode.length() != AUTHCODE_LENGTH) {
			ToastUtils.show(mContext, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		// The OtherUser from the intent is changed in place, so a second submit overwrites the
		// earlier code, invite and name.
		mOtherUser.setAuthcode(authCode);
		mOtherUser.setInvite(mInviteCode);
		mOtherUser.setUserName(mPhoneNumber);
		
		String url = UrlUtils.buildApiUrl("/user/otherLogin");
		LogUtils.d("url===" + url);

		JSONObject jsonObject = null;
		try {
			// If JSONException is thrown, the stack trace is printed and the request is still
			// sent, with a null body.
			jsonObject = new JSONObject(JsonUtils.toJson(mOtherUser));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendActionRequest(1, url, jsonObject, true, OTHER_REGISTER_JOB);
	}
	
	private void submitRegister() {
		mPhoneNumber = mNameEditText.getText().toString().trim();
		mPassword = mPasswordEditText.getText().toString().trim();
		mInviteCode = mInviteEditText.getText().toString().trim();
		String authCode = mAuthCodeEditText.getText().toString().trim();

		if (mPhoneNumber.length() != PHONE_NUMBER_LENGTH || !StringUtils.isPhoneNumber(mPhoneNumber)) {
			ToastUtils.show(mContext, getString(R.string.my_register_name_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		if (authCode.length() != AUTHCODE_LENGTH) {
			ToastUtils.show(mContext, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		// The password must be 4 to 20 characters after trimming; e.g. "abc" (3) and any
		// 21-character string are both rejected.
		if (mPassword.length() < 4 || mPassword.length() > PASSWORD_MAX_LENGTH) {
			ToastUtils.show(mContext, getString(R.string.my_register_password_error_hint), Toast.LENGTH_SHORT);
			return;
		}

		RegisterUser user = new RegisterUser();
		user.setUserName(mPhoneNumber);
		user.setAuthcode(authCode);
		// Only the encrypted form is sent. mPassword keeps the plain text, and saveUserInfo
		// encrypts it again for storage.
		user.setPassword(UserSession.encryptPassword(mPassword));
		user.setUserClientInfo(ClientInfoUtils.getClientInfo(mContext));
		// 邀请码判断
		if (!StringUtils.isEmpty(mInviteCode)) {
			user.setInvite(mInviteCode);
		}
		String url = UrlUtils.buildApiUrl("/user/register");
		LogUtils.d("url==========" + url);

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(user));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendActionRequest(1, url, jsonObject, true, REGISTER_JOB);
	}

	@Override
	protected void onRequestError(int errorNo, int action) {
		super.onRequestError(errorNo, action);
		switch (action) {
		case REGISTER_JOB:// 注册
		case OTHER_REGISTER_JOB:
			// Registration errors 402, 105 and 412 each get their own toast; any other number
			// shows nothing here beyond what the superclass does.
			if (errorNo == 402) {
				ToastUtils.show(this, getString(R.string.my_username_exit), Toast.LENGTH_SHORT);
			} else if (errorNo == 105) {// 验证码错误
				ToastUtils.show(this, getString(R.string.my_register_auth_error_hint), Toast.LENGTH_SHORT);
			} else if (errorNo == 412) {// 手机号已被注册
				showPhoneUsedToast();
			}

			break;
		case AUTHCODE_JOB:// 获取验证码
			// Code-request errors 106, 503 and 107 map to toasts; any other number is ignored
			// here.
			switch (errorNo) {
			case 106:// 验证码操作过于频繁
				ToastUtils.show(this, getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
				break;
			case 503:// 手机号已被占用
				ToastUtils.show(this, getString(R.string.modify_phone_exist), Toast.LENGTH_SHORT);
				break;
			case 107:// 测试次数过多 请稍后再试
				ToastUtils.show(this, getString(R.string.testing_more_times), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Persists the session after either registration path, so mPhoneNumber and mPassword must
	 * still hold the submitted values.
	 */
	private void saveUserInfo(UserInfo userInfo, String content) {
		UserSession.setUserInfo(userInfo);
		UserSession.setUserName(mPhoneNumber);
		PreferencesUtils.getInstance().putString("USER_NAME", mPhoneNumber);
		PreferencesUtils.getInstance().putString("PASSWORD", UserSession.encryptPassword(mPassword));
		PreferencesUtils.getInstance().putLong("LOGIN_TIME", System.currentTimeMillis());

		// A non-empty "LOGIN_SSZID_DEBUG" preference wins over the server id. Otherwise the id
		// comes from userInfo, and if both are missing the stored value is just the "SSZID="
		// prefix.
		String userId = PreferencesUtils.getInstance().getString("LOGIN_SSZID_DEBUG", "");
		String SSZID = "SSZID=";
		if (StringUtils.isEmpty(userId) && userInfo != null) {
			SSZID = SSZID + userInfo.getSszId();
		} else {
			SSZID = SSZID + userId;
		}

		PreferencesUtils.getInstance().putString("USER_AUTH_CODE", SSZID);
		// The raw "result" JSON is stored next to the parsed fields.
		PreferencesUtils.getInstance().putString("USER_INFO", content);

	}

	@Override
	protected void onRequestSuccess(JSONObject json, int action) {
		switch (action) {
		case REGISTER_JOB:// 注册
		case OTHER_REGISTER_JOB:
			try {
				// A missing "result" key throws, and the catch below then skips saving and
				// navigation.
				String content = json.getString("result");
				UserInfo userInfo = JsonUtils.fromJson(content, UserInfo.class);

				// 调试用
				String userId = PreferencesUtils.getInstance().getString("LOGIN_SSZID_DEBUG", "");
				if (StringUtils.isEmpty(userId) && userInfo != null) {
					userId = userInfo.getSszId();
				}
				
				// 注册成功后记录用户ID
				if (userInfo != null) {
					com.welvevio.suishouzhuan.utils.analytics.tracking.TrackingAgent.reportProperty(mContext, "userId", userId);
				}
				
				// 保存用户信息
				saveUserInfo(userInfo, content);
				// The result is set before navigating, so an activity that started this one for a
				// result sees success.
				setResult(RESULT_OK);
				// A null userInfo also leads home, since only a non-null first-login user opens
				// the detail page.
				if (null == userInfo || !userInfo.isFirstLogin())// 如果是第一次注册，注册成功后跳转到个人信息填写页面
				{
					goToHome();
				} else {
					goToMyDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case AUTHCODE_JOB:// 获取验证码
			// Only a successful code request moves the screen to verify mode, so a failed one
			// leaves the user on the phone step.
			setVerifyMode(true);
			mCountDown.startCountDown();
			ToastUtils.show(mContext, getResources().getString(R.string.authcode_voice_has_send), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}

	private void goToMyDetail() {
		Intent fIntent = new Intent(mContext, MyDetailActivity.class);
		fIntent.putExtra("registerStatus", 1);
		startActivity(fIntent);
		// 注册成功后，进入填写信息页面，然后finish注册，登录页面
		ActivityStack.getInstance().finishActivity(LoginActivity.class);
		finish();
	}

	private void goToHome() {
		// The login screen is closed through ActivityStack, so back from home does not return to
		// it.
		ActivityStack.getInstance().finishActivity(LoginActivity.class);
		// 注册成功后，进入主页，然后finish注册，登录页面
		Intent fIntent = new Intent(mContext, HomeActivity.class);
		// Same switchTab/position extras that RewardActivity uses when it returns home.
		fIntent.putExtra("switchTab", true);
		fIntent.putExtra("position", 0);
		startActivity(fIntent);
		finish();
	}

    // Toast提示(手机号已注册)
    private void showPhoneUsedToast() {
        ToastUtils.show(this, getString(R.string.my_login_phone_number_is_used), Toast.LENGTH_LONG);
    }

    /**
     * 输入框变化监听类
     */
    private class RegisterTextWatcher implements TextWatcher {

    	/*
    	 * 文本变化监听
    	 */
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in any of the three watched fields.
            updateButtonStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

}
