/*
 * Shows the income records of the coin history as a paged list with pull-to-refresh and load-more,
 * using the same request and parsing path as the withdrawal tab. Each request posts a GraphQL
 * query built from SSZCoinDetail with "(type:0,page:N)" arguments, and the reply's "SSZCoinDetail"
 * entry is mapped to a typed list. pageNumber decides whether rows are replaced or appended, and
 * it is stepped back from later pages when a request times out or the network fails. The list and
 * adapter are kept across view rebuilds, while the view tree is inflated again each time.
 */
package com.welvevio.sszlib.my.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.my.adapter.EarnMoneyAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.base.SSZCoinDetail;
import com.welvevio.vega.model.base.SSZQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的--赚钱记录--收益记录
 */
public class EarnMoneyIncomeFragment extends BaseRequestFragment {
    private View rootView;

    private View noContentLayout;

    private EarnMoneyAdapter adapter;

    /**
     * Shared with the adapter; the empty-state check in onResponseResult reads its size.
     */
    private List<SSZCoinDetail> incomeInfoList;

    private RefreshListView mRefreshListView;

    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.income_history_fragment, null);
        // 初始化界面控件
        setupViews();
        // 初始化监听
        setupListeners();
        // Every new view starts at page 1, even if rows from an earlier view remain in the kept
        // list.
        pageNumber = 1;
        requestEarnMoneyIncome(true);
        return rootView;
    }

    private void setupListeners() {
        mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                requestEarnMoneyIncome(false);
            }

            @Override
            public void onLoadMoreData() {
                // Advanced before the request so the query asks for the next page; a failure
                // undoes it in dataFailOperation.
                pageNumber++;
                requestEarnMoneyIncome(false);
            }
        });
    }

    private void setupViews() {
        showNavigationBar(false);
        mRefreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
        View headView = View.inflate(mContext, R.layout.list_item_header_view, null);
        mRefreshListView.addCustomHeaderView(headView);
        mRefreshListView.addFooterView(View.inflate(mContext, R.layout.list_item_footer_view, null));
        // Created only once per fragment instance, so rows survive onCreateView being called
        // again.
        if (incomeInfoList == null) {
            incomeInfoList = new ArrayList<SSZCoinDetail>();
        }
        if (adapter == null) {
            adapter = new EarnMoneyAdapter(mContext, incomeInfoList);
        }
        mRefreshListView.setAdapter(adapter);
        noContentLayout = rootView.findViewById(R.id.noContentLayout);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        if (jsonObject.has("result")) {
            try {
                String result = jsonObject.getString("result");
                Gson gson = new Gson();
                // Goes through a generic map because the rows are nested under "SSZCoinDetail".
                // That value is serialized again so GsonTools can build typed objects.
                Map<String, Object> mapex = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
                Object object = mapex.get("SSZCoinDetail");
                String jsonString = GsonTools.getJsonString(object);
                List<SSZCoinDetail> sszCoinDetails = GsonTools.getObjects(jsonString, SSZCoinDetail.class);
                // Shows the empty layout only when the list holds nothing and the reply is null or
                // empty. Unlike the withdrawal tab, pageNumber is not checked, and an empty reply
                // while rows are present falls through.
                if ((incomeInfoList.size() <= 0 && sszCoinDetails == null)
                        || (incomeInfoList.size() <= 0
                        && sszCoinDetails != null && sszCoinDetails.size() <= 0)) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    mRefreshListView.onRefreshFinish();
                    return;
                }
                // 以下操作：第一次加载，显示数据  第二次加载，刷新数据
                mRefreshListView.setVisibility(View.VISIBLE);
                mRefreshListView.onRefreshFinish();
                // Page 1 replaces rows and turns load-more back on; later pages are appended.
                if (pageNumber == 1) {
                    mRefreshListView.setPullToRefreshEnable(true);
                    adapter.updateListRemoveOldData(sszCoinDetails);
                    mRefreshListView.setLoadingMoreEnable(true);
                } else {
                    adapter.updateList(sszCoinDetails);
                }
                // Visibility follows the adapter's row count after the update.
                noContentLayout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                // A reply of fewer than 10 rows ends paging: 10 rows keep load-more on, 3 turn it
                // off.
                if(sszCoinDetails == null || sszCoinDetails.size() < 10) {
                    mRefreshListView.setLoadingMoreEnable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询赚钱记录
     */
    private void requestEarnMoneyIncome(boolean isShowDialog) {
        // Example: page 2 gives "(type:0,page:2)"; the withdrawal tab sends 1 instead of 0.
        String rankParams = String.format("(type:%1$s,page:%2$s)", 0, pageNumber);
        String url = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
        // 请求查询串
        SSZQuery sszQuery = new SSZQuery();
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(SSZCoinDetail.class, rankParams));
        // 转为JSONObject
        JSONObject jsonObject = null;
        try {
            // Serialized by Gson and reparsed as the Volley body. If parsing throws, the stack
            // trace is printed and jsonObject stays null when it is passed to sendRequest.
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, isShowDialog);
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        dataFailOperation();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        // 如果没有网络且没有数据，显示没有数据界面
        dataFailOperation();
        // A network failure with no rows shows the empty layout; a timeout only finishes the
        // refresh.
        if (incomeInfoList == null || incomeInfoList.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dataFailOperation() {
        // Never goes below 1, so a failed first page is requested again as page 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        mRefreshListView.onRefreshFinish();
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
        // Retries the current pageNumber after the base class handles the login error.
        requestEarnMoneyIncome(true);
    }
}
