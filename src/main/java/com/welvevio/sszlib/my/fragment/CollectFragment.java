/*
 * Shows a paged list of the user's favorites of one type, taken from the "type" argument, with
 * pull-to-refresh and load-more. The root view is built once and reused across onCreateView calls.
 * The first build wires the views and listeners, creates an empty list shared with the adapter,
 * and loads page 1 with a dialog. pageNumber is the shared cursor: refresh and retry reset it to
 * 1, load-more advances it, and a failed request steps it back from later pages. onResponseResult
 * uses it to decide whether to replace or append rows, and toggles the empty and no-network
 * layouts from the response and the current list size.
 */
package com.welvevio.sszlib.my.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.my.adapter.CollectAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.template.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends BaseRequestFragment implements OnRefreshListener {
    // 页面控件声明
    private View rootView;
    private CollectAdapter adapter;
    private RefreshListView mListView;
    // 页面零时数据声明
    private List<FavoriteInfo> favoriteInfoList;
    // 页面传输数据声明
    private int type = 0;
    private int pageNumber = 1;
    private View noContentLayout;
    private View noNetworkLayout;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.my_colletct_fragment, null);
            // 初始化界面控件
            initView();
            // 初始化监听
            setupListeners();
            // 初始化界面数据
            setupData();
            requestData(true);
        } else {
            // On later calls the cached root is still attached to its previous parent. It must be
            // detached before it is returned, because a view that already has a parent cannot be
            // added to a new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        showNavigationBar(false);
        return rootView;
    }

    private void setupData() {
        // getArguments() is used directly, so the fragment must be created with arguments holding
        // "type".
        type = getArguments().getInt("type");
        favoriteInfoList = new ArrayList<FavoriteInfo>();
        adapter = new CollectAdapter(mContext, favoriteInfoList, type);
        mListView.setAdapter(adapter);
    }

    private void setupListeners() {
        mListView.setOnRefreshListener(this);
        // The fragment's own onClick treats a tap on the no-network layout as a retry.
        noNetworkLayout.setOnClickListener(this);
    }

    private void initView() {
        mListView = (RefreshListView) rootView.findViewById(R.id.mListView);
        noContentLayout = rootView.findViewById(R.id.noContentLayout);
        noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        pageNumber = 1;
        requestData(false);
    }

    @Override
    public void onLoadMoreData() {
        // The page number is rolled back if the load-more request fails.
        pageNumber += 1;
        requestData(false);
    }

    private void requestData(boolean isShowDialog) {
        // Example: type 2 on page 3 gives the path "/favorite/myfavorites/2/3", which CommonUtils
        // turns into the full address.
        String url = CommonUtils.getRequestAddressUrl(String.format("/favorite/myfavorites/%1$s/%2$s", type, pageNumber));
        LogUtils.d("url=" + url);
        sendRequest(Request.Method.GET, url, null, isShowDialog);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        try {
            String result = jsonObject.getString("result");
            // An empty result string shows the empty layout and leaves the list untouched.
            if (StringUtils.isEmpty(result)) {
                noContentLayout.setVisibility(View.VISIBLE);
                mListView.onRefreshFinish();
                return;
            }
            List<FavoriteInfo> listData = GsonTools.getObjects(result, FavoriteInfo.class);
            // ①：第一次查询数据为空，显示没有数据界面
            if ((favoriteInfoList != null && favoriteInfoList.size() <= 0) && (listData == null || listData.size() <= 0)) {
                noContentLayout.setVisibility(View.VISIBLE);
                mListView.onRefreshFinish();
                return;
            }
            // ②③：第一次查询数据不为空，第二次查询，数据为空或者数据不为空，需要移除老的数据，刷新界面
            mListView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);

            mListView.setPullToRefreshEnable(true);
            mListView.setLoadingMoreEnable(true);
            mListView.onRefreshFinish();
            // Page 1 (first load or refresh) replaces the rows; later pages are appended.
            if (pageNumber == 1) {
                adapter.updateListRemoveOldData(listData);
            } else {
                adapter.updateList(listData);
            }
            // A page shorter than 10 items is taken as the last one: 10 items keep load-more on, 7
            // turn it off.
            if (listData == null || listData.size() < 10) {
                mListView.setLoadingMoreEnable(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        failOperate();
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        failOperate();
    }

    private void failOperate() {
        mListView.onRefreshFinish();
        // Page 1 is never decremented, so a failed first load or refresh is retried as page 1.
        if (pageNumber > 1) {
            pageNumber -= 1;
        }
        // Existing rows stay visible on failure; the no-network layout appears only over an empty
        // list.
        if (favoriteInfoList.size() <= 0) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the shared list, redraws, and shows the empty layout; pageNumber is left unchanged.
     */
    public void clearData() {
        favoriteInfoList.clear();
        adapter.notifyDataSetChanged();
        noContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.noNetworkLayout) {
            // A retry starts over from the first page and shows a progress dialog.
            pageNumber = 1;
            requestData(true);
        }
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
        // Reloads the current pageNumber after the base class handles the login error.
        requestData(true);
    }
}
