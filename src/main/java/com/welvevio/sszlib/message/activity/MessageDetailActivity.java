/*
 * Shows one message passed in through the launching Intent. If that message was unread, it lowers
 * the stored unread count and asks the server to mark it read. onCreate runs a fixed order: read
 * the extra, adjust the count, find the views, fill them, then send the request. The server reply
 * is not used, because onResponseResult is empty.
 */
package com.welvevio.sszlib.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.message.MessageManager;
import com.welvevio.vega.model.message.MessageInfo;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseRequestActivity {

	private TextView titleTextView;
	private TextView contentTextView;
	private TextView dateTextView;
	private MessageInfo messageInfo;
	/**
	 * Starts as true, so a missing messageInfo extra counts as already read and skips both the
	 * count update and the request.
	 */
	private boolean isRead = true;
	private Context mContext;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);
		mContext = this;
		// Must run before updateMessageNumber and requestRead, because both depend on isRead and
		// requestRead reads messageInfo.
		getIntentData();
		updateMessageNumber();
		setupView();
		// setupData writes into the TextViews that setupView has just found, so this order must be
		// kept.
		setupData();
		if (!isRead) {
			requestRead();
		}
	}

	private void getIntentData() {

		messageInfo = (MessageInfo) this.getIntent().getSerializableExtra("messageInfo");
		if (messageInfo != null) {
			isRead = messageInfo.isRead();
		}
	}

	private void updateMessageNumber() {

		if (!isRead) {
			// Runs only for an unread message, so opening one that is already read leaves the
			// count alone.
			MessageManager.updateMessageNumberByType(mContext, 1, MessageManager.noticeType, false);
		}
	}

	private void setupView() {

		this.setTitleText(R.string.message_inform);

		this.getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		titleTextView = (TextView) this.findViewById(R.id.titlesTextView);
		dateTextView = (TextView) this.findViewById(R.id.dateTextView);
		contentTextView = (TextView) this.findViewById(R.id.contentTextView);
	}

	private void setupData() {

		if (messageInfo != null) {

			titleTextView.setText(messageInfo.getTitle());
			// Only year, month and day are shown; the time of day is dropped.
			dateTextView.setText(DateUtils.getTimeFormat("yyyy-MM-dd", messageInfo.getDate()));
			contentTextView.setText(messageInfo.getContent());
		}
	}

	private void requestRead() {

		// The message id fills the first format argument; for example, id 42 gives
		// /message/setread/42, which CommonUtils then turns into the full request address.
		String url = CommonUtils.getRequestAddressUrl(String.format("/message/setread/%1$s", messageInfo.getMsgId()));

		LogUtils.d("url=====" + url);
		sendRequest(Request.Method.GET, url, null, true);
	}

	@Override
	protected void onResponseResult(final JSONObject json, final int requestWhat) {

	}

}
