package com.welvevio.suishouzhuan.market.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.ConnectionUtil;
import com.welvevio.libs.utils.DensityUtil;
import com.welvevio.libs.utils.JsonUtil;
import com.welvevio.libs.utils.LocationHelper;
import com.welvevio.libs.utils.LogUtil;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.StringUtil;
import com.welvevio.libs.utils.ToastUtil;
import com.welvevio.libs.utils.UrlUtil;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.LocationConfig;
import com.welvevio.suishouzhuan.LoginUtil;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.home.activity.SearchActivity;
import com.welvevio.suishouzhuan.market.activity.ChooseAreaActivity;
import com.welvevio.suishouzhuan.market.adapter.VillageAdapter;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.widget.NetworkTipUtil;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.MarketInfo;
import com.welvevio.vega.model.village.Summary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @类名称: MarketFragment.java
 * @类描述: 行情tab
 */
public class MarketFragment extends BaseTabFragment implements View.OnClickListener {

    private Context activity;
    private Intent intent;
    private RefreshListView listView;
    private VillageAdapter adapter;
    private LinearLayout searchLayout;
    private ImageView moneyImageView;
    private TextView villageNumberTextView;
    private TextView taskNumberTextView;
    private RelativeLayout chooseAreaLayout;
    private RelativeLayout mapLayout;
    private View headerView;
    LinearLayout locationLayout;
    TextView locationTextView;
    private LinearLayout noNetworkLayout;
    private List<Summary> villages = new ArrayList<Summary>();
    int currentPage = 1;
    int refreshPage = -1;
    boolean isRefreshing = false;
    private boolean isFirstLoad = true;
    BaseDialog locationDialog;
    LocationHelper locationManager;
    private App app;

