/*
 * Lists UserTaskMessage items page by page from "/message/mymessage/<page>", with request code 0.
 * The adapter is kept in a field so callers can ask whether the list is empty and refresh the
 * shown items. Both checks treat an adapter not yet created as an empty list.
 */
package com.welvevio.suishouzhuan.message.fragment;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.message.adapter.ServiceMessageAdapter;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.ArrayList;
import java.util.List;

public class ServiceMsgFragment extends MessageBaseFragment<UserTaskMessage> {

    private ServiceMessageAdapter serviceAdapter;

    public ServiceMsgFragment() {
        super(UserTaskMessage.class);
    }

    public ServiceMsgFragment(Class<UserTaskMessage> itemClass) {
        super(itemClass);

    }

    @Override
    public void loadPage(int page, boolean showProgress) {
        String url = UrlUtils.buildUrl(String.format("/message/mymessage/%1$s", page));
        this.sendRequest(0, url, null, showProgress);
    }

    @Override
    public BaseListAdapter<UserTaskMessage> createAdapter() {
        List<UserTaskMessage> messages = new ArrayList<UserTaskMessage>();
        serviceAdapter = new ServiceMessageAdapter(context, messages);
        return serviceAdapter;
    }

    /**
     * Returns true before createAdapter has run, as well as when the adapter holds no items.
     */
    public boolean isListEmpty() {
        if (serviceAdapter == null || serviceAdapter.isEmpty()) {
            return true;
        }
        return false;

    }

    public void refreshMessages() {
        // Skips refreshItems when there is no adapter yet or no item to refresh.
        if (serviceAdapter == null || serviceAdapter.isEmpty()) {
            return;
        }
        serviceAdapter.refreshItems();
    }

}
