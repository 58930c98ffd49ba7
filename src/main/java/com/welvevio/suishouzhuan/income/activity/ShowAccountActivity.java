/*
 * Shows the linked withdrawal account and lets the user go on to edit it. It queries
 * /income/queryAccountInfo on create and on retry, and parses the "result" field into alipayInfo.
 * On success the name and account are filled in and the content is shown. The no-content view is
 * shown at the end of a request or on an error whenever alipayInfo is still null. The title bar's
 * right button opens BindAcountActivity prefilled with the current values, unless nothing has
 * loaded or a withdrawal is in progress.
 */
package com.welvevio.suishouzhuan.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.vega.model.income.AlipayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户之前设置的提现账户，用户可进行提现 、修改提现账户
 */
public class ShowAccountActivity extends BaseRequestActivity {

	private TextView nameTextView;
	private TextView accountTextView;
	private Button updateButton; // 编辑:去修改绑定账户

	private View contentLayout;
	private View noContentLayout; // 无网络

	/**
	 * Null until a query returns a "result" key. While it is null, editing is blocked and the
	 * no-content view stays shown.
	 */
	private AlipayInfo alipayInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_showaccount_activity);

		initViews();
		bindListeners();

		loadAccountInfo();
	}

	/**
	 * 初始化views:标题栏,账户信息和加载界面等
	 */
	private void initViews() {
		setHeaderTitle(getString(R.string.income_account));
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		updateButton = getTitleBar().getRightButton();
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
		updateButton.setText(getString(R.string.update));

		contentLayout = findViewById(R.id.contentLayout);
		nameTextView = (TextView) findViewById(R.id.alipayNameTextView);
		accountTextView = (TextView) findViewById(R.id.alipayAccountTextView);

		noContentLayout = findViewById(R.id.noContentLayout);
		TextView noContentTextView = (TextView) findViewById(R.id.noContentTextView);
		noContentTextView.setText(getString(R.string.no_network));
	}

	private void bindListeners() {
		updateButton.setOnClickListener(this);
	}


	@Override
	protected void onRequestSuccess(JSONObject response, int requestResultType) {
		// A reply without "result" leaves alipayInfo as it was, and the content stays hidden.
		if (response.has("result")) {
			try {
				alipayInfo = JsonUtils.parseObject(response.getString("result"),
						AlipayInfo.class);
				showAccountInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示真实姓名和 账号 */
	private void showAccountInfo() {
		nameTextView.setText(alipayInfo.getRealName());
		accountTextView.setText(alipayInfo.getAccount());
		// contentLayout becomes visible only here, after data has arrived.
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int clickId = v.getId();
		// The edit button is the title bar's right button, hence the adq_rightButton id.
		if (clickId == R.id.adq_rightButton) {
			if (alipayInfo == null) {
				ToastUtils.show(this, getString(R.string.no_network),
						Toast.LENGTH_SHORT);
			} else if (alipayInfo.isWithdraw()) {
				// 有提现请求处于提现处理流程中，不能更改账号
				ToastUtils.show(this,
						getString(R.string.has_in_withdrawal),
						Toast.LENGTH_LONG);
			} else {
				// Finishing before launching keeps this instance out of the back stack. After a
				// successful update, BindAcountActivity opens a new ShowAccountActivity, so the
				// old one with stale data is not left behind.
				finish();
				Intent intent = new Intent(this, BindAcountActivity.class);
				intent.putExtra("alipayName", alipayInfo.getRealName());
				intent.putExtra("alipayAccount", alipayInfo.getAccount());
				startActivity(intent);
			}

		}
	}

	@Override
	protected void onRequestError(int errorCode) {
		super.onRequestError(errorCode);
		updateNoContentVisibility();
	}

	@Override
	protected void onRequestEnd(int method) {
		super.onRequestEnd(method);
		updateNoContentVisibility();
	}

	/** 更新非内容显示 */
	private void updateNoContentVisibility() {
		// Called after an error and at the end of each request, so a failed or empty load shows
		// the no-network view and a successful one hides it.
		if (alipayInfo == null) {
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			noContentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		// Retry repeats the same query; a success then fills alipayInfo and hides the no-content
		// view.
		loadAccountInfo();
	}

	/** 加载账户信息 */
	private void loadAccountInfo() {
		sendRequest(0, UrlUtils.buildUrl("/income/queryAccountInfo"),
				null, true);
	}
}
