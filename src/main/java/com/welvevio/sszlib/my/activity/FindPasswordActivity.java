/*
 * Runs a forgotten-password reset in two stages on one screen. It first fetches an encrypted image
 * code, decrypts it and draws it. The user must retype that image code before an SMS code can be
 * requested, and a successful request starts a two-minute countdown on the SMS button. Validating
 * the phone with the SMS code hides the first layout and shows the new-password layout. There a 6
 * to 20 character password is sent to the server and stored encrypted in shared preferences, and
 * the activity finishes with RESULT_OK. Every server reply arrives in onResponseResult or
 * handlerOnError, keyed by the request code it was sent with.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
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
 * 
 * 描述：忘记密码
 * 
 */
public class FindPasswordActivity extends BaseRequestActivity implements
		TextWatcher {

	private Context mContext;

	private Button authCodeButton;

	private Button checkButton;

	private Button newPassButton;

	private EditText phoneEditText;

	private EditText authCodeEditText;

	private EditText newPassEditText;

	private ImageView clearPhone;

	private ImageView clearPassword;

	private View authCodeLayout;

	private View setNewPassLayout;

	private String phone;

	private String authCode;

	private String newPassword;

	/**
	 * The request codes route each reply in onResponseResult and handlerOnError back to the step
	 * that sent it.
	 */
	private static final int REQUEST_VALIDATE_PHONE = 0;

	private static final int REQUEST_NEW_PASSWORD = 1;

	private static final int REQUEST_AUTH_CODE = 2;

	private static final int REQUEST_GET_CODE = 10;

	private static final int REQUEST_CONTRAST_CODE = 11;

	private ImageView showPasswordImageView;

	private EditText codeEditText;

	private ImageView identifyingCode;

	private CountDownButtonTimer timer;

	// 手机号位数
	int PHONE_LENGTH = 11;

	/**
	 * Holds the image code typed by the user. It is captured in contrastCode and sent again as
	 * checkCode when the SMS code is requested.
	 */
	private String code;
	
	//允许设置新密码最长位数
	private static final int PASSWORD_LONG = 20;

	//允许设置新密码最短位数
	private static final int PASSWORD_SHORT = 6;
	// 新密码不可以输入空格
	private InputFilter filter = new InputFilter() {
		// Strips spaces from any inserted text, while returning null keeps the input unchanged.
		// Pasting "ab cd" inserts "abcd".
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.subSequence(start, end).toString().contains(" ")) {
				return source.subSequence(start, end).toString().replace(" ", "");
			} else {
				return null;
			}
		}
	};

	// 短信验证码倒计时
	long millisInFuture = 2 * 60 * 1000;
	/**
	 * With 120000 ms in total and a 1000 ms tick, the countdown runs for 120 ticks.
	 */
	long countDownInterval = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_find_password_activity);
		mContext = this;
		initData();
		setupViews();
		setupListeners();

	}

	@Override
	protected void onDestroy() {
		// Stops the SMS countdown bound to authCodeButton before the activity is torn down.
		timer.stop();
		super.onDestroy();
	}

	private void initData() {
		// The image code is requested as soon as the screen opens, so it is visible before the
		// user asks for an SMS code.
		requestGetCode();
	}

	// 获取图形验证码
	private void requestGetCode() {
		String url = CommonUtils
				.getRequestAddressUrl(String.format("/base/getCode"));
		sendRequest(Request.Method.GET, url, null, true, REQUEST_GET_CODE);
	}

	private void setupViews() {

		authCodeLayout = findViewById(R.id.aucodeLayout);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		authCodeEditText = (EditText) findViewById(R.id.authCodeEditText);
		authCodeButton = (Button) findViewById(R.id.authCodeButton);
		checkButton = (Button) findViewById(R.id.checkButton);

		setNewPassLayout = findViewById(R.id.setNewPassLayout);

		showPasswordImageView = (ImageView) findViewById(R.id.showPasswordImageView);

		newPassEditText = (EditText) findViewById(R.id.newPassEditText);
		// The filter applies to every way text enters this field, including typing and pasting.
		newPassEditText.setFilters(new InputFilter[] { filter });
		newPassButton = (Button) findViewById(R.id.newPassButton);

		clearPhone = (ImageView) findViewById(R.id.clearPhoneImageView);
		clearPassword = (ImageView) findViewById(R.id.clearPasswordImageView);

		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		setTitleText(R.string.my_find_password);

		codeEditText = (EditText) findViewById(R.id.codeEditText);
		identifyingCode = (ImageView) findViewById(R.id.identifyingcode_image);
		identifyingCode.setOnClickListener(this);
		timer = new CountDownButtonTimer(millisInFuture, countDownInterval);
		// init binds the countdown to authCodeButton, but start() is called only after the server
		// confirms the SMS was sent.
		timer.init(this, authCodeButton);
	}

	private void setupListeners() {

		phoneEditText.addTextChangedListener(this);
		authCodeEditText.addTextChangedListener(this);
		newPassEditText.addTextChangedListener(this);
		checkButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		newPassButton.setOnClickListener(this);

		clearPhone.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
		showPasswordImageView.setOnClickListener(this);
		// Selected means the password is hidden, which matches the field's initial state, and
		// onClick flips the icon and the input type together.
		showPasswordImageView.setSelected(true);
	}

	@Override
	protected void onResponseResult(JSONObject resultVO, int requestCode) {

		switch (requestCode) {
		// The phone and SMS code were accepted, so the verification layout is replaced by the
		// new-password layout on the same screen.
		case REQUEST_VALIDATE_PHONE:
			// 验证手机号成功

			authCodeLayout.setVisibility(View.GONE);
			setNewPassLayout.setVisibility(View.VISIBLE);

			break;

		case REQUEST_NEW_PASSWORD:

			ToastUtils.showToast(this,
					getString(R.string.new_password_success),
					Toast.LENGTH_SHORT);
			// 保存新密码
			SharedPreferencesData.getInstance().putString(
					"PASSWORD",
					AppUserManager.entryPassword(newPassword));
			// The password is stored encrypted by AppUserManager.entryPassword, and RESULT_OK
			// tells the calling screen that the reset succeeded.
			setResult(RESULT_OK);
			finish();

			break;

		case REQUEST_AUTH_CODE:
			// 验证码已发送，开始倒计时
			timer.start();
			ToastUtils.showToast(
					this,
					getResources().getString(R.string.authcode_has_send),
					Toast.LENGTH_SHORT);

			break;
		case REQUEST_GET_CODE:
			try {
				// The "result" field holds a JSON string that is parsed into a map. Its "code"
				// entry is AES-encrypted and is decrypted before IdentifyingCode renders it into
				// the image view. The local code shadows the field, so the expected value is not
				// kept on this activity.
				String result = resultVO.getString("result");
				Gson gson = new Gson();
				Map<String, Object> map = gson.fromJson(result,
						new TypeToken<HashMap<String, Object>>() {
						}.getType());
				String code = (String) map.get("code");
				String codeStr = AESUtils.getInstance().decrypt(code);
				IdentifyingCode.getInstance().setCode(codeStr);
				identifyingCode.setImageBitmap(IdentifyingCode.getInstance()
						.createBitmap());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case REQUEST_CONTRAST_CODE:
			try {
				// Only a true success flag moves on to requesting the SMS code, and false does
				// nothing here.
				boolean success = resultVO.getBoolean("success");
				if (success) {
					getAuthCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		// The base handler runs first. Then the error code picks a toast, and separately the
		// request code may add its own handling.
		super.handlerOnError(errorCode, requestCode);
		switch (errorCode) {
		case ErrorCode.USER_NOT_EXIST:
			// 手机号不存在
			ToastUtils.showToast(this,
					getString(R.string.my_find_pass_phone_not_exist),
					Toast.LENGTH_SHORT);
			break;

		case ErrorCode.SYS_AUTHCODE_ERROR:// 验证码有误
			ToastUtils.showToast(this,
					getString(R.string.my_register_auth_error_hint),
					Toast.LENGTH_SHORT);
			break;
		case ErrorCode.SYS_SENDMSG_TOOFREQUENCY:
			ToastUtils.showToast(this,
					getString(R.string.modify_phone_operate_more),
					Toast.LENGTH_SHORT);
			break;
		case ErrorCode.SYS_SENDMSG_EXCEED_LIMIT:
			ToastUtils.showToast(this,
					getString(R.string.testing_more_times),
					Toast.LENGTH_SHORT);
			break;

		}
		
		switch (requestCode) {
		// A failed image-code comparison also fetches a fresh image, so the user retries against a
		// new code.
		case REQUEST_CONTRAST_CODE:

			ToastUtils.showToast(this,
					getString(R.string.my_register_contrast_code_error),
					Toast.LENGTH_SHORT);
			requestGetCode();
			break;

		default:
			break;
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves all three edit texts, so any edit recomputes every clear icon and
		// button state. It also refreshes the cached phone, authCode and newPassword values that
		// the request methods later read.
		phone = phoneEditText.getText().toString().trim();
		authCode = authCodeEditText.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			clearPhone.setVisibility(View.GONE);
		} else {
			clearPhone.setVisibility(View.VISIBLE);
		}
		// Verification needs both a phone number and an SMS code before its button is enabled.
		if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(authCode)) {
			checkButton.setEnabled(false);
		} else {
			checkButton.setEnabled(true);
		}
		newPassword = newPassEditText.getText().toString().trim();
		if (StringUtils.isEmpty(newPassword)) {
			newPassButton.setEnabled(false);
			clearPassword.setVisibility(View.GONE);
		} else {
			newPassButton.setEnabled(true);
			clearPassword.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.checkButton) {
			// 验证手机号
			requestCheckPhone();
		} else if (id == R.id.authCodeButton) {
			// 获取验证码
			if (NetWorkUtils.isConnectNetWork(this)) {
				// Without a network connection nothing is sent. With one, the image code is
				// compared first, and the SMS request follows only from a successful comparison.
				contrastCode();
			} else {
				showNetWorkFailMessage(mContext);
			}
		} else if (id == R.id.newPassButton) {
			requestNewPass();
		} else if (id == R.id.clearPhoneImageView) {
			phoneEditText.setText("");
		} else if (id == R.id.clearPasswordImageView) {
			newPassEditText.setText("");
		} else if (id == R.id.showPasswordImageView) {
			// Changing the input type moves the cursor, so after each switch it is placed back at
			// the end of the text.
			if (showPasswordImageView.isSelected()) {
				showPasswordImageView.setSelected(false);
				newPassEditText
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable spanText = newPassEditText.getText();
				Selection.setSelection(spanText, spanText.length());
			} else {
				showPasswordImageView.setSelected(true);
				newPassEditText
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable spanText = newPassEditText.getText();
				Selection.setSelection(spanText, spanText.length());
			}
		} else if (id == R.id.identifyingcode_image) {
			// Tapping the image fetches a new image code.
			requestGetCode();
		}
	}

	private void requestNewPass() {
		newPassword = newPassEditText.getText().toString().trim();
		// Length is checked after trimming. For example "abc12" (5 characters) or a 21-character
		// string shows the error toast, while 6 to 20 characters are sent.
		if (newPassword.length() < PASSWORD_SHORT || newPassword.length() > PASSWORD_LONG) {
			ToastUtils.showToast(this,
					getString(R.string.my_register_password_error_hint),
					Toast.LENGTH_SHORT);
		} else {

			// 修改密码

			String url = CommonUtils.getRequestAddressUrl(String.format(
					"/user/updatepassword/%1$s/%2$s/%3$s", phone, Uri.encode(newPassword),
					authCode));
			// Only the password is URI-encoded in the path. phone and authCode are the values last
			// cached from the edit texts.
			sendRequest(Request.Method.POST, url, null, true, REQUEST_NEW_PASSWORD);
		}
	}

	private void requestCheckPhone() {

		// phone here is the value cached on the last text change. This check skips the explicit
		// 11-character test used before sending an SMS.
		if (!StringUtils.isPhoneNumber(phone)) {
			// 手机号不合法
			ToastUtils.showToast(this,
					getString(R.string.my_register_name_error_hint),
					Toast.LENGTH_SHORT);
		} else {
			String url = CommonUtils.getRequestAddressUrl(String.format(
					"/user/validate/%1$s/%2$s", phone, authCode));
			sendRequest(Request.Method.GET, url, null, true, REQUEST_VALIDATE_PHONE);
		}

	}

	// 获取短信验证码
	private void getAuthCode() {
		phone = phoneEditText.getText().toString().trim();

		// Both the length of 11 and the phone-number check must pass, so a 10-digit number fails
		// on length alone.
		if (phone.length() != PHONE_LENGTH
				|| !StringUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(this,
					getString(R.string.my_register_name_error_hint),
					Toast.LENGTH_SHORT);
		} else {
			// The request carries the phone in the path and the image code from contrastCode as
			// the checkCode query parameter.
			String url = CommonUtils.getRequestAddressUrl(String.format(
					"/base/authcode/%1$s/%2$s",
					4, phone))
					+ "?checkCode=" + code;
			sendRequest(Request.Method.POST, url, null, true, REQUEST_AUTH_CODE);
		}
	}

	/**
	 * 对比图形验证码，成功后获取短信验证码
	 **/

	private void contrastCode() {
		// Reads both fields fresh rather than relying on the values cached in onTextChanged.
		code = codeEditText.getText().toString().trim();

		phone = phoneEditText.getText().toString().trim();

		if (phone.length() != PHONE_LENGTH
				|| !StringUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(this,
					getString(R.string.my_register_name_error_hint),
					Toast.LENGTH_SHORT);
		} else {

			// The image code must be exactly 4 characters after trimming, or no request is made.
			if (code.length() != 4) {

				ToastUtils.showToast(this,
						getString(R.string.my_register_code_error_hint),
						Toast.LENGTH_SHORT);
			} else {

				String url = CommonUtils.getRequestAddressUrl(String
						.format("/base/contrastCode"))
						+ "?checkCode="
						+ code;

				sendRequest(Request.Method.GET, url, null, true,
						REQUEST_CONTRAST_CODE);
			}
		}
	}

}
