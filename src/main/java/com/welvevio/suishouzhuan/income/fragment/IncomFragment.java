/*
 * Shows the logged-in user's cash balance and total already withdrawn, and drives withdrawal
 * requests from that screen. createContentView builds the views, wires the clicks and calls
 * refreshLoginState, which either shows an embedded login fragment or starts an account fetch. The
 * reply is parsed into accountInfo and isBind, and the click handling reads both later. A
 * withdrawal click opens a confirm dialog when the balance is at least 10 and the account is
 * bound; otherwise handleWithdrawalRequest sends the user to the bind screen or shows a balance
 * toast. Any result coming back from a started activity triggers a new account fetch.
 */
package com.welvevio.suishouzhuan.income.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.income.activity.BindAcountActivity;
import com.welvevio.suishouzhuan.income.activity.IncomeHistoryActivity;
import com.welvevio.suishouzhuan.task.fragment.UnloginFragment;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.vega.model.income.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomFragment extends BaseRequestFragment {

	private View accountLayout;
	private View unloginLayout;
	private View contentLayout;
	/**
	 * Null until the first account reply is parsed; the withdrawal click relies on that null to
	 * fetch data instead of acting.
	 */
	private AccountInfo accountInfo;
	private Button requestWithdrawalButton;
	private Button withdrawalHistoryButton;
	private Button incomeHistoryButton;
	
	private TextView remainTextView;
	private TextView haveWithdrawalTextView;
	
	/**
	 * Set from the latest account reply, not from the session user, so it stays false until that
	 * reply arrives.
	 */
	private boolean isBind;
	
	/**
	 * Serves as the request code of both the account fetch and the bind-account activity launch.
	 * withdrawRequestCode has the value 2, which is the literal onRequestError checks.
	 */
	private final int accountRequestCode = 1;
	private final int withdrawRequestCode = 2;

	@Override
	public View createContentView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.income_fragment,null);
		initViews(mView);
		setListeners();
		// Must run after initViews, because it sets visibility on layouts that initViews looks up.
		refreshLoginState();
		return mView;
	}

	/**
	 * 请求账户信息
	 */
	private void loadAccountInfo() {
		sendRequest(0, UrlUtils.getUrl("/income/account"), null, true, accountRequestCode);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View v) {
		UnloginFragment loginFragment = new UnloginFragment();
		// The login fragment fills the unlogin container, and refreshLoginState shows that
		// container only while no user is logged in.
		getFragmentManager().beginTransaction().replace(R.id.income_unlogin_layout, loginFragment).commit();
		loginFragment.setLoginListener(new UnloginListener(this));

		setTitleText(R.string.income_manage);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		accountLayout = v.findViewById(R.id.setAcountLayout);
		unloginLayout = v.findViewById(R.id.income_unlogin_layout);
		contentLayout = v.findViewById(R.id.contentLayout);
		remainTextView = (TextView) v.findViewById(R.id.remainTextView);
		haveWithdrawalTextView = (TextView) v.findViewById(R.id.haveWithdrawalTextView);
		requestWithdrawalButton = (Button) v.findViewById(R.id.requestWithdrawalButton);
		withdrawalHistoryButton = (Button) v.findViewById(R.id.withdrawalHistoryButton);
		incomeHistoryButton = (Button) v.findViewById(R.id.incomeHistoryButton);
		// The early binding state comes from the cached session user; showAccountInfo later
		// replaces it with the value from the server reply.
		if (UserSession.isLogin()) {
			if (UserSession.getUser().isBind()) {
				accountLayout.setVisibility(View.GONE);
			} else {
				accountLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置监听
	 */
	public void setListeners() {
		accountLayout.setOnClickListener(this);
		requestWithdrawalButton.setOnClickListener(this);
		withdrawalHistoryButton.setOnClickListener(this);
		incomeHistoryButton.setOnClickListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		//获取现金收入和提现信息
		if(requestCode == accountRequestCode){
			if (response.has("result")) {
				try {
					String resultString = response.getString("result");
					// A JSONException here is only logged, so the previous accountInfo and the
					// text already on screen stay unchanged.
					accountInfo = JsonUtils.parseObject(resultString, AccountInfo.class);
					showAccountInfo(accountInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		//提现请求	
		}else if(requestCode == withdrawRequestCode){
			ToastUtils.show(context, context.getString(R.string.applay_withdrawal_scucess), 0);
			Intent intent = new Intent(context, IncomeHistoryActivity.class);
			// Opens the withdrawal history with request code 2; when that activity closes,
			// onActivityResult fetches the account again.
			startActivityForResult(intent, 2);
		}
		

	}

	@Override
	protected void onRequestError(int statusCode, int requestCode) {
		super.onRequestError(statusCode, requestCode);
		// 2 is the withdrawal request code, so errors from the account fetch get only the base
		// class handling.
		if(requestCode == 2){
			if (statusCode == 500) {
				ToastUtils.show(context, context.getString(R.string.account_amount_not_enough), 0);
				// Fetches the account again so the balance on screen is refreshed after the
				// refusal.
				loadAccountInfo();
			} else {
				ToastUtils.show(context, context.getString(R.string.withdrawal_fail), 0);
			}
		}
		
	}

	/**
	 * 显示账户信息
	 * 
	 * @param accountInfo
	 */
	private void showAccountInfo(AccountInfo accountInfo) {
		// %.2f rounds to two decimals; for example, a balance of 12.5 shows as 12.50 followed by
		// the currency unit string.
		remainTextView.setText(String.format("%.2f", accountInfo.getBalance()) + getString(R.string.yuan));// 剩余现金收入
		haveWithdrawalTextView.setText(String.format("%.2f", accountInfo.getWithdraw()) + getString(R.string.yuan));// 已提现钱款
		isBind = accountInfo.isBind();
		if (isBind) {
			accountLayout.setVisibility(View.GONE);
		} else {
			accountLayout.setVisibility(View.VISIBLE);
		}
		// The content block becomes visible only once an account reply has been shown.
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setAcountLayout:// 绑定账户按钮
			startActivityForResult(new Intent(context, BindAcountActivity.class), accountRequestCode);
			break;
		case R.id.requestWithdrawalButton:// 申请提现按钮
			// Before any account reply arrives, the click only starts a fetch, and the user has to
			// tap again once it lands.
			if (accountInfo == null) {
				loadAccountInfo();
				return;
			}
			// A balance of 10.0 or more on a bound account opens the confirm dialog; for example,
			// 9.99 on a bound account falls through to handleWithdrawalRequest, which shows the
			// not-enough toast.
			if ((!(accountInfo.getBalance() < 10.0)) && isBind) {
				showWithdrawalConfirm();
			} else {
				handleWithdrawalRequest();
			}
			break;
		case R.id.withdrawalHistoryButton:// 提现历史按钮
			Intent intent = new Intent(context, IncomeHistoryActivity.class);
			// Both history buttons open the same activity and differ only in the position extra
			// and the request code; onActivityResult ignores the code and fetches the account
			// either way.
			intent.putExtra("position", 0);
			startActivityForResult(intent, 2);
			break;
		case R.id.incomeHistoryButton:// 收入历史按钮
			intent = new Intent(context, IncomeHistoryActivity.class);
			intent.putExtra("position", 1);
			startActivityForResult(intent, 3);
			break;
		case R.id.adq_leftButton:
			getActivity().finish();
			break;
		}
	}

	/**
	 * 申请提现按钮点击
	 */
	final void handleWithdrawalRequest() {// 申请提现按钮
		// 判断该账号是否绑定提现信息
		if (!isBind) {
			// The checks run in order: an unbound account goes to binding first, so the
			// minimum-balance rule applies only to bound accounts.
			startActivityForResult(new Intent(context, BindAcountActivity.class), accountRequestCode);
		} else if (accountInfo.getBalance() < 10) {
			ToastUtils.show(context, context.getString(R.string.account_amount_not_enough), 0);
		} else {
			// The outcome of this request arrives in onRequestSuccess or onRequestError under
			// withdrawRequestCode.
			sendRequest(1, UrlUtils.getUrl("/income/withdraw/apply"), null, true, withdrawRequestCode);
		}
	}

	
	
	/**
	 * Each call made while a user is logged in starts a new account fetch and resets the bind
	 * prompt from the cached user.
	 */
	final void refreshLoginState() {
		if (UserSession.isLogin()) {
			unloginLayout.setVisibility(View.GONE);
			loadAccountInfo();
			if (UserSession.getUser().isBind()) {
				accountLayout.setVisibility(View.GONE);
			} else {
				accountLayout.setVisibility(View.VISIBLE);
			}
		} else {
			unloginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode and resultCode, so returning from the bind screen or from either
		// history screen always fetches the account again.
		loadAccountInfo();
	}
	
	/**
	 * 提现确认对话框
	 */
	public void showWithdrawalConfirm(){
		final BaseDialog withdrawalConfirmDialog = new BaseDialog(context,R.style.baseDialog);
		withdrawalConfirmDialog.setDialogTitle(R.string.withdraw_confirm_title);
		String remainAmount = String.format("%.2f", accountInfo.getBalance());
		String text = String.format(context.getString(R.string.withdraw_confirm_content), remainAmount);
		// Colours the characters from offset 5 to 5 plus the amount's length, so the amount must
		// start at offset 5 in the formatted text; for example, 12.50 colours offsets 5 to 10.
		CharSequence content = SpanUtils.setColorSpan(text,
				ContextCompat.getColor(context, R.color.withdrawal_orange_color), 5, 5+remainAmount.length());
		withdrawalConfirmDialog.setContent(content);
		// Both button listeners receive this fragment and the same dialog instance.
		withdrawalConfirmDialog.setLeftButton(context.getString(R.string.cancel), new CancelClickListener(this,withdrawalConfirmDialog));
		withdrawalConfirmDialog.setRightButton(context.getString(R.string.ok), new ConfirmClickListener(this,withdrawalConfirmDialog));
		withdrawalConfirmDialog.show();
	}


}
