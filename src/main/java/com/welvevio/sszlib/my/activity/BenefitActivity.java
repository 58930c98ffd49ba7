/*
 * Shows the user's income balance and the amount already withdrawn, and runs the withdrawal flow
 * from this screen. onCreate finds the views, wires the clicks and fetches the payout account
 * details once. onStart runs changePage, which requests the account summary again each time the
 * screen becomes visible, and onResponseResult stores the parsed AccountInfo or AlipayInfo and
 * redraws through updatePage. A withdrawal tap is routed by the bind flag and the balance to the
 * bind page, a confirmation dialog or a POST apply request. handlerOnError turns withdrawal
 * failures into toasts, a refresh or a rebind dialog.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.income.activity.BindAcountActivity;
import com.welvevio.sszlib.income.activity.IncomeHistoryActivity;
import com.welvevio.sszlib.income.activity.IncomeHistoryActivityOld;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.income.AccountInfo;
import com.welvevio.vega.model.income.AlipayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益提现申请页面
 */
public class BenefitActivity extends BaseRequestActivity {
	/**
	 * Request codes that onResponseResult and handlerOnError use to tell the three network calls
	 * apart; REQUEST_ACCOUNT is also passed as the request code when the bind page is started.
	 */
	private final int REQUEST_ACCOUNT = 1;
	private final int REQUEST_WITHDRAW = 2;
	private final int REQUEST_ALIPAY_ACCOUNT = 3;
	private Context mContext;

	/* 绑定设置支付宝帐号跳转页 */
	private View setAccountLayout;
	/* 未登录UI */
	private View unLoginView;
	/* 内容主UI */
	private View contentLayout;
	/**
	 * Hidden together with setAccountLayout by updateViewForNewVersion when the app id is 2.
	 */
	private LinearLayout otherLayout;
	private LinearLayout rightLayout;

	/* 账户余额 */
	private TextView remainTextView;
	/* 已提现 */
	private TextView haveWithdrawalTextView;
	/* 申请提现按钮 */
	private Button requestWithdrawalButton;
	/* 列表入口按钮 */
	private Button withdrawalHistoryButton, incomeHistoryButton,
			incomeAExpenditureButton;
	/* 支付宝账号是否绑定标记 */
	private boolean bind;
	/* 帐户及支付宝帐号信息 */
	private AccountInfo accountInfo;
	/**
	 * Filled only by the queryAccountInfo response; toAccountPage uses it to prefill the bind page
	 * and adds no extras while it is still null.
	 */
	private AlipayInfo alipayInfo;

