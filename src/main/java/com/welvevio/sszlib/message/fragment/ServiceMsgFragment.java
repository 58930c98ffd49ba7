/*
 * Supplies the service reminder tab. It requests a page of the user's messages and creates a
 * ServiceMsgAdapter, which the base class binds and which MessageFragment reaches through isEmpty
 * and updateMessageState.
 */
package com.welvevio.sszlib.message.fragment;

import com.android.volley.Request;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.message.adapter.ServiceMsgAdapter;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务提醒页面
 */
public class ServiceMsgFragment extends MessageBaseFragment<UserTaskMessage> {

	/**
	 * Same object the base class stores, kept here with its ServiceMsgAdapter type; null until the
	 * base initView calls setAdapter.
	 */
	private ServiceMsgAdapter adapter;
	
	public ServiceMsgFragment() {
		super(UserTaskMessage.class);
	}
	public ServiceMsgFragment(Class<UserTaskMessage> cls) {
		super(cls);
	}

	/**
	 * 请求数据
	 */
	@Override
	public void requestData(int pageNumber,boolean isShowDialog) {
		// The page number is formatted into the path, so page 3 requests /message/mymessage/3.
		String url = CommonUtils
				.getRequestAddressUrl(String.format("/message/mymessage/%1$s", pageNumber));
		LogUtils.d("url=========" + url);
		sendRequest(Request.Method.GET, url, null, false);
	}

	@Override
	public BaseListAdapter<UserTaskMessage> setAdapter() {
		List<UserTaskMessage> messageList = new ArrayList<UserTaskMessage>();
		adapter = new ServiceMsgAdapter(mContext, messageList);
		return adapter;
	}

	public boolean isEmpty() {
		// Reports empty before the view exists, so MessageFragment's clear button does nothing
		// then.
		return adapter == null || adapter.isEmpty();
	}

	public void updateMessageState() {
		// Message state is updated only when there are items to update.
		if (adapter != null && !adapter.isEmpty()) {
			adapter.updateMessageState();
		}
	}
}
