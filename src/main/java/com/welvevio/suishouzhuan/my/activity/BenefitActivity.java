/*
 * Shows the user's balance and withdrawn total, and lets them bind an account, apply for a
 * withdrawal, or open the income and withdrawal history. Every onStart calls refreshView, which
 * reloads account data with request type 1 when logged in. onRequestSuccess then stores the parsed
 * AccountInfo and the bound flag, which the withdraw click and checkWithdrawal read. A withdrawal
 * is applied with request type 2, and onRequestSuccess and onRequestFailure route its success and
 * failure by that type. The bind banner's visibility is set first from the session user, then
 * overwritten with the server's bind flag once account data arrives.
 */
package com.welvevio.suishouzhuan.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.income.activity.BindAcountActivity;
import com.welvevio.suishouzhuan.income.activity.IncomeHistoryActivity;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.vega.model.income.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitActivity extends BaseRequestActivity {

    private Context context;
    /**
     * Activity request code for BindAcountActivity, used from both onClick and checkWithdrawal.
     */
    private final int BIND_REQUEST_CODE = 1;
    /**
     * Used both as the activity request code for the history screen and as the request type of the
     * withdraw apply call, which the response handlers test as 2.
     */
    private final int WITHDRAW_REQUEST_CODE = 2;

    private TextView remainTextView;;
    private TextView haveWithdrawalTextView;;

    private Button requestWithdrawalButton;
    private Button withdrawalHistoryButton;
    private Button incomeHistoryButton;

    private View bindAccountLayout;
    private View unloginLayout;
    private View contentLayout;

    /**
     * Null until the first account response is parsed. While it is null, the withdraw tap reloads
     * data instead of withdrawing.
     */
    private AccountInfo accountInfo;
    /**
     * Copied from AccountInfo.isBind in showAccountInfo, so it stays false until account data
     * arrives.
     */
    private boolean bound;

    /**
     * A balance or withdrawn total above this is shown as this limit followed by a plus sign, not
     * as the real figure.
     */
    double amountLimit = 1000000000; // 金额上限
    private LinearLayout otherLayout;
    private LinearLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_fragment);
        context = this;
        initViews();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so coming back from binding or history reloads the
        // account.
        refreshView();
    }

    /**
     * 加载帐号余额、提现状态信息
     */
    private void loadAccountInfo(){
        String url = UrlUtils.buildUrl("/income/account");
        // The last argument is the request type handed back to onRequestSuccess, where 1 means
        // account data.
        sendRequest(0, url, null, true, 1);
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        setTitleText(R.string.income_manage);
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        bindAccountLayout = findViewById(R.id.setAcountLayout);
        unloginLayout = findViewById(R.id.income_unlogin_layout);
        contentLayout = findViewById(R.id.contentLayout);
        remainTextView = (TextView) findViewById(R.id.remainTextView);
        haveWithdrawalTextView = (TextView) findViewById(R.id.haveWithdrawalTextView);
        requestWithdrawalButton = (Button) findViewById(R.id.requestWithdrawalButton);
        withdrawalHistoryButton = (Button) findViewById(R.id.withdrawalHistoryButton);
        incomeHistoryButton = (Button) findViewById(R.id.incomeHistoryButton);
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        // Only when logged in; otherwise the banner is left as it is here.
        if (UserSession.isLoggedIn()) {
            if (UserSession.getUser().isBind()) {
                bindAccountLayout.setVisibility(View.GONE);
            } else {
                if (!LibConfig.hideAccountBinding) {
                    bindAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    bindAccountLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置事件监听
     */
    public void setListeners() {
        bindAccountLayout.setOnClickListener(this);
        requestWithdrawalButton.setOnClickListener(this);
        withdrawalHistoryButton.setOnClickListener(this);
        incomeHistoryButton.setOnClickListener(this);
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestType) {
        if (requestType == 1) { // 用户帐号余额、提现信息
            if (response.has("result")) {
                try {
                    String result = response.getString("result");
                    // The result field is read as a string and parsed into AccountInfo. A
                    // JSONException while reading it is only printed, and the screen keeps its
                    // previous values.
                    accountInfo = JsonUtils.parseObject(result, AccountInfo.class);
                    showAccountInfo(accountInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestType == 2) { // 申请返现
            ToastUtils.showToast(context, context.getString(R.string.applay_withdrawal_scucess), Toast.LENGTH_SHORT);
            // After a successful apply, the history screen opens with no position extra, under the
            // withdraw request code.
            Intent intent = new Intent(context, IncomeHistoryActivity.class);
            startActivityForResult(intent, WITHDRAW_REQUEST_CODE);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, int requestType) {
        super.onRequestFailure(statusCode, requestType);
        if (requestType == 2) { // 申请返现
            // Status 500 is the only one treated as a low balance, and it also reloads the account
            // so the shown balance catches up. Other statuses get a generic failure toast.
            // Failures of the account load get only the base class handling.
            if (statusCode == 500) { // 余额不足，提示并重新加载帐户信息
                ToastUtils.showToast(context, context.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
                loadAccountInfo();
            } else {
                ToastUtils.showToast(context, context.getString(R.string.withdrawal_fail), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 显示帐号余额、提现信息
     * @param account 帐号信息
     */
    private void showAccountInfo(AccountInfo account) {
        if (account != null) {
            // Example: a balance of 12.5 shows "12.50" plus the yuan string, while a balance of
            // 2000000000 exceeds amountLimit and shows "1000000000.00+" plus the yuan string.
            String maxMoney = String.format("%.2f", amountLimit) + "+" + getString(R.string.yuan);
            String remainMoney = String.format("%.2f", account.getBalance()) + getString(R.string.yuan);
            String withDrawMoney = String.format("%.2f", account.getWithdraw()) + getString(R.string.yuan);
            if(account.getBalance()>amountLimit)
                remainTextView.setText(maxMoney);
            else
                remainTextView.setText(remainMoney);

            if(account.getWithdraw()>amountLimit)
                haveWithdrawalTextView.setText(maxMoney);
            else
                haveWithdrawalTextView.setText(withDrawMoney);

            bound = account.isBind();

            // When LibConfig hides account binding, the banner is hidden whatever the bind flag
            // says.
            if (!LibConfig.hideAccountBinding) {
                if (bound) {
                    bindAccountLayout.setVisibility(View.GONE);
                } else {
                    bindAccountLayout.setVisibility(View.VISIBLE);
                }
            } else {
                bindAccountLayout.setVisibility(View.GONE);
            }
            // The content area is made visible only after valid account data; if account is null,
            // nothing on screen changes.
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.setAcountLayout) {
            Intent intent = new Intent(context, BindAcountActivity.class);
            startActivityForResult(intent, BIND_REQUEST_CODE);
        } else if (id == R.id.requestWithdrawalButton) { // 发起提现
            // With no account data yet, the tap only starts a reload, and the user must tap again
            // once it has arrived.
            if (accountInfo == null) {
                loadAccountInfo();
                return;
            }
            // Both cases hand off to checkWithdrawal, which sends unbound users to binding and
            // blocks balances under 10. Only a bound account with at least 10 gets the confirm
            // dialog.
            if (accountInfo.getBalance() < 10d || !bound) {
                checkWithdrawal();
            } else {
                showWithdrawDialog();
            }
        } else if (id == R.id.withdrawalHistoryButton) { // 查看返现记录
            Intent intent = new Intent(context, IncomeHistoryActivity.class);
            // The position extra picks the list IncomeHistoryActivity opens on: 0 here for
            // withdrawal records, 1 below for income records.
            intent.putExtra("position", 0);
            startActivityForResult(intent, WITHDRAW_REQUEST_CODE);
        } else if (id == R.id.incomeHistoryButton) { // 查看收益记录
            Intent intent = new Intent(context, IncomeHistoryActivity.class);
            intent.putExtra("position", 1);
            startActivityForResult(intent, 3);
        } else if (id == R.id.adq_leftButton) {
            finish();
        }
    }

    /**
     * 检测提现状态，是否已绑定、余额提现等
     */
    final void checkWithdrawal() {
        if (!bound) {
            Intent intent = new Intent(context, BindAcountActivity.class);
            startActivityForResult(intent, BIND_REQUEST_CODE);
        } else {
            if (accountInfo.getBalance() < 10d) {
                ToastUtils.showToast(context, context.getString(R.string.account_amount_not_enough), Toast.LENGTH_SHORT);
            } else {
                String url = UrlUtils.buildUrl("/income/withdraw/apply");
                // Sent with request type WITHDRAW_REQUEST_CODE (2), which ties its result to the
                // type-2 branches of onRequestSuccess and onRequestFailure.
                sendRequest(1, url, null, true, WITHDRAW_REQUEST_CODE);
            }
        }
    }

    /**
     * 刷新界面，判断状态布局显示
     */
    private void refreshView() {
        if (UserSession.isLoggedIn()) { // 已登陆
            unloginLayout.setVisibility(View.GONE);
            // Each refresh sends a new account request, and its response can later change the
            // banner visibility set just below.
            loadAccountInfo();
            if (UserSession.getUser().isBind()) {
                bindAccountLayout.setVisibility(View.GONE);
            } else {
                // When binding is hidden, this branch leaves the banner as it was rather than
                // hiding it.
                if (!LibConfig.hideAccountBinding) {
                    bindAccountLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // A data refresh triggered through the base class reloads the account info here.
        loadAccountInfo();
    }

    /**
     * 显示申请提现对话框
     */
    public void showWithdrawDialog() {
        BaseDialog withdrawDialog = new BaseDialog(context, R.style.baseDialog);
        withdrawDialog.setTitleRes(R.string.withdraw_confirm_title);
        // accountInfo must be non-null here; onClick only reaches this method after checking it.
        String yuan = String.format("%.2f", accountInfo.getBalance());
        String yuanString = String.format(context.getString(R.string.withdraw_confirm_content), yuan);
        // The amount is taken to start at character 5 of the formatted confirm text. Example: a
        // balance of 12.5 gives "12.50", length 5, so indices 5 to 10 are coloured. If the
        // resource text before the amount changes length, the highlight shifts.
        int startIndex = 5; // 金额数字在字符串开始位置
        int endIndex = startIndex + yuan.length();
        int color = ContextCompat.getColor(context, R.color.withdrawal_orange_color);
        CharSequence content = SpanUtils.colorSpan(yuanString, color, startIndex, endIndex);
        withdrawDialog.setContent(content);
        withdrawDialog.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener(this, withdrawDialog));
        withdrawDialog.setPositiveButton(context.getString(R.string.ok), new ConfirmClickListener(this, withdrawDialog));
        withdrawDialog.show();
    }

    @Override
    protected void hideAccountViews() {
        // The banner is hidden here together with the two side blocks. refreshView and
        // showAccountInfo can still make it visible again when binding is not hidden and the
        // account is unbound.
        otherLayout.setVisibility(View.GONE);
        bindAccountLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
    }

}
