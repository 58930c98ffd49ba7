/*
 * Loads the user's coin records requested with type 0 from a GraphQL endpoint, one page at a time,
 * with the no_income_history string as its empty text. loadData posts an SSZQuery built from
 * SSZCoinDetail's field description and a type/page argument string. onResponse extracts the
 * SSZCoinDetail entry from the result map and replaces or appends adapter rows according to the
 * page. The refresh listener sets page to 1 or increments it before each load. A failed request
 * steps page back and shows the empty layout if no rows are held.
 */
package com.welvevio.suishouzhuan.my.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.my.adapter.CoinDetailAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.base.SSZCoinDetail;
import com.welvevio.vega.model.base.SSZQuery;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnMoneyIncomeFragment extends BaseRequestFragment {
    private View rootView, emptyLayout;
    private RefreshListView listView;
    private List<SSZCoinDetail> coinDetails;
    private CoinDetailAdapter adapter;
    int page = 1;
    /**
     * Kept as a field so the empty message set in initView stays reachable after setup.
     */
    TextView emptyTextView;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.income_history_fragment, null);
        initView();
        initListener();
        // Each view creation starts over at the first page. The list and adapter kept from an
        // earlier creation still hold their rows until the reply replaces them.
        page = 1;
        loadData(true);
        return rootView;
    }

    private void initListener() {
        listView.setRefreshListener(new RefreshListener() {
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
        });
    }

    private void initView() {
        showLoading(false);
        listView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
        View headerView = View.inflate(context, R.layout.list_item_header_view, null);
        listView.addHeaderContent(headerView);
        listView.addFooterView(View.inflate(context, R.layout.list_item_footer_view, null));
        // Created only once, so rows and adapter outlive a re-inflated view. The same adapter is
        // set on each new list view.
        if (coinDetails == null) {
            coinDetails = new ArrayList<SSZCoinDetail>();
        }
        if (adapter == null) {
            adapter = new CoinDetailAdapter(context, coinDetails);
        }
        listView.setAdapter(adapter);
        emptyLayout = rootView.findViewById(R.id.noContentLayout);
        emptyTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
        emptyTextView.setText(context.getString(R.string.no_income_history));
    }

    @Override
    protected void onResponse(JSONObject object, int requestCode) {
        if (object.has("result")) {
            try {
                String result = object.getString("result");
                Gson gson = new Gson();
                // Parsed into a string-keyed map. Only its SSZCoinDetail entry is used,
                // re-serialized and parsed as a list.
                Map<String, Object> map = gson.fromJson(result, new IncomeCoinDetailType(this).b());
                String js = JsonUtils.toJson(map.get("SSZCoinDetail"));
                List<SSZCoinDetail> temp = JsonUtils.parseList(js, SSZCoinDetail.class);
                // This tests only emptiness, whatever the page. With no rows held and a null or
                // empty reply, the empty layout shows and the method returns without touching the
                // list.
                if (coinDetails.size() <= 0 && temp == null ||
                        (coinDetails.size() <= 0 && temp != null && temp.size() <= 0)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.finishRefreshing();
                    // Page 1 re-enables pull and load-more before the size check below may switch
                    // load-more off again.
                    if (page == 1) {
                        listView.setPullEnabled(true);
                        adapter.setData(temp);
                        listView.setLoadMoreEnabled(true);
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
    }

    private void loadData(boolean isShowLoading) {
        // Type 0 here. For page 3 the argument string is "(type:0,page:3)".
        String mField = String.format("(type:%1$s,page:%2$s)", 0, page);
        String url = UrlUtils.buildUrl("/graphql/bVegaGraphQL");
        SSZQuery query = new SSZQuery();
        query.setQueryData(describeFields(SSZCoinDetail.class, mField));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonUtils.toJsonString(query));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 1 is sent, but onResponse handles every reply alike.
        sendRequest(1, url, jsonObject, isShowLoading);
    }

    @Override
    protected void onRequestFinished(int requestTag) {
        super.onRequestFinished(requestTag);
        stopRefresh();
    }

    @Override
    protected void onRequestFailed(int requestTag) {
        super.onRequestFailed(requestTag);
        stopRefresh();
        // Undoes the increment onLoadMore made, so a retry asks for the same page. Page 1 is never
        // lowered.
        if (page > 1) page--;
        // Only an empty list brings up the empty layout, so rows already shown stay visible after
        // a failed load-more.
        if (coinDetails == null || coinDetails.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void stopRefresh() {
        listView.finishRefreshing();
    }

    @Override
    protected void onLoginSucceeded() {
        super.onLoginSucceeded();
        // page is left as is, so the last requested page is fetched again after login.
        loadData(true);
    }
}
