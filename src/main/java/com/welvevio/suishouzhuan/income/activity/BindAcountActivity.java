/*
 * Screen where the user links a withdrawal account, or changes an already linked one. The user
 * types a real name, the account twice and a verification code. The four text fields feed one
 * TextWatcher that caches their trimmed values and enables the confirm button. The auth-code
 * button and the confirm button read those cached values. bindStatus is read once from UserSession
 * in onCreate. It chooses the auth-code type, the bind flag in the submit URL, and the request
 * tag. Replies come back through onRequestSuccess or onRequestFailed, keyed by that tag.
 */
package com.welvevio.suishouzhuan.income.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 绑定账户activity: 用户提现前必须联号提现账户,才能提现
 */
public class BindAcountActivity extends BaseRequestActivity implements
		TextWatcher {

	private static final int BIND_REQUEST = 0; // 联号请求类别
	private static final int UPDATE_REQUEST = 1; // 修改请求类别
	private static final int AUTH_CODE_REQUEST = 2; // 验证码请求类别

	/**
	 * 120 * 1000 ms split into 1000 ms steps gives the auth-code countdown 120 ticks; the timer is
	 * started only after an auth-code request succeeds.
	 */
	private static final long COUNTDOWN_MILLIS = 120 * 1000; // 倒计时时间
	private static final long COUNTDOWN_INTERVAL = 1000; // 倒计时间隔

	private int bindStatus; // 联号状态: 0:未联号; 1:已经联号

	private EditText nameEditText;
	private EditText accountEditText;
	private EditText reAccountEditText;
	private EditText checkCodeEditText; // 验证码输入框
	private Button enterButton; // 确认联号按钮
	private Button authCodeButton; // 获取验证码按钮

	/**
	 * Same object as this; used for the toasts in the auth-code branch of onClick.
	 */
	private Context context;

	/**
	 * These four values are refreshed by onTextChanged. They stay null until the user edits one of
	 * the four fields, because the listeners are attached only after initViews has filled in the
	 * prefilled text.
	 */
	private String realName; // 真实姓名
	private String account; // 提现账号
	private String reAccount; // 重复提现账号
	private String checkCode; // 验证码
	private String originalName; // 修改时初始显示真实姓名
	private String originalAccount; // 修改时初始显示提现账号

	private AuthCodeCountDown countDownTimer; // 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_bind_acount_activity);

		context = this;
		// Extras must be read before initViews, because initViews prefills the name and account
		// from them.
		readIntentExtras();
		initViews();
		bindListeners();

		loadBindStatus();
	}

	/**
	 * 载入账户联号状态
	 * */
	private void loadBindStatus() {
		// 从用户信息中检测是否已经绑定支付宝
		if (UserSession.getUser() != null && UserSession.getUser().isBind()) {
			bindStatus = 1;
		} else {
			// A missing session user counts as not linked, so submitBind then sends a first bind
			// rather than an update.
			bindStatus = 0;
		}
	}

	/**
	 * 读取intent 传过来的extras：//修改绑定需要直接传递 姓名和提现账号
	 */
	private void readIntentExtras() {
		originalName = getIntent().getStringExtra("alipayName");
		originalAccount = getIntent().getStringExtra("alipayAccount");
	}

	public void initViews() {
		// 初始化 标题栏信息、回退按钮备景
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		setHeaderTitle(getString(R.string.income_account));

		nameEditText = (EditText) findViewById(R.id.alipayNameEditText);
		accountEditText = (EditText) findViewById(R.id.alipayAccountEditText);
		reAccountEditText = (EditText) findViewById(R.id.reAlipayAccountEditText);
		checkCodeEditText = (EditText) findViewById(R.id.checkcodeEditText);
		enterButton = (Button) findViewById(R.id.enterBtn);
		authCodeButton = (Button) findViewById(R.id.authCodeButton);

		// 初始化设置提现的真实姓名、账号
		if (!StringUtils.isEmpty((CharSequence) originalName)) {
			nameEditText.setText(originalName);
		}
		if (!StringUtils.isEmpty((CharSequence) originalAccount)) {
			accountEditText.setText(originalAccount);
		}

		// 获取验证码的 倒计时计器
		countDownTimer = new AuthCodeCountDown(COUNTDOWN_MILLIS,
				COUNTDOWN_INTERVAL);
		countDownTimer.attach(this, authCodeButton);

	}

	public void bindListeners() {
		nameEditText.addTextChangedListener(this);
		accountEditText.addTextChangedListener(this);
		reAccountEditText.addTextChangedListener(this);
		checkCodeEditText.addTextChangedListener(this);

		enterButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);

	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestResultType) {
		if (requestResultType == BIND_REQUEST) { // 联号账户成功的返回
			// Marking the cached user as linked makes the next opening of this screen take the
			// update path (bindStatus 1).
			UserSession.getUser().setBind(true); // 更新为已联号
			finish();

		} else if (requestResultType == UPDATE_REQUEST) { // 修改联号账户成功的返回
			// Finishes first, then opens ShowAccountActivity, which queries the server again and
			// so shows the new values.
			finish();
			Intent intent = new Intent(this, ShowAccountActivity.class);
			startActivity(intent);

		} else if (requestResultType == AUTH_CODE_REQUEST) { // 获取验证码成功的返回
			// 开始倒计时，并显示验证码发送成功的消息
			countDownTimer.start();
			ToastUtils.show(this,
					getResources().getString(R.string.authcode_has_send),
							Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onRequestFailed(int errorCode, int requestResultType) {
		// super runs first; this method only adds a toast chosen by request tag and error code.
		super.onRequestFailed(errorCode, requestResultType);

		switch (requestResultType) {
		case BIND_REQUEST: // 联号请求失败
			if (errorCode == 408) { // 408:代表支付宝账号已经被绑定
				ToastUtils.show(this,
						getString(R.string.account_has_been_bind),
								Toast.LENGTH_SHORT);
			} else if (errorCode == 105) { // 用户输入的验证码错误
				ToastUtils.show(this,
						getString(R.string.my_register_auth_error_hint),
								Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(this, getString(R.string.bind_fail),
						Toast.LENGTH_SHORT);
			}
			break;
		case UPDATE_REQUEST: // 修改 联号账户信息失败
			if (errorCode == 409) { // 409: 未绑定支付宝，不能进行修改
				ToastUtils.show(this,
						getString(R.string.you_not_bind_alipay),
								Toast.LENGTH_SHORT);
			} else if (errorCode == 105) { // 用户输入的验证码错误
				ToastUtils.show(this,
						getString(R.string.my_register_auth_error_hint),
								Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(this, getString(R.string.update_fail),
						Toast.LENGTH_SHORT);
			}
			break;
		case AUTH_CODE_REQUEST: // 获取验证码失败
			// Auth-code failures with codes other than 106 and 107 show nothing from this method.
			switch (errorCode) {
			case 106:
				ToastUtils.show(this,
						getString(R.string.operate_too_requency),
								Toast.LENGTH_SHORT);
				break;
			case 107:
				ToastUtils.show(this,
						getString(R.string.get_authcode_too_many_times),
								Toast.LENGTH_SHORT);
				break;
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();

		if (clickId == R.id.enterBtn) { // 确认/提交 绑定/修改
			// true adds the six-character code check to the account checks.
			boolean validateResult = validateInput(true);
			if (validateResult) {
				submitBind();
			}
		} else if (clickId == R.id.authCodeButton) {
			// 先检测是否有网络，然后判断用户输入信息
			if (NetworkUtil.isNetworkAvailable(context)) {
				// 设置/修改 联号支付宝账号
				if (StringUtils.isEmpty((CharSequence) realName)) {
					ToastUtils.show(context,
							getString(R.string.null_name_hint),
							Toast.LENGTH_SHORT);
				} else if (StringUtils.isEmpty((CharSequence) account)) {
					ToastUtils.show(context,
							getString(R.string.null_account_hint),
							Toast.LENGTH_SHORT);
				} else if (StringUtils.isEmpty((CharSequence) reAccount)) {
					ToastUtils
							.show(context,
									getString(R.string.null_reaccount_hint),
									Toast.LENGTH_SHORT);
				} else if (!account.trim().equalsIgnoreCase(reAccount.trim())) {
					ToastUtils.show(context,
							getString(R.string.account_reaccount_inconformity),
							Toast.LENGTH_SHORT);
				} else {
					// The mismatch check above ignores case and surrounding spaces, while
					// validateInput compares exactly, so accounts that differ only in letter case
					// are stopped here. false skips only the code-length check, so the account
					// format is still checked before a code is requested.
					boolean validateResult = validateInput(false);
					if (!validateResult) {
						return;
					}
					if (bindStatus == 1) {
						requestAuthCode(5); // 修改绑定支付宝时，更改对应的验证码请求类型
					} else {
						requestAuthCode(3); // 设置绑定支付宝，加对应的验证码请求类型
					}
				}
			} else {
				ToastUtils.show(context,
						getString(R.string.adq_network_fail),
						Toast.LENGTH_SHORT);
				return;
			}
		}
	}

	/**
	 * 请求绑定支付宝时的验证码
	 * */
	private void requestAuthCode(int authType) {
		// With no user in session nothing is sent, and the countdown never starts because only
		// onRequestSuccess starts it.
		if (UserSession.getUser() != null) {
			// The session user's phone number goes into the path
			// /base/authcode/{authType}/{phone}; the AUTH_CODE_REQUEST tag routes the reply back
			// to onRequestSuccess or onRequestFailed.
			sendRequestForType(1,
					UrlUtils.buildUrl(String.format("/base/authcode/%1$s/%2$s",
							authType, UserSession.getUser().getPhone())), null, true,
					AUTH_CODE_REQUEST);
		}
	}

	/* 向服务器提交绑定提现账户,修改提现账户*/
	private void submitBind() {
		// Both branches use the same path and differ only in the first segment and the tag: 1 with
		// UPDATE_REQUEST, 0 with BIND_REQUEST. Name and account are URI-encoded, so "a b" is sent
		// as "a%20b"; the code is inserted as typed.
		if (bindStatus == 1) { // 如果已联号: 更新支付宝账号
			sendRequestForType(1, String.format(UrlUtils.buildUrl("/income/bind/%1$s/%2$s/%3$s/%4$s"),
							1, Uri.encode(realName), Uri.encode(account), checkCode), null, true,
					UPDATE_REQUEST);

		} else if (bindStatus == 0) { // 没有绑定账号：首先绑定支付宝
			sendRequestForType(1, String.format(UrlUtils.buildUrl("/income/bind/%1$s/%2$s/%3$s/%4$s"),
							0, Uri.encode(realName), Uri.encode(account), checkCode), null, true,
					BIND_REQUEST);
		}
	}

	/**
	 * 验证用户提交的函数: isAuthCode=true:验证提交绑定账户信息; =false: 获取验证码时的信息合法性；
	 */
	private boolean validateInput(boolean isAuthCode) {
		// Checks run in order and only the first failure shows a toast; true is returned only when
		// none fails. The account must pass StringUtils.isEmail or StringUtils.isMobile.
		if (!StringUtils.isEmail(account) && !StringUtils.isMobile(account)) {
			ToastUtils.show(this,
					getString(R.string.alipay_account_not_correct),
					Toast.LENGTH_SHORT);
		} else if (!account.equals(reAccount)) { // 重复验证输入的支付宝账号
			ToastUtils.show(this, getString(R.string.alipay_not_consistance),
					Toast.LENGTH_SHORT);
		} else if (isAuthCode && checkCode.length() != 6) { // 提交绑定验证码:验证码校验:长度为6位
			ToastUtils.show(this,
					getString(R.string.message_authcode_incorrect),
					Toast.LENGTH_SHORT);
		} else {
			return true;
		}
		return false;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change in any of the four fields re-reads all four, so the cached values match the
		// current text. Trimming turns a field of only spaces into an empty string, which keeps
		// the button disabled.
		realName = nameEditText.getText().toString().trim();
		account = accountEditText.getText().toString().trim();
		reAccount = reAccountEditText.getText().toString().trim();
		checkCode = checkCodeEditText.getText().toString().trim();

		// 当姓名、账号、重复账号和验证码都不为空时，使确定按钮 有效; 否则无效
		if (!StringUtils.isEmpty((CharSequence) realName)
				&& !StringUtils.isEmpty((CharSequence) account)
				&& !StringUtils.isEmpty((CharSequence) reAccount)
				&& !StringUtils.isEmpty((CharSequence) checkCode)) {
			enterButton.setEnabled(true);
		} else {
			enterButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
