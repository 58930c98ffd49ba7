/*
 * Shows one message passed in the launching Intent under the "messageInfo" extra, filling the
 * title, date and content views from it. The read flag starts true and takes the message's own
 * flag, so an already-read message or a missing extra skips both the unread-count report and the
 * set-read request. onCreate fixes the order: the extra is read before the flag is checked, and
 * views are looked up before they are filled.
 */
package com.welvevio.suishouzhuan.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.helper.ReportHelper;
import com.welvevio.vega.model.message.MessageInfo;

import org.json.JSONObject;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseRequestActivity {

	private TextView titleView;
	private TextView dateView;
	private TextView contentView;
	/**
	 * Defaults to true so that a missing extra never reaches markMessageRead, which dereferences
	 * messageInfo.
	 */
	private boolean read = true;
	private Context context;
	private MessageInfo messageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);
		context = this;

		readIntentMessage();
		// Must follow readIntentMessage, since the read flag is only set there.
		reportUnreadMessage();

		initViews();
		bindMessage();
		if (!read) {
			markMessageRead();
		}
	}

	private void readIntentMessage() {
		messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
		if (messageInfo != null) {
			read = messageInfo.isRead();
		}
	}

	private void reportUnreadMessage() {
		if (!read) {
			ReportHelper.updateUnreadCount(context, 1, ReportHelper.TYPE_NOTICE, false);
		}
	}

	private void initViews() {
		setTitleText(R.string.message_inform);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		titleView = (TextView) findViewById(R.id.titlesTextView);
		dateView = (TextView) findViewById(R.id.dateTextView);
		contentView = (TextView) findViewById(R.id.contentTextView);
	}

	private void bindMessage() {
		if (null != messageInfo) {
			titleView.setText(messageInfo.getTitle());
			// Only year, month and day are shown; the time of day is dropped.
			dateView.setText(DateUtils.format("yyyy-MM-dd", messageInfo.getDate()));
			contentView.setText(messageInfo.getContent());
		}

	}

	private void markMessageRead() {
		// A message id of 42 gives the path "/message/setread/42" before UrlUtils.buildUrl makes
		// the full URL.
		String url = UrlUtils.buildUrl(String.format("/message/setread/%1$s", messageInfo.getMsgId()));
		LogUtils.d("url=====" + url);
		this.sendRequest(0, url, null, true);
	}

	@Override
	protected void onResult(JSONObject paramJSONObject, int paramInt) {

	}

}
