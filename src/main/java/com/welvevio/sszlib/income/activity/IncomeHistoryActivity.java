/*
 * Shows the user's payment records page by page in a sticky-header list with pull-to-refresh and
 * load-more. Each request posts a GraphQL query for PaymentInfo with a page argument, and the
 * reply's PaymentInfo entry is turned into a list. Three fields carry state between calls:
 * pageNumber, refreshStatus and isShowDialog. loadFirst, refresh and loadMore set them before
 * requestList, and updatePage or dataFailOperation read them when the reply or failure arrives.
 * Failures undo a load-more page step and show the no-network layout only while nothing has been
 * loaded.
 */
package com.welvevio.sszlib.income.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.income.adapter.IncomeAExpenditureAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersListViewForIncome;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.income.PaymentInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 缴费记录
 */
public class IncomeHistoryActivity extends BaseRequestActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListViewForIncome.OnHeaderClickListener,
        StickyListHeadersListViewForIncome.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListViewForIncome.OnStickyHeaderChangedListener {
    /**
     * Request code for the list query, the only request this screen sends.
     */
    public static final int REQUEST_INDEX = 0X01;
    private IncomeAExpenditureAdapter mAdapter;
    private StickyListHeadersListViewForIncome stickyList;
    private LinearLayout noNetworkLayout;
    private RelativeLayout noContentLayout;
    private boolean fadeHeader = true;
    private int pageNumber = 1;
    /**
     * 1 means the next reply replaces the adapter's rows; 0 means it is appended to them.
     */
    private int refreshStatus = 0; // 默认0：加载更多类型，1，刷新类型
    private boolean isShowDialog = true;
    /**
     * Handed to the adapter at construction; the empty checks in updatePage and
     * showNetworkFailView read this same reference.
     */
    private List<PaymentInfo> mList = new ArrayList<PaymentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_and_expenditure_activity);
        setupViews();
        loadFirst();
    }

    private void setupViews() {
        setTitleText(R.string.income_and_expenditure_detail);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        // The right button's text is cleared and the search icon is placed at its end instead.
        getNavigationBar().getRightButton().setText("");
        getNavigationBar().getRightButton()
                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mContext, R.drawable.nav_search), null);
        getNavigationBar().getLeftButton().setOnClickListener(this);
        getNavigationBar().getRightButton().setOnClickListener(this);
        mAdapter = new IncomeAExpenditureAdapter(this, mList);
        stickyList = (StickyListHeadersListViewForIncome) findViewById(R.id.mListView);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // noContentLayout serves both as the list's empty view and as a view toggled by the show
        // methods below.
        stickyList.setEmptyView(findViewById(R.id.noContentLayout));
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        stickyList.setPullToRefreshEnable(true);
        stickyList.setLoadingMoreEnable(true);
        stickyList.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMoreData() {
                loadMore();
            }
        });
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
        noNetworkLayout.setOnClickListener(this);
        noContentLayout = (RelativeLayout) findViewById(R.id.noContentLayout);
    }

    /**
     * 第一次加载数据
     */
    private void loadFirst() {
        // Same as refresh except that the loading dialog is shown; also used to retry from the
        // no-network layout.
        pageNumber = 1;
        refreshStatus = 1;
        isShowDialog = true;
        requestList(isShowDialog, pageNumber);
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        pageNumber = 1;
        refreshStatus = 1;
        isShowDialog = false;
        requestList(isShowDialog, pageNumber);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // The page number is raised before the request, and dataFailOperation lowers it again if
        // the request fails, so a retry asks for the same page.
        pageNumber++;
        refreshStatus = 0;
        isShowDialog = false;
        requestList(isShowDialog, pageNumber);

    }

    /**
     * 数据请求
     *
     * @param isShowDialog
     * @param page
     */
    private void requestList(boolean isShowDialog, int page) {
        // The query uses the pageNumber field, which every caller has already set, not the page
        // parameter; page 3 gives the argument (page:3).
        String rankParams = String.format("(page:%1$s)", pageNumber);
        String url = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
        SSZQuery sszQuery = new SSZQuery();
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(PaymentInfo.class, rankParams));
        JSONObject jsonObject = null;
        // If building the JSON throws, jsonObject stays null and is still passed to sendRequest.
        try {
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, isShowDialog, REQUEST_INDEX);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        if (requestCode == REQUEST_INDEX) {
            try {
                // The refresh or load-more indicator is closed first, so it stops even if parsing
                // fails.
                stickyList.onRefreshFinish();
                String result = jsonObject.getString("result");
                // result is itself a JSON string. Its PaymentInfo entry is parsed out of a map,
                // re-serialized and read back as a PaymentInfo list.
                Object object = ((Map) new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
                }.getType())).get("PaymentInfo");
                String jsonString = GsonTools.getJsonString(object);
                List<PaymentInfo> mInfo = GsonTools.getObjects(jsonString, PaymentInfo.class);
                updatePage(mInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新页面
     *
     * @param list
     */
    private void updatePage(List<PaymentInfo> list) {
        // The empty layout appears only when nothing has been shown yet, this is page 1 and the
        // reply is empty. Otherwise the list stays visible: a refresh that returns an empty page
        // keeps the old rows and only turns off load-more.
        if (mList.isEmpty() && pageNumber == 1
                && (list == null || list.isEmpty())) {
            showContentFailView();

        } else {
            showContentSuccessView();
            if (list != null && list.size() > 0) {
                // refreshStatus 1 replaces the adapter's rows; 0 appends to them.
                if (refreshStatus == 1) {
                    mAdapter.updateListRemoveOldData(list);
                } else {
                    mAdapter.updateList(list);
                }
                stickyList.setPullToRefreshEnable(true);
                // A page shorter than 10 is taken as the last one: 10 rows keep load-more on,
                // while 7 rows turn it off.
                if (list.size() < 10) {
                    stickyList.setLoadingMoreEnable(false);
                } else {
                    stickyList.setLoadingMoreEnable(true);
                }
            } else {
                stickyList.setLoadingMoreEnable(false);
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
        dataFailOperation();
    }

    /**
     * 数据请求失败时页面操作
     */
    private void dataFailOperation() {
        // Only a load-more has advanced the page, so only a failed load-more steps it back. For
        // example, a failure on page 3 returns to 2, and the next load-more asks for 3 again; a
        // failed refresh stays at 1.
        if (refreshStatus == 0 && pageNumber > 1) {
            pageNumber--;
        }
        stickyList.onRefreshFinish();
        showNetworkFailView();
    }

    /**
     * 显示网络问题
     */
    private void showNetworkFailView() {
        // When rows are already on screen they are kept, and the no-network layout is not shown.
        if (mList == null || mList.isEmpty()) {
            stickyList.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示数据为空时页面
     */
    private void showContentFailView() {
        stickyList.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * 显示正常页面
     */
    private void showContentSuccessView() {
        stickyList.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Tapping the no-network layout reloads from page 1 with the dialog. The right button is
        // also routed here but has no branch, so only super.onClick can act on it.
        if (viewId == R.id.noNetworkLayout) {
            loadFirst();
        } else if (viewId == R.id.adq_leftButton) {
            finish();
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListViewForIncome stickyListHeadersListView, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListViewForIncome l, View header, int offset) {
        LogUtils.d("====== onStickyHeaderOffsetChanged");
        // setAlpha exists from API 11. Alpha falls linearly with the offset: offset 20 on an
        // 80-pixel header gives 1 - 20/80 = 0.75.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListViewForIncome l, View header, int itemPosition, long headerId) {
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
    }
}
