/*
 * Shows a paged list of the user's favorites of one type, fetched from a REST path that carries
 * the type and page number. createView builds the view tree once and reuses it afterwards. Refresh
 * sets page to 1 and load-more increments it, and onResponse replaces or appends rows to match. On
 * failure the page counter is rolled back, and the network-error layout appears whenever the
 * favorites list is empty.
 */
package com.welvevio.suishouzhuan.my.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.my.adapter.FavoriteAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.template.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends BaseRequestFragment implements RefreshListener {
    private RefreshListView listView;
    private FavoriteAdapter adapter;
    private View rootView, emptyLayout, networkErrorLayout;
    private List<FavoriteInfo> favorites;
    /**
     * Favorite category read from the arguments, handed to the adapter and embedded in every
     * request path.
     */
    private int type = 0;
    private int page = 1;

    @Override
    protected void onResponse(JSONObject object, int requestCode) {
        try {
            String result = object.getString("result");
            if (StringUtils.isEmpty(result)) {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            List<FavoriteInfo> temp = JsonUtils.parseList(result, FavoriteInfo.class);
            // The empty layout is shown only when no rows are held and the reply is empty. An
            // empty reply for a later page takes the else branch, where load-more is then switched
            // off.
            if (favorites != null && favorites.size() <= 0 && (temp == null || temp.size() <= 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                listView.setPullEnabled(true);
                listView.setLoadMoreEnabled(true);
                listView.finishRefreshing();
                // Page 1 replaces the rows so a refresh drops stale data, and later pages append.
                if (page == 1) {
                    adapter.setData(temp);
                } else {
                    adapter.addData(temp);
                }
                if (temp == null || temp.size() < 10) {//当返回的数据少于规定的数目（这里是10）时，不允许上拉加载
                    listView.setLoadMoreEnabled(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Views, listeners and adapter are set up and the first request sent only on the first
        // call.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.my_colletct_fragment, null);
            initView();
            initListener();
            initData();
            loadData(true);
        } else {
            // A reused view must be detached from its old container first, since Android refuses
            // to add a view that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        showLoading(false);
        return rootView;
    }

    private void initData() {
        // Bundle.getInt yields 0 when the key is absent, so a missing argument requests type 0.
        type = getArguments().getInt("type");
        favorites = new ArrayList<FavoriteInfo>();
        adapter = new FavoriteAdapter(context, favorites, type);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setRefreshListener(this);
        networkErrorLayout.setOnClickListener(this);
    }

    private void initView() {
        listView = (RefreshListView) rootView.findViewById(R.id.mListView);
        View headerView = View.inflate(getActivity(), R.layout.list_item_header_view, null);
        listView.addHeaderContent(headerView);
        emptyLayout = rootView.findViewById(R.id.noContentLayout);
        networkErrorLayout = rootView.findViewById(R.id.noNetworkLayout);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData(false);
    }

    private void loadData(boolean isShowLoading) {
        // With type 3 and page 2 the path becomes /favorite/myfavorites/3/2 before
        // UrlUtils.buildUrl completes it.
        String url = UrlUtils.buildUrl(String.format("/favorite/myfavorites/%1$s/%2$s", type, page));
        LogUtils.d("url=" + url);
        sendRequest(0, url, null, isShowLoading);
    }

    @Override
    protected void onRequestFailed(int requestTag) {
        super.onRequestFailed(requestTag);
        // onLoadMore bumped page before sending. If page 3 fails, page drops back to 2 and the
        // next load-more asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        refreshFinished();
    }

    @Override
    protected void onRequestFinished(int requestTag) {
        super.onRequestFinished(requestTag);
        refreshFinished();
    }

    private void refreshFinished() {
        listView.finishRefreshing();
        // Called after both success and failure, so any request that leaves the list empty exposes
        // the retry layout.
        if (favorites.size() <= 0) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clearFavorites() {
        favorites.clear();
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.noNetworkLayout) {
            // Tapping the retry layout restarts from page 1 with the loading indicator.
            page = 1;
            loadData(true);
        }
    }

    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        // page is not reset, so the page last requested is fetched again.
        loadData(true);
    }
}
