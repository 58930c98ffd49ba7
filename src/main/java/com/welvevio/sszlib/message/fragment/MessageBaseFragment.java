/*
 * Base class for the paged message tabs; a subclass supplies the request for a page and the list
 * adapter. This class owns the refresh list view, the no-content and no-network layouts, and the
 * page counter. Pull-to-refresh and a tap on the no-network layout reset the page to 1, and
 * load-more increments it. Each response either replaces the adapter data (first load or page 1)
 * or appends to it. Timeouts and network failures show the no-network layout only while the list
 * is empty, and after each successful response the element class passed to the constructor decides
 * which unread count is pushed to MessageManager.
 */
package com.welvevio.sszlib.message.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.message.adapter.ServiceMsgAdapter;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.utils.message.MessageManager;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.message.MessageInfo;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表页面基类
 */

public abstract class MessageBaseFragment<T> extends BaseTabFragment {
    private RefreshListView mListView;
    private View rootView;
    /**
     * Page last requested. View creation, refresh, retry and a user change reset it to 1, so the
     * response handler can tell a fresh first page from an appended one.
     */
    private int pageNumber = 1;
    /** 无内容布局 */
    private View noContentLayout;
    /** 无网络布局 */
    private View noNetworkLayout;

    private BaseListAdapter<T> adapter;

    /**
     * The adapter's own backing list, taken in initView. Its size decides whether a response
     * counts as the first load and whether a failure shows the no-network layout.
     */
    private List<T> list;

    /**
     * 是否成功获取数据
     */
    private boolean isSuc = false;

    /**
     * 当前用户ID
     */
    private int userId;

    /**
     * Element class used both to parse the result JSON with GsonTools and to choose which message
     * type's count is updated; the no-argument constructor leaves it null.
     */
    private Class<T> cls;

    /**
     * 刷新后显示的消息数量
     */
    private int currentDisplayMessageNumber;

