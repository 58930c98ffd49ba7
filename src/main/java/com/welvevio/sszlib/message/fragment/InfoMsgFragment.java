/*
 * Supplies the notice list tab. It builds the paged list URL for a page number and sends it
 * through the inherited request method, and it creates the MessageListAdapter that the base class
 * binds and fills from responses.
 */
package com.welvevio.sszlib.message.fragment;

import com.android.volley.Request;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.sszlib.message.adapter.MessageListAdapter;
import com.welvevio.vega.model.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知页面
 */
public class InfoMsgFragment extends MessageBaseFragment<MessageInfo>{
	MessageListAdapter adapter;
	
	public InfoMsgFragment() {
		super(MessageInfo.class);
	}
	public InfoMsgFragment(Class<MessageInfo> cls) {
		super(cls);
	}

    /**
	 * 请求数据
	 * @param pageNumber
	 * @param isShowDialog 是否展示dialog
	 */
	@Override
	public void requestData(int pageNumber,boolean isShowDialog) {
		// The page number is formatted into the path, so page 2 requests /message/list/2 against
		// the configured request address.
		String url = CommonUtils.getRequestAddressUrl(String.format("/message/list/%1$s", pageNumber));

		sendRequest(Request.Method.GET, url, null, false);
	}

	@Override
	public BaseListAdapter<MessageInfo> setAdapter() {
		List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
		adapter = new MessageListAdapter(mContext, messageInfoList);
		 return  adapter;
	}
}
