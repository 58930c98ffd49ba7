package com.welvevio.suishouzhuan.message.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.message.adapter.ServiceMessageAdapter;
import com.welvevio.suishouzhuan.utils.helper.ReportHelper;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.vega.model.message.MessageInfo;
import com.welvevio.vega.model.message.UserTaskMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表Fragment基类
 */
public abstract class MessageBaseFragment<T> extends BaseTabFragment {

	private View rootView;
	private List<T> items;
	private BaseListAdapter<T> adapter;
	private RefreshListView listView;
	private View emptyView;
	private View noNetworkView;
	private Class<T> itemClass;
	private boolean hasLoaded = false;
	private int accountId;
	int pageIndex = 1;

	/**
	 * 构造函数
	 *
	 * @param itemClass
	 */
	public MessageBaseFragment(Class<T> itemClass) {
		super();
		this.itemClass = itemClass;
	}

	public MessageBaseFragment() {
		// empty constructor
	}


	/**
	 * 加载页面数据
	 *
	 * @param page
	 * @param showProgress
	 */
	public abstract void loadPage(int page, boolean showProgress);

	/**
	 * 创建Adapter
	 *
	 * @return
	 */
	public abstract BaseListAdapter<T> createAdapter();

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(final JSONObject jsonObject, final int errorCode) {
		if (jsonObject.has("result")) {
			try {
				listView.finishRefreshing();
				List<T> results = (List<T>) JsonUtils.parseList(jsonObject.getString("result"), itemClass);
				if (items.size() == 0) {
					if (results != null && results.size() > 0) {// 第一页有数据
						hasLoaded = true;
						emptyView.setVisibility(View.GONE);
						noNetworkView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setItems(results);
						listView.setPullEnabled(true);
						listView.setLoadMoreEnabled(true);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					if (pageIndex == 1) {// 第一页，已有数据，刷新
						if (results != null && results.size() > 0) {
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.setItems(results);
						}else{
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					} else { // 加载更多
						adapter.addItems(results);
					}
				}
				if (null != results && (results.size() >= 10)) {
					listView.setLoadMoreEnabled(true);
				} else {
					listView.setLoadMoreEnabled(false);
				}

				if (itemClass == UserTaskMessage.class) {
					int size = ((ServiceMessageAdapter) getAdapter()).getUnreadCount();
					ReportHelper.updateUnreadCount(context, size, ReportHelper.TYPE_SERVICE, false);
				} else if (itemClass == MessageInfo.class) {
					ReportHelper.updateUnreadCount(context, 0, ReportHelper.TYPE_NOTICE, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void refreshContent() {
		if (isAdded()) {
			loadPage(1, true);
		}
	}

	private boolean hasAccountChanged() {
		if (accountId != UserSession.getUserId()) {
			pageIndex = 1;
			accountId = UserSession.getUserId();
			return true;
		}
		return false;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_tab_fragment, null);
			initListView();
			bindListeners();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		pageIndex = 1;
		loadPage(pageIndex, true);
		setPullEnabled(false);
		return rootView;
	}

	private void bindListeners() {
		listView.setRefreshListener(new ListRefreshListener(this));
		noNetworkView.setOnClickListener(this);
	}

	private void initListView() {
		listView = (RefreshListView) rootView.findViewById(R.id.mListView);
		listView.addHeaderContent(View.inflate(context, R.layout.list_item_header_view, null));
		listView.addFooterView(View.inflate(context, R.layout.list_item_footer_view, null));
		adapter = createAdapter();
		items = adapter.getItems();
		listView.setAdapter(adapter);
		emptyView = rootView.findViewById(R.id.noContentLayout);
		noNetworkView = rootView.findViewById(R.id.noNetworkLayout);
	}

	@Override
	protected void onLoadError(int errorCode) {
		super.onLoadError(errorCode);
		updateEmptyState();
	}

	@Override
	protected void onLoadFailure(int failureCode) {
		super.onLoadFailure(failureCode);
		updateEmptyState();
	}

	private void updateEmptyState() {
		listView.finishRefreshing();
		if (items.size() <= 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	public void resetList() {
		ReportHelper.updateUnreadCount(context, 0, ReportHelper.TYPE_SERVICE, true);
		items.clear();
		hasLoaded = false;
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.noNetworkLayout) {
			pageIndex = 1;
			loadPage(pageIndex, true);
		}
	}

	public BaseListAdapter<T> getAdapter() {
		return adapter;
	}
}
