/*
 * Shows the logged-in user's income balance and the amount already withdrawn, and lets them bind a
 * withdrawal account or apply for a withdrawal. changePage picks between the not-logged-in panel
 * and a GET of account info. The reply is parsed into accountInfo, and updatePage fills the
 * amounts and sets the bind flag that later clicks read. A withdrawal click goes through
 * requestWithdrawal, which sends an unbound user to account binding, stops a balance under 10 with
 * a toast, and otherwise POSTs the withdrawal after a confirm dialog. The request codes route
 * replies and errors, and each onActivityResult call fetches account info again.
 */
package com.welvevio.sszlib.income.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.IUpdate;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.income.activity.BindAcountActivity;
import com.welvevio.sszlib.income.activity.IncomeHistoryActivityOld;
import com.welvevio.sszlib.task.fragment.UnloginFragment;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.income.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomFragment extends BaseRequestFragment {

	private TextView remainTextView, haveWithdrawalTextView;
	private Button requestWithdrawalButton, withdrawalHistoryButton, incomeHistoryButton;
	private View unLoginView, contentLayout; //登录页面
	private View setAccountLayout; //设置提现账户
	
	/**
	 * Used both as the account-info request code and as the request code for starting the binding
	 * activity; onActivityResult does not look at either.
	 */
	private final int REQUEST_ACCOUNT = 1;
	private final int REQUEST_WITHDRAW = 2;

	/**
	 * Stays null until the first account reply; onClick checks for null before any code reads
	 * balance from it.
	 */
	private AccountInfo accountInfo; //提现实体
	/**
	 * False until an account reply arrives, then mirrors accountInfo.isBind() from updatePage.
	 */
	private boolean bind = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.income_fragment, null);
		setupViews(view);
		setupListeners();
		// Must run after setupViews, because it toggles views that setupViews looks up.
		changePage(); //填充数据
		return view;
	}
	
	/**
	 * <p>Description: 账户信息</p>
	 */
	private void requestAccountInfo() {
		String url = CommonUtils.getRequestAddressUrl("/income/account");
		sendRequest(Request.Method.GET, url, null, true, REQUEST_ACCOUNT);
	}
	
	/**
	 * <p>Description: 发起提现</p>
	 */
	private void requestWithdrawal() {
		// The bind check comes before the balance check, so an unbound user with a zero balance is
		// sent to binding rather than shown the toast.
		if (!bind) {
			Intent mIntent = new Intent(mContext, BindAcountActivity.class);
			startActivityForResult(mIntent, REQUEST_ACCOUNT);
			return;
		}
		// For example, a balance of 9.99 shows the not-enough toast, while 10.00 goes on to the
		// POST, which carries no body.
		if (accountInfo.getBalance() < 10) {
			ToastUtils.showToast(mContext, mContext.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
			return;
		}
		String url = CommonUtils.getRequestAddressUrl("/income/withdraw/apply");
		sendRequest(Request.Method.POST, url, null, true, REQUEST_WITHDRAW);
	}

	@Override
	protected void onResponseResult(JSONObject response, int requestCode) {
		switch (requestCode) {
		case REQUEST_ACCOUNT:
			// A reply without "result" leaves the old accountInfo and page as they were; a
			// JSONException is only printed.
			if (response.has("result")) {
				try {
					accountInfo = GsonTools.getObject(response.getString("result"), AccountInfo.class);
					updatePage(accountInfo);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_WITHDRAW:
			// Reports the balance from the last account fetch, formatted to two decimals, and then
			// opens the history screen; returning from it triggers onActivityResult and a fresh
			// account fetch.
			UmengCustomEventManager.withdraw(mContext, String.format("%.2f", accountInfo.getBalance()));
			ToastUtils.showToast(mContext, mContext.getString(R.string.applay_withdrawal_scucess),	Toast.LENGTH_SHORT);
			Intent mIntent = new Intent(mContext, IncomeHistoryActivityOld.class);
			startActivityForResult(mIntent, REQUEST_WITHDRAW);
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		// The base handling always runs first; only withdrawal failures get an extra toast here,
		// and account-info errors get the base handling alone.
		super.handlerOnError(errorCode, requestCode);
		if (requestCode == REQUEST_WITHDRAW) {
			if (errorCode == ErrorCode.USER_BALANCE_NOTENOUGH) {
				//余额不足
				ToastUtils.showToast(mContext, mContext.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
				// Fetching again brings the shown balance and the local under-10 check into line
				// with the server.
				requestAccountInfo();
			} else {
				ToastUtils.showToast(mContext, mContext.getString(R.string.withdrawal_fail), Toast.LENGTH_SHORT);
			}
		}
	}
	
	private void setupViews(View view) {
		UnloginFragment unLoginFragment = new UnloginFragment();
        getFragmentManager().beginTransaction().replace(R.id.income_unlogin_layout, unLoginFragment).commit();
        // After a login in the embedded not-logged-in fragment, its callback runs changePage
        // again, which hides that panel and loads the account.
        unLoginFragment.setUpdate(new IUpdate() {
            @Override
            public void updateData() {
                changePage();
            }
        });
		setTitleText(R.string.income_manage);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		setAccountLayout = view.findViewById(R.id.setAcountLayout);
		unLoginView = view.findViewById(R.id.income_unlogin_layout);
		contentLayout = view.findViewById(R.id.contentLayout);
		remainTextView = (TextView) view.findViewById(R.id.remainTextView);
		haveWithdrawalTextView = (TextView) view.findViewById(R.id.haveWithdrawalTextView);
		requestWithdrawalButton = (Button) view.findViewById(R.id.requestWithdrawalButton);
		withdrawalHistoryButton = (Button) view.findViewById(R.id.withdrawalHistoryButton);
		incomeHistoryButton = (Button) view.findViewById(R.id.incomeHistoryButton);

		//已经登录
		if (AppUserManager.isLogin()) {
 			if (AppUserManager.getLoginMyUserInfo().isBindAliPay()) {
 				setAccountLayout.setVisibility(View.GONE);
			} else {
 				setAccountLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setupListeners() {
		setAccountLayout.setOnClickListener(this);
		requestWithdrawalButton.setOnClickListener(this);
		withdrawalHistoryButton.setOnClickListener(this);
		incomeHistoryButton.setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.setAcountLayout) {
			//设置账号
			Intent mIntent = new Intent(mContext, BindAcountActivity.class);
			startActivityForResult(mIntent, REQUEST_ACCOUNT);
		} else if (id == R.id.requestWithdrawalButton) {
			//发起提现
			if (accountInfo == null) {
				requestAccountInfo();
			} else {
				// These cases skip the confirm dialog, because requestWithdrawal ends them with
				// the binding screen or a toast.
				if (accountInfo.getBalance() < 10 || !bind) {
					requestWithdrawal();
				} else {
					showWithdrawDialog();
				}
			}
		} else if (id == R.id.withdrawalHistoryButton) {
			//提现记录
			Intent _mIntent = new Intent(mContext, IncomeHistoryActivityOld.class);
			// Position 0 opens the history screen on withdrawal records, and position 1 opens it
			// on income details.
			_mIntent.putExtra("position", 0);
			startActivityForResult(_mIntent, REQUEST_WITHDRAW);
		} else if (id == R.id.incomeHistoryButton) {
			//收益明细
			Intent m_Intent = new Intent(mContext, IncomeHistoryActivityOld.class);
			m_Intent.putExtra("position", 1);
			// Request code 3 appears nowhere else; onActivityResult ignores request codes anyway.
			startActivityForResult(m_Intent, 3);
		} else if (id == R.id.adq_leftButton) {
			getActivity().finish();
		}
	}
	
	/**
	 * <p>Description: 更新页面数据</p>
	 */
	private void updatePage(AccountInfo accountInfo) {
		// For example, a balance of 12.5 shows as "12.50" followed by the yuan string.
		remainTextView.setText(String.valueOf(String.format("%.2f", accountInfo.getBalance()) + getString(R.string.yuan)));
		haveWithdrawalTextView.setText(String.valueOf(String.format("%.2f", accountInfo.getWithdraw()) + getString(R.string.yuan)));
		// The server's bind state replaces the user-info flag that setupViews and changePage used
		// for the binding row.
		bind = accountInfo.isBind();
		if (bind) {
			setAccountLayout.setVisibility(View.GONE);
		} else {
			setAccountLayout.setVisibility(View.VISIBLE);
		}
		// The content area appears only after the first successful account reply.
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * <p>Description: 页面改变</p>
	 */
	private void changePage() {
		if (AppUserManager.isLogin()) {
			unLoginView.setVisibility(View.GONE);
			// The request is asynchronous, so the binding-row visibility set just below can later
			// be changed again by updatePage.
			requestAccountInfo();
			if (AppUserManager.getLoginMyUserInfo().isBindAliPay()) {
				setAccountLayout.setVisibility(View.GONE);
			} else {
				setAccountLayout.setVisibility(View.VISIBLE);
			}
		} else {
			unLoginView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode, resultCode and data, so any return from a started activity reloads
		// the account.
		requestAccountInfo();
	}

    public void showWithdrawDialog(){
        final BaseDialog baseDialog = new BaseDialog(mContext,R.style.baseDialog);
        baseDialog.setTitleText(R.string.withdraw_confirm_title);
        // Uses the same two-decimal text that is inserted into the dialog message.
        String amount = String.format("%.2f", accountInfo.getBalance());
        String content = String.format(mContext.getString(R.string.withdraw_confirm_content),amount);
        // Colors the characters from index 5 for the length of the amount; for "12.50" that is
        // indices 5 to 10.
        baseDialog.setContentText(TextViewStyleUtils.updateTextColor(content, ContextCompat.getColor(mContext,R.color.withdrawal_orange_color), 5, 5+amount.length()));
        baseDialog.setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                baseDialog.dismiss();
            }
        });
        baseDialog.setRightButton(mContext.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                // requestWithdrawal checks bind and balance once more before it sends the POST.
                requestWithdrawal();
                baseDialog.dismiss();
            }
        });
        baseDialog.show();
    }

}