    // 定位开始3秒后关闭进度框
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        app = (App) getActivity().getApplication();
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.market_fragment, null);
        initViews(view);
        bindListeners();
        // Coordinates (0, 0) are treated as no fix. With network, the user is asked to relocate
        // instead of loading. Without network, the load runs so its failure can show the
        // no-network page.
        if (LocationConfig.longitude == 0 && LocationConfig.latitude == 0
                && NetworkUtil.isNetworkAvailable(activity)) {
            showLocationFailDialog();
        } else {
            loadVillages(currentPage);
        }
        return view;
    }

    final void startLocation() {
        // The LocationHelper is created on first use and reused on later retries.
        if (locationManager == null) {
            locationManager = LocationHelper.getInstance(activity);
        }
        locationManager.start();
        // The result comes back through the App location listener set in bindListeners, as
        // onSuccess or onFail.
        app.requestLocation();
        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(), 3000);
    }

    final void loadVillages(int page) {
        // Example: longitude 113.9, latitude 22.5 and page 2 give the path
        // "/village/nearby/1/113.9/22.5/2".
        String url = UrlUtil.buildUrl(String.format("/village/nearby/1/%1$s/%2$s/%3$s", LocationConfig.longitude + "", LocationConfig.latitude + "", page + ""));
        LogUtil.d("url=" + url);
        // Every request uses tag 0, so onRequestSuccess handles all pages the same way.
        sendRequest(0, url, null, isFirstLoad);
    }

    private void showCounts(int taskNumber, int villageNumber) {
        String taskNumberStr = (taskNumber + "");
        String taskStr = getResources().getString(R.string.market_task_num,
                taskNumberStr);
        SpannableString msp = new SpannableString(taskStr);
        // The style covers all but the last three characters. The formatted text must be at least
        // three characters long, or the end index is negative and setSpan throws.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.market_red_text)), 0, taskStr.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(Typeface.BOLD), 0, taskStr.length() - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(activity, 20.0F)), 0,
                taskStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        taskNumberTextView.setText(msp);

        String villageNumberStr = (villageNumber + "");
        String villageStr = getResources().getString(R.string.market_village_num,
                villageNumberStr);
        SpannableString msp1 = new SpannableString(villageStr);
        msp1.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.market_red_text)), 0, villageStr.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp1.setSpan(new StyleSpan(Typeface.BOLD), 0, villageStr.length() - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp1.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(activity, 20.0F)), 0,
                villageStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        villageNumberTextView.setText(msp1);
    }

    private void initViews(View view) {
        showNavigationBar(false);
        // The header is inflated here but added to the list only after the first non-empty result.
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.market_list_header_view, null);
        taskNumberTextView = (TextView) headerView
                .findViewById(R.id.taskNumberTextView);
        villageNumberTextView = (TextView) headerView
                .findViewById(R.id.villageNumberTextView);
        listView = (RefreshListView) view.findViewById(R.id.listView);
        adapter = new VillageAdapter(getActivity(), villages);
        listView.setAdapter(adapter);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        moneyImageView = (ImageView) view.findViewById(R.id.moneyImageView);
        chooseAreaLayout = (RelativeLayout) view
                .findViewById(R.id.chooseAreaLayout);
        noNetworkLayout = (LinearLayout) view
                .findViewById(R.id.noNetworkLayout);
        mapLayout = (RelativeLayout) view.findViewById(R.id.mapLayout);
        locationTextView = (TextView) view.findViewById(R.id.locationTextView);
        locationLayout = (LinearLayout) view.findViewById(R.id.locationLayout);
        // The money icon is shown only to logged-out users.
        if (!LoginUtil.isLoggedIn()) {
            moneyImageView.setVisibility(View.VISIBLE);
        } else {
            moneyImageView.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(LocationConfig.address)) {
            locationLayout.setVisibility(View.VISIBLE);
            locationTextView.setText(getString(R.string.location,
                    LocationConfig.address));
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新第一页
     */
    final void reloadFirstPage() {
        // isRefreshing makes failures stop the pull spinner instead of replacing the list with the
        // no-network page.
        isRefreshing = true;
        // refreshPage 1 makes the next successful response clear the list before adding rows.
        refreshPage = 1;
        currentPage = 1;
        app.requestLocation();
        loadVillages(currentPage);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request is sent.
                currentPage++;
                loadVillages(currentPage);
            }
        });
        searchLayout.setOnClickListener(this);
        moneyImageView.setOnClickListener(this);
        chooseAreaLayout.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        app.setOnLocationListener(new App.OnLocationListener() {

            @Override
            public void onLocating() {
            }

            @Override
            public void onSuccess() {
                closeProgressDialog();
                // Reloads the current page with the new coordinates and closes the fail dialog if
                // it is showing.
                loadVillages(currentPage);
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
                // The location bar is shown only when an address is known.
                if (!StringUtil.isEmpty(LocationConfig.address)) {
                    locationLayout.setVisibility(View.VISIBLE);
                } else {
                    locationLayout.setVisibility(View.GONE);
                }
                showLocationFailDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.searchLayout:
                intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.moneyImageView:
                if (!LoginUtil.isLoggedIn()) {
                    intent = new Intent(activity, LoginActivity.class);
                    // Request code 1. onActivityResult hides the money icon on RESULT_OK without
                    // checking the code.
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.show(activity, "已登录", 0);
                }
                break;
            case R.id.chooseAreaLayout:
                intent = new Intent(activity, ChooseAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.mapLayout:
                ToastUtil.show(activity, "功能正在开发中", 0);
                break;
            case R.id.noNetworkLayout:
                // Tapping the no-network page retries the current page.
                loadVillages(currentPage);
                break;
            default:
                break;
        }

    }

    // 显示无网络页面
    private void showNoNetwork() {
        listView.setVisibility(View.GONE);
        // 无网络时就隐藏顶部
        locationLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    // 显示网络列表
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestFailed(int pageNumber) {
        super.onRequestFailed(pageNumber);
        updateLoadingState();
    }

    @Override
    protected void onNetworkError(int pageNumber) {
        super.onNetworkError(pageNumber);
        updateLoadingState();
    }

    private void updateLoadingState() {
        // During a pull refresh the old list stays and only the spinner stops. Otherwise the list
        // gives way to the no-network page.
        if (isRefreshing) {
            listView.stopRefresh();
            isRefreshing = false;
            refreshPage = -1;
        } else {
            showNoNetwork();
        }
    }

    final void showLocationFailDialog() {
        // The dialog is built once and reused. It is not cancelable, so the user must press one of
        // its two buttons.
        if (locationDialog == null) {
            locationDialog = new BaseDialog(activity, R.style.baseDialog);
            locationDialog.setCancelable(false);
            locationDialog.setTitleText(R.string.location_fail);
            locationDialog.setMessage(R.string.location_fail_hint);
            locationDialog.setPositiveButton(getString(R.string.location_fail_update),
                    new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            locationDialog.dismiss();
                            startLocation();
                            // This progress dialog is closed by hideHandler after three seconds,
                            // or earlier by the location callbacks.
                            showProgressDialog();
                        }
                    });
            locationDialog.setNegativeButton(getString(R.string.location_fail_lookat),
                    new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            locationDialog.dismiss();
                        }
                    });
        }
        locationDialog.show();
    }

    @Override
    protected void onRequestSuccess(JSONObject jsonObject, int tag) {
        if (isRefreshing) {
            listView.stopRefresh();
            isRefreshing = false;
        }
        try {
            // getString throws JSONException when "result" is missing. The catch below then leaves
            // the list unchanged.
            if (jsonObject.getString("result") != null) {
                MarketInfo info = JsonUtil.fromJson(
                        jsonObject.getString("result"), MarketInfo.class);
                if (info != null) {
                    List<Summary> villageSet = info.getVillages();
                    // 更新顶部统计数据
                    showCounts(info.getTaskNum(), info.getVillageNum());
                    if (refreshPage == 1) {
                        // This clears villages, the list handed to the adapter at creation, before
                        // the new page is added.
                        villages.clear();
                        adapter.addData(villageSet);
                        refreshPage = -1;
                    } else {
                        adapter.addData(villageSet);
                    }
                    // Load-more stays on only when a page holds exactly 10 rows. If the last page
                    // has exactly 10, one more request returns fewer and turns it off.
                    if (villageSet != null && villageSet.size() == 10) {
                        listView.setLoadMoreEnabled(true);
                    } else {
                        listView.setLoadMoreEnabled(false);
                    }
                }
                // The header, pull refresh and non-wifi tip are set up once, on the first
                // non-empty result. An empty first result leaves isFirstLoad true.
                if (isFirstLoad && villages != null && villages.size() > 0) {
                    isFirstLoad = false;
                    listView.addTopView(headerView);// 添加顶部统计信息
                    listView.setRefreshEnabled(true);
                    showList();// 如果有数据就显示列表
                    if (!ConnectionUtil.isWifiConnected(activity)) {
                        NetworkTipUtil.show(activity);
                    }
                } else if (!isFirstLoad) {
                    showList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @描述:根据是否登录显示／隐藏换金符号
     */
    @Override
    public void refreshLoginState() {
        // This can be called before createContentView has found the views.
        if (moneyImageView != null) {
            if (!LoginUtil.isLoggedIn()) {
                moneyImageView.setVisibility(View.VISIBLE);
            } else {
                moneyImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            moneyImageView.setVisibility(View.GONE);
        }
    }

}
