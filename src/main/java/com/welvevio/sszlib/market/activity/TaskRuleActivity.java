/*
 * Loads the task rule text as HTML from the server and shows it in a single text view. onCreate
 * binds the view and sends a GET request. The base activity passes the JSON reply to
 * onResponseResult, which renders its "result" field.
 */
package com.welvevio.sszlib.market.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRuleActivity extends BaseRequestActivity {
	private TextView contentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_villagehome_task_rule_fragment);
		setupViews();
		requestTaskRule();
	}

	/** 任务规则 */
	private void requestTaskRule() {
		String url = CommonUtils.getRequestAddressUrl(String
				.format("/demo/task/3.html", 1));
		sendRequest(Request.Method.GET, url, null, true);
	}

	private void setupViews() {
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		setTitleText(getString(R.string.task_rule));
		contentTextView = (TextView) findViewById(R.id.contentTextView);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			String result = jsonObject.getString("result");
			// An empty result leaves the text view as it was.
			if (!StringUtils.isEmpty(result)) {
				contentTextView.setText(Html.fromHtml(result));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
