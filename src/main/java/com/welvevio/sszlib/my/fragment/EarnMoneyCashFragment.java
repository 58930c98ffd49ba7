/*
 * Shows the withdrawal records of the coin history as a paged list with pull-to-refresh and
 * load-more. Each request posts a GraphQL query built from the SSZCoinDetail class with
 * "(type:1,page:N)" arguments. The reply's result string is parsed as a map whose "SSZCoinDetail"
 * entry is turned back into a typed list. pageNumber drives both the query and whether a reply
 * replaces or appends rows, and a timeout or network failure steps it back from later pages. The
 * list and adapter survive later onCreateView calls, while the view tree is inflated again each
 * time.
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
 * 我的--赚钱记录--提取记录
 */
public class EarnMoneyCashFragment extends BaseRequestFragment {
    private View rootView;

    private View noContentLayout;

    private RefreshListView mRefreshListView;

    private EarnMoneyAdapter adapter;

    /**
     * The same list object given to EarnMoneyAdapter; the empty-state checks read it.
     */
    private java.util.List<SSZCoinDetail> withdrawInfoList;

    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.income_history_fragment,
                null);
        // 初始化界面控件
        setupViews();
        // 初始化监听
        setupListeners();
        // Reset so a rebuilt view always starts from page 1.
        pageNumber = 1;
        requestEarnMoneyPayCash(true);
        return rootView;
    }

    /**
     * 查询赚钱记录(提现Tab)
     */
    private void requestEarnMoneyPayCash(boolean isShowDialog) {
        // Example: with pageNumber 2 this gives "(type:1,page:2)". This tab sends 1 where the
        // income tab sends 0.
        String rankParams = String.format("(type:%1$s,page:%2$s)",
                1, pageNumber);
        String url = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
        // 请求查询串
        SSZQuery sszQuery = new SSZQuery();
        // GraphQLUtils builds the query text from SSZCoinDetail's attributes plus these arguments.
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(SSZCoinDetail.class,
                rankParams));
        // 转为JSONObject
        JSONObject jsonObject = null;
        try {
            // The query object is serialized with Gson and reparsed into the JSONObject that
            // Volley posts. On a JSONException the stack trace is printed and jsonObject stays
            // null.
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, isShowDialog);
    }

    private void setupListeners() {
        mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                requestEarnMoneyPayCash(false);
            }

            @Override
            public void onLoadMoreData() {
                // Advanced before the request; dataFailOperation undoes this if the request times
                // out or the network fails.
                pageNumber++;
                requestEarnMoneyPayCash(false);
            }
        });
    }

    private void setupViews() {
        showNavigationBar(false);
        mRefreshListView = (RefreshListView) rootView
                .findViewById(R.id.mRefreshListView);
        View headView = View.inflate(mContext, R.layout.list_item_header_view, null);
        mRefreshListView.addCustomHeaderView(headView);
        mRefreshListView.addFooterView(View.inflate(mContext, R.layout.list_item_footer_view, null));
        // The null checks keep the existing list and adapter, and with them their rows, when the
        // view is recreated on the same fragment instance.
        if (withdrawInfoList == null) {
            withdrawInfoList = new ArrayList<SSZCoinDetail>();
        }
        if (adapter == null) {
            adapter = new EarnMoneyAdapter(mContext,
                    withdrawInfoList);
        }
        mRefreshListView.setAdapter(adapter);
        noContentLayout = rootView.findViewById(R.id.noContentLayout);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        // A reply without "result" is skipped entirely.
        if(jsonObject.has("result")) {
            try {
                String result = jsonObject.getString("result");
                Gson gson = new Gson();
                // Parsed into a generic map first because the rows are nested under the
                // "SSZCoinDetail" key. That value is serialized again so GsonTools can map it to
                // typed objects.
                Map<String, Object> mapex = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
                Object object = mapex.get("SSZCoinDetail");
                String jsonString = GsonTools.getJsonString(object);
                List<SSZCoinDetail> sszCoinDetails = GsonTools.getObjects(jsonString, SSZCoinDetail.class);
                // Reduces to: page 1, nothing shown yet, and a null or empty reply list. Only then
                // is the empty layout shown and the method left; an empty later page continues
                // below.
                if ((pageNumber == 1 && withdrawInfoList.size() <= 0 && (sszCoinDetails == null || (pageNumber == 1 && withdrawInfoList.size() <= 0 && sszCoinDetails != null && sszCoinDetails.size() <= 0)))) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    mRefreshListView.onRefreshFinish();
                    return;
                }
                // 以下操作：第一次加载，显示数据  第二次加载，刷新数据
                mRefreshListView.setVisibility(View.VISIBLE);
                mRefreshListView.onRefreshFinish();
                if (pageNumber == 1) {
                    mRefreshListView.setPullToRefreshEnable(true);
                    // Page 1 replaces old rows and turns load-more back on; later pages are
                    // appended.
                    adapter.updateListRemoveOldData(sszCoinDetails);
                    mRefreshListView.setLoadingMoreEnable(true);
                } else {
                    adapter.updateList(sszCoinDetails);
                }
                // Fewer than 10 rows means there are no more pages: 10 rows keep load-more on, 4
                // turn it off.
                if(sszCoinDetails == null || sszCoinDetails.size() < 10) {
                    mRefreshListView.setLoadingMoreEnable(false);
                }

                // Checked again after the update, so a refresh that leaves the shared list empty
                // shows the empty layout again.
                if (withdrawInfoList.isEmpty()) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
        // Unlike a timeout, a network failure also shows the empty layout when there are no rows.
        if (withdrawInfoList == null || withdrawInfoList.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dataFailOperation() {
        // Page 1 is the floor, so a failed first page is retried as page 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        mRefreshListView.onRefreshFinish();
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
        requestEarnMoneyPayCash(true);
    }
}
