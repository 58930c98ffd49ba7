/*
 * Shows the task rules as formatted text. On create it finds the text view and requests a fixed
 * rule page through the base request activity, and onRequestSuccess renders the response's
 * "result" string as HTML.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务规则
 *
 */
public class TaskRuleActivity extends BaseRequestActivity {

	private TextView contentTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_villagehome_task_rule_fragment);
		initViews();
		loadRule();
	}
	
	private void loadRule(){
		sendRequest(0,
				UrlUtils.getFullUrl(String.format(
						"/demo/task/3.html",
						1)), null, true);
	}
	
	private void initViews(){
		getTitleBar().getBackButton().setBackgroundResource(R.drawable.btn_back_selector);
		setTitleText(getString(R.string.task_rule));
		contentTextView = (TextView) findViewById(R.id.contentTextView);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestFun) {
		try {
			// If "result" is absent, getString throws JSONException, which is caught and printed,
			// leaving the text unchanged; an empty result also leaves it unchanged.
			String result = response.getString("result");
			if (!StringUtils.isEmpty(result)) {
				contentTextView.setText(Html.fromHtml(result));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