    public MessageBaseFragment() {

    }
    public MessageBaseFragment(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public void onResponseResult(JSONObject jsonObject, int requestCode) {
        // The loading dialog is dismissed for every response, but onRefreshFinish and all list
        // updates run only when the JSON has a result key.
        LoadingDialogUtils.getInstance().dismiss();
        boolean has = jsonObject.has("result");
        try {
            if (has) {
                mListView.onRefreshFinish();

                String result = jsonObject.getString("result");

                List<T> listData = GsonTools.getObjects(result, cls);

                // 第一次加载
                if (list.size() == 0) {
                    // An empty adapter list means nothing is shown yet. With data, the list is
                    // filled and both refresh and load-more are switched on; otherwise the
                    // no-content layout replaces the list.
                    if (listData != null && listData.size() > 0) {
                        isSuc = true;
                        noContentLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        adapter.updateListRemoveOldData(listData);
                        // 有数据则显示刷新

                        mListView.setPullToRefreshEnable(true);
                        mListView.setLoadingMoreEnable(true);
                    } else { // 无数据更新UI
                        noContentLayout.setVisibility(View.VISIBLE);
                        noNetworkLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                // 非第一次加载(重新刷新数据)
                else {
                    // When items are already shown, a page-1 response replaces them, while any
                    // later page is appended through updateList.
                    if (pageNumber == 1) {// 刷新时只显示当前页面的数据
                        if (listData != null && listData.size() > 0) {
                            noContentLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            adapter.updateListRemoveOldData(listData);
                        } else { // 无数据更新UI
                            noContentLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.updateList(listData);
                    }
                }
                // 设置是否还有更多数据
                if (listData != null && listData.size() >= 10) {
                    // Load-more stays on only when the response held at least 10 items. For
                    // example, 7 items on page 3 turns it off, and so does a null list.
                    mListView.setLoadingMoreEnable(true);
                } else {
                    mListView.setLoadingMoreEnable(false);
                }
                // 更新消息、任务数量
                if (cls == UserTaskMessage.class && listData != null) {

                    // For the service tab the count comes from the adapter cast to
                    // ServiceMsgAdapter, so a subclass using UserTaskMessage must return that
                    // adapter type. The number is kept so the next pull-to-refresh can push it
                    // again.
                    currentDisplayMessageNumber = ((ServiceMsgAdapter) getAdapter())
                            .getNewServiceMessageNumber((List<UserTaskMessage>) listData);
                    MessageManager.updateMessageNumberByType(mContext, currentDisplayMessageNumber,
                            MessageManager.serviceType, false);

                } else if (cls == MessageInfo.class) {
                    // The notice tab reports a count of 0 after every response that has a result
                    // key.
                    MessageManager.updateMessageNumberByType(mContext, 0, MessageManager.noticeType, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateRequestData() {
        // Page 1 is requested only while the fragment is added to an activity; otherwise the call
        // does nothing.
        if (isAdded()) {
            requestData(1,true);
        }
    }

    /**
     * Compares the stored user ID with AppUserManager's current one. On a change it stores the new
     * ID, resets the page to 1 and returns true.
     */
    private boolean isChangeUser() {
        boolean isChangeUser = false;
        if (userId != AppUserManager.getUserId()) {
            isChangeUser = true;
            pageNumber = 1;
            userId = AppUserManager.getUserId();

        } else {
            isChangeUser = false;
        }
        return isChangeUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The root view is inflated once and reused. On reuse it is first removed from its
        // previous parent, because a view with a parent cannot be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_tab_fragment, null);
            initView();
            setupListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // Every view creation restarts from page 1 and requests it, even when the root view is
        // reused.
        pageNumber = 1;
        requestData(pageNumber,true);
        showNavigationBar(false);
        return rootView;
    }

    private void setupListeners() {
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNumber = 1;

                // Before a service-tab refresh, the count recorded from the last response is
                // pushed to MessageManager and then zeroed, so it is sent once per refresh.
                if (cls == UserTaskMessage.class && currentDisplayMessageNumber > 0) {
                    MessageManager.updateMessageNumberByType(mContext, currentDisplayMessageNumber,
                            MessageManager.serviceType, false);
                    currentDisplayMessageNumber = 0;
                }
                requestData(pageNumber,false);
            }

            @Override
            public void onLoadMoreData() {
                // The next page's response is appended because the list is already non-empty and
                // pageNumber is above 1.
                pageNumber = pageNumber + 1;
                requestData(pageNumber,false);
            }
        });
        // Taps are routed to onClick below, which retries page 1.
        noNetworkLayout.setOnClickListener(this);
    }

    private void initView() {
        mListView = (RefreshListView) rootView.findViewById(R.id.mListView);

        // 添加头部
        mListView.addCustomHeaderView(View.inflate(mContext, R.layout.list_item_header_view, null));
        // 添加底部
        mListView.addFooterView(View.inflate(mContext, R.layout.list_item_footer_view, null));

        // setAdapter is the subclass hook that creates the adapter and runs once per root view.
        // list aliases the adapter's list, so later size checks see what the adapter holds.
        adapter = setAdapter();
        list = adapter.getList();
        mListView.setAdapter(adapter);

        noContentLayout = rootView.findViewById(R.id.noContentLayout);
        noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);

    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        LoadingDialogUtils.getInstance().dismiss();
        dataFailOperation();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        LoadingDialogUtils.getInstance().dismiss();
        dataFailOperation();
    }

    private void dataFailOperation() {
        mListView.onRefreshFinish();
        // On failure, items already shown stay visible; only an empty list switches to the
        // no-network layout, whose tap retries.
        if (list.size() <= 0) {
            noContentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求数据
     * 
     * @param pageNumber
     * @param isShowDialog 是否展示dialog
     */
    public abstract void requestData(int pageNumber,boolean isShowDialog);
    
    public abstract BaseListAdapter<T> setAdapter();
    /**
     * 清除数据
     */
    public void clearData() {
        // Resets the service-type count in MessageManager whatever this tab's element class is,
        // then empties the adapter's list directly and shows the no-content layout.
        MessageManager.updateMessageNumberByType(mContext, 0, MessageManager.serviceType, true);
        list.clear();
        isSuc = false;
        // 无数据更新UI
        noContentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.noNetworkLayout) {
            pageNumber = 1;
            requestData(pageNumber,true);
        }
    }
	/**
	 * Returns the adapter created by setAdapter; it is null until the view is first created.
	 */
	public BaseListAdapter<T> getAdapter() {
		return adapter;
	}
}
