/*
 * Shows the user's withdrawal account, a real name and an account, fetched from the server, and
 * lets the user move on to editing it. onCreate builds the views and sends a GET to
 * /income/queryAccountInfo. onResponseResult parses the result into alipayInfo and reveals the
 * content. Timeouts and network failures call dataFailOperation, which shows the retry layout only
 * while no account data has loaded, and tapping that layout repeats the request. The navigation
 * bar's right button opens BindAcountActivity with the current values unless no data is loaded or
 * a withdrawal is underway.
 */
package com.welvevio.sszlib.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.vega.model.income.AlipayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAccountActivity extends BaseRequestActivity {

	/**
	 * Null until the first successful response; onClick and dataFailOperation both branch on it.
	 */
	private AlipayInfo alipayInfo;
	private View noNetworkLayout;
	private TextView alipayNameTextView;
	private TextView alipayAccountTextView;
	private View contentLayout;
	private Button rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_showaccount_activity);
		setupViews();
		setupListeners();
		requestAccountInfo();
	}

	private void setupViews() {
		setTitleText(getString(R.string.income_account));
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		rightButton = getNavigationBar().getRightButton();
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.update));
        
		contentLayout = findViewById(R.id.contentLayout);
		alipayNameTextView = (TextView) findViewById(R.id.alipayNameTextView);
		alipayAccountTextView = (TextView) findViewById(R.id.alipayAccountTextView);
		noNetworkLayout = findViewById(R.id.noNetworkLayout);
		// Tapping the retry layout reaches onClick, which sends the account request again.
		noNetworkLayout.setOnClickListener(this);
	}

	private void setupListeners() {
		rightButton.setOnClickListener(this);
	}
    
	private void requestAccountInfo() {
		String url = CommonUtils.getRequestAddressUrl("/income/queryAccountInfo");
		sendRequest(Request.Method.GET, url, null, true);
	}
	
	@Override
	protected void onResponseResult(JSONObject response, int requestId) {
		// A response without a result key leaves the page unchanged; if reading result as a string
		// throws, the error is logged and alipayInfo keeps its previous value.
		if(response.has("result")){
			try {
				alipayInfo = GsonTools.getObject(response.getString("result"), AlipayInfo.class);
				updatePage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void updatePage() {
		alipayNameTextView.setText(alipayInfo.getRealName());
		alipayAccountTextView.setText(alipayInfo.getAccount());
		// Once data is present the content replaces the retry layout.
		contentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_rightButton) {
			// Checked first because the later branches read fields of alipayInfo.
			if (alipayInfo == null) {
				ToastUtils.showToast(this, getString(R.string.no_network), Toast.LENGTH_SHORT);
			} else if (alipayInfo.isWithdraw()) {
				// While isWithdraw is true, editing is refused with a long toast instead of
				// opening the bind screen.
				ToastUtils.showToast(this, getString(R.string.has_in_withdrawal), Toast.LENGTH_LONG);
			} else {
				// This screen is finished before the bind screen starts, and the name and account
				// travel as the alipayName and alipayAccount extras.
				finish();
				Intent mIntent = new Intent(this, BindAcountActivity.class);
				mIntent.putExtra("alipayName", alipayInfo.getRealName());
				mIntent.putExtra("alipayAccount", alipayInfo.getAccount());
				startActivity(mIntent);
			}
		} else if (id == R.id.noNetworkLayout) {
			requestAccountInfo();
		}
	}
	
	@Override
	protected void handlerOnTimeout(int requestId) {
		super.handlerOnTimeout(requestId);
		dataFailOperation();
	}
	
	@Override
	protected void networkFail(int requestId) {
		super.networkFail(requestId);
		dataFailOperation();
	}
	
	private void dataFailOperation() {
		// With data already loaded, a failed refresh keeps the old content visible instead of
		// swapping in the retry layout.
		if(alipayInfo == null) {
			noNetworkLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			noNetworkLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base class handles the login error, the account request is sent again.
		requestAccountInfo();
	}
}