	/* 显示的最大金额 */
	double MAX_DISPLAY_AMOUNT = 1000000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_fragment);
		mContext = this;
		// Views must be found in setupViews before setupListeners attaches this activity as their
		// click listener, or those calls would run on null fields.
		setupViews();
		setupListeners();
		// Requested once per creation, unlike the account summary, which onStart requests again
		// each time the screen becomes visible.
		requestAlipayAccountInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running this here rather than in onCreate refreshes the balance and bind state when the
		// user comes back from the bind or history pages.
		changePage();
	}

	private void requestAlipayAccountInfo() {
		String url = CommonUtils
				.getRequestAddressUrl("/income/queryAccountInfo");
		sendRequest(Request.Method.GET, url, null, false,
				REQUEST_ALIPAY_ACCOUNT);
	}

	/**
	 * 请求账户信息
	 */
	private void requestAccountInfo() {
		String url = CommonUtils
				.getRequestAddressUrl("/income/account");
		sendRequest(Request.Method.GET, url, null, true,
				REQUEST_ACCOUNT);

	}

	private void setupViews() {
		setTitleText(R.string.income_manage);
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		setAccountLayout = findViewById(R.id.setAcountLayout);
		unLoginView = findViewById(R.id.income_unlogin_layout);
		contentLayout = findViewById(R.id.contentLayout);

		remainTextView = (TextView) findViewById(R.id.remainTextView);
		haveWithdrawalTextView = (TextView) findViewById(R.id.haveWithdrawalTextView);
		requestWithdrawalButton = (Button) findViewById(R.id.requestWithdrawalButton);
		withdrawalHistoryButton = (Button) findViewById(R.id.withdrawalHistoryButton);
		incomeHistoryButton = (Button) findViewById(R.id.incomeHistoryButton);
		incomeAExpenditureButton = (Button) findViewById(R.id.incomeAExpenditureButton);
		otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);

		// The bind-entry row is shown only for a logged-in user whose cached info has no bound
		// Alipay account, and only when AppConstant.APP_ID is not 2; updatePage later overrides
		// this with the server's bind flag.
		if (AppUserManager.isLogin()) {
			if (!AppUserManager.isHaveUserInfo()) {
				// 读取缓存的用户信息
				AppUserManager.getCacheUserInfo();
			}
			if (null != AppUserManager.getLoginMyUserInfo()
					&& AppUserManager.getLoginMyUserInfo().isBindAliPay()) {
				setAccountLayout.setVisibility(View.GONE);
			} else {
				if (AppConstant.APP_ID != 2) {
					setAccountLayout.setVisibility(View.VISIBLE);
				} else {
					setAccountLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setupListeners() {
		setAccountLayout.setOnClickListener(this);
		requestWithdrawalButton.setOnClickListener(this);
		withdrawalHistoryButton.setOnClickListener(this);
		incomeHistoryButton.setOnClickListener(this);
		incomeAExpenditureButton.setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		// A response without a "result" key leaves accountInfo and the page as they were.
		if (requestCode == REQUEST_ACCOUNT) {
			if (jsonObject.has("result")) {
				try {
					accountInfo = GsonTools.getObject(
							jsonObject.getString("result"), AccountInfo.class);
					updatePage(accountInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == REQUEST_WITHDRAW) {
			ToastUtils.showToast(mContext, mContext.getString(R.string.applay_withdrawal_scucess), Toast.LENGTH_SHORT);
			Intent mIntent = new Intent(mContext,
					IncomeHistoryActivityOld.class);
			// The history page opens right after the success toast, so the user sees the list the
			// new request should appear in.
			startActivityForResult(mIntent, 2);
		} else if (requestCode == REQUEST_ALIPAY_ACCOUNT) {
			if (jsonObject.has("result")) {
				try {
					alipayInfo = GsonTools.getObject(
							jsonObject.getString("result"), AlipayInfo.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		// Only withdrawal failures get handling here; errors on the two account queries get only
		// the base class handling.
		if (requestCode == REQUEST_WITHDRAW) {
			if (errorCode == ErrorCode.USER_BALANCE_NOTENOUGH) {
				ToastUtils.showToast(mContext,
						mContext.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
				// The refetch brings the displayed balance back in line with the server after it
				// rejected the withdrawal.
				requestAccountInfo();
			} else if (errorCode == ErrorCode.ALIPAY_MANY_BIND) {
				// This code leads to a dialog whose OK button opens the bind page, prefilled from
				// alipayInfo when it is available.
				withdrawError();
			} else {
				ToastUtils.showToast(mContext, mContext.getString(R.string.withdrawal_fail),
						Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * 显示收到的账户信息
	 */
	private void updatePage(AccountInfo accountInfo) {
		// A null AccountInfo leaves every view as it was, and contentLayout is made visible only
		// below, when data is present.
		if (accountInfo != null) {
			String maxAmount = StringUtils
					.formatToFloat(MAX_DISPLAY_AMOUNT)
					+ "+" + getString(R.string.yuan);
			String balance = StringUtils.formatToFloat(accountInfo.getBalance())
					+ getString(R.string.yuan);
			String withdraw = StringUtils.formatToFloat(accountInfo.getWithdraw())
					+ getString(R.string.yuan);
			// Amounts above MAX_DISPLAY_AMOUNT show the formatted cap followed by "+"; e.g. a
			// balance of 1,500,000,000 shows the capped text, while exactly 1,000,000,000 still
			// shows its own value because the test is strict.
			if (accountInfo.getBalance() > MAX_DISPLAY_AMOUNT) {
				remainTextView.setText(maxAmount);
			} else {
				remainTextView.setText(balance);
			}

			if (accountInfo.getWithdraw() > MAX_DISPLAY_AMOUNT) {
				haveWithdrawalTextView.setText(maxAmount);
			} else {
				haveWithdrawalTextView.setText(withdraw);
			}
			// bind is assigned only here and drives both this entry row and the withdrawal
			// branching in onClick and requestWithdrawal.
			bind = accountInfo.isBind();
			if (AppConstant.APP_ID != 2) {
				if (bind) {
					setAccountLayout.setVisibility(View.GONE);
				} else {
					setAccountLayout.setVisibility(View.VISIBLE);
				}
			}else{
				setAccountLayout.setVisibility(View.GONE);
			}

			contentLayout.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.setAcountLayout) {
			Intent mIntent = new Intent(mContext, BindAcountActivity.class);
			startActivityForResult(mIntent, REQUEST_ACCOUNT);
		} else if (id == R.id.requestWithdrawalButton) {
			// With no account data yet, the tap only starts a fetch and returns, so the user has
			// to tap again once the data arrives.
			if (accountInfo == null) {
				requestAccountInfo();
				return;
			} else if (accountInfo.getBalance() < 10) {
				requestWithdrawal();
			} else {
				// 余额不少于10元并且已绑定, 到提现弹框
				if (bind) {
					showWithdrawDialog();
				} else {
					// 没有绑定，则发申请提现请求
					requestWithdrawal();
				}
			}
		} else if (id == R.id.withdrawalHistoryButton) {
			Intent mIntent1 = new Intent(mContext,
					IncomeHistoryActivityOld.class);
			mIntent1.putExtra("position", 0);
			startActivityForResult(mIntent1, 2);
		} else if (id == R.id.incomeHistoryButton) {
			Intent mIntent2 = new Intent(mContext,
					IncomeHistoryActivityOld.class);
			mIntent2.putExtra("position", 1);
			startActivityForResult(mIntent2, 3);
		} else if (id == R.id.incomeAExpenditureButton) {
			Intent mIntent3 = new Intent(mContext,
					IncomeHistoryActivity.class);
			mIntent3.putExtra("position", 2);
			startActivityForResult(mIntent3, 4);
		} else if (id == R.id.adq_leftButton) {// 返回
			this.finish();
		}

	}

	/**
	 * 申请提现
	 */
	private void requestWithdrawal() {
		// 未绑定则先去绑定帐号
		if (!bind) {
			Intent mIntent = new Intent(mContext, BindAcountActivity.class);
			startActivityForResult(mIntent, REQUEST_ACCOUNT);
		} else {
			// 余额不足10
			if (accountInfo.getBalance() < 10) {
				ToastUtils.showToast(mContext,
						mContext.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
			} else {
				String url = CommonUtils
						.getRequestAddressUrl("/income/withdraw/apply");
				// The POST has no body; its outcome comes back through onResponseResult or
				// handlerOnError with REQUEST_WITHDRAW.
				sendRequest(Request.Method.POST, url, null, true,
						REQUEST_WITHDRAW);
			}
		}
	}

	/**
	 * 改变用户显示页面
	 */
	private void changePage() {
		// Logged-out users see unLoginView and no account request is sent.
		if (AppUserManager.isLogin()) {
			unLoginView.setVisibility(View.GONE);
			requestAccountInfo();
			if (null != AppUserManager.getLoginMyUserInfo()
					&& AppUserManager.getLoginMyUserInfo().isBindAliPay()) {
				setAccountLayout.setVisibility(View.GONE);
			} else {
				// Unlike setupViews, this branch does not hide the row when APP_ID is 2, so the
				// row keeps whatever visibility it already had.
				if (AppConstant.APP_ID != 2) {
					setAccountLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			unLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// The account summary is requested again once the base class has dealt with the login
		// error, so the page fills in again.
		requestAccountInfo();
	}

	/**
	 * 提现错误提示
	 */
	public void withdrawError() {
		// Cancel only dismisses; OK dismisses and then opens the bind page through toAccountPage.
		final BaseDialog baseDialog = new BaseDialog(mContext,
				R.style.baseDialog);
		baseDialog.setTitleText(R.string.withdraw_confirm_title);
		String title = mContext.getString(R.string.bind_alipay_over_error);
		baseDialog.setContentText(title);
		baseDialog.setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {

			@Override
			public void onClick() {

				baseDialog.dismiss();

			}
		});
		baseDialog.setRightButton(mContext.getString(R.string.ok), new BaseDialog.ButtonListener() {

			@Override
			public void onClick() {
				baseDialog.dismiss();
				toAccountPage();
			}
		});

		baseDialog.show();

	}

	// 跳转到绑定帐号页面，带上已有的支付宝信息
	private void toAccountPage() {
		// Started with startActivity rather than for a result; the page still refreshes on return
		// because onStart fetches the account again.
		Intent mIntent = new Intent(this, BindAcountActivity.class);
		if (alipayInfo != null) {
			mIntent.putExtra("alipayName", alipayInfo.getRealName());
			mIntent.putExtra("alipayAccount", alipayInfo.getAccount());
		}
		startActivity(mIntent);
	}

	/**
	 * 提现确认框
	 */
	public void showWithdrawDialog() {
		final BaseDialog baseDialog = new BaseDialog(mContext,
				R.style.baseDialog);
		baseDialog.setTitleText(R.string.withdraw_confirm_title);
		// The balance is formatted once and reused for both the text and the span length, so the
		// colored range matches the digits shown.
		String amount = StringUtils.formatToFloat(accountInfo
				.getBalance());

		String title = String.format(
				mContext.getString(R.string.withdraw_confirm_content), amount);
		// Colors the characters from offset 5 for the amount's length, which requires the
		// formatted withdraw_confirm_content to place the amount at index 5; e.g. a 5-character
		// amount colors indices 5 through 9.
		baseDialog.setContentText(TextViewStyleUtils.updateTextColor(title,
				ContextCompat.getColor(mContext, R.color.withdrawal_orange_color),
				5, 5 + amount.length()));

		baseDialog.setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {

			@Override
			public void onClick() {
				baseDialog.dismiss();

			}
		});

		baseDialog.setRightButton(mContext.getString(R.string.ok), new BaseDialog.ButtonListener() {

			@Override
			public void onClick() {
				// requestWithdrawal checks bind and the 10 minimum again against the cached
				// accountInfo before anything is sent.
				requestWithdrawal();
				baseDialog.dismiss();
			}
		});
		baseDialog.show();

	}

	@Override
	protected void updateViewForNewVersion(int appId) {
		super.updateViewForNewVersion(appId);
		// Only app id 2 changes anything; every other id keeps the layout as set up in setupViews.
		switch (appId) {
		case 2:
			otherLayout.setVisibility(View.GONE);
			setAccountLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
}
