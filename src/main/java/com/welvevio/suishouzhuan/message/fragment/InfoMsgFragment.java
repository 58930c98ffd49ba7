/*
 * Lists MessageInfo items page by page. loadPage requests "/message/list/<page>" with request code
 * 0, and createAdapter hands the base class an InfoMessageAdapter that starts with an empty list.
 */
package com.welvevio.suishouzhuan.message.fragment;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.message.adapter.InfoMessageAdapter;
import com.welvevio.vega.model.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class InfoMsgFragment extends MessageBaseFragment<MessageInfo> {


    InfoMessageAdapter infoAdapter;

    public InfoMsgFragment() {
        super(MessageInfo.class);
    }

    public InfoMsgFragment(Class<MessageInfo> itemClass) {
        super(itemClass);

    }

    @Override
    public void loadPage(int page, boolean showProgress) {
        // The page number goes into the path unchanged, so page 3 gives "/message/list/3".
        String url = UrlUtils.buildUrl(String.format("/message/list/%1$s", page));
        this.sendRequest(0, url, null, showProgress);
    }

    @Override
    public BaseListAdapter<MessageInfo> createAdapter() {
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        infoAdapter = new InfoMessageAdapter(context, messages);
        return infoAdapter;
    }

}
