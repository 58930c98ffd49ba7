/*
 * Shows one ranking board (total, monthly or weekly, chosen by pageNumber) in a pull-to-refresh
 * list, plus a panel with a logged-in user's own rank. The root view is inflated once and reused
 * across onCreateView calls. Each call runs updateMyRankLayout, which requests data again only
 * when no load has succeeded yet or the login state or user name has changed. requestRankList
 * posts a GraphQL query, and onResponseResult parses the RankInfo list for updatePage, which
 * splits off the user's own row, fills the panel and passes the rest to the adapter. Timeouts and
 * network failures end in dataOperateFail.
 */
package com.welvevio.sszlib.ranklist.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.RoundImageView;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.ranklist.adapter.RankAdapter;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.rank.RankInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankListBaseFragment extends BaseRequestFragment {

    private BaseListAdapter<RankInfo> adapter;
    private RefreshListView mListView;
    private TextView myRankTextView;
    private TextView myTaskNumberTextView;
    private TextView myTaskLevelTextView;
    private RoundImageView myRoundImageView;
    private View myRankLayout;
    private View noContentLayout;
    private View noNetworkLayout;
    private View vRankListFooterTemp;
    private View rootView;

    private TextView tvRankHint;//说明 查看 总量 / 本月排行/ 本周排行榜
    /**
     * Sent unchanged as the query's type argument; for example, 1 gives (type:1).
     */
    private int pageNumber = 0;//排行榜类型，0表示总排行榜，1表示本月排行榜，2表示本周排行榜，默认total
    /**
     * Backing list given to the adapter; dataOperateFail and showNetworkFailView test it for
     * emptiness.
     */
    private List<RankInfo> rankList = new ArrayList<RankInfo>();
    /**
     * Name of the logged-in user when data was last requested, compared by updateMyRankLayout with
     * the current one.
     */
    private String username;


    /**
     * Set once updatePage receives a non-empty page; until then every updateMyRankLayout call
     * requests again.
     */
    private boolean isSuccess = false;
    /**
     * Login state read when the fragment object is built, updated by updateMyRankLayout after it
     * acts on a change.
     */
    private boolean isLogin = AppUserManager.isLogin();


    /**
     * Leaves pageNumber at 0, the total board.
     */
    public RankListBaseFragment() {

    }

    public RankListBaseFragment(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    /**
     * Views, adapter and listeners are set up only on the first call. Later calls detach the kept
     * root view from its old parent before returning it, and updateMyRankLayout runs every time to
     * decide whether to reload.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ranklist_base_fragment, null);
            initView();
            setupData();
            setupListeners();
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        updateMyRankLayout();
        showNavigationBar(false);
        return rootView;
    }

    private void setupListeners() {
        // Pulling down reloads the board without a progress indicator; loading more rows does
        // nothing.
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestRankList(false);
            }

            @Override
            public void onLoadMoreData() {

            }
        });
        noNetworkLayout.setOnClickListener(this);

    }

    private void setupData() {
        adapter = new RankAdapter(mContext, rankList);
        mListView.setAdapter(adapter);

        // Records who is logged in at setup, so updateMyRankLayout can detect a switch of account
        // later.
        if (AppUserManager.getLoginUserInfo() != null) {
            username = AppUserManager.getLoginUserInfo().getUserName();
        }

    }

    //获取头像路径
    private void getHeaderImage(String strUrl) {
        VolleyTools.sendBitmapRequest(strUrl, new VolleyTools.BitmapNetworkListener() {
            @Override
            public void onResponse(Bitmap result) {
                LogUtils.d("result=" + result.toString());
                myRoundImageView.setImageBitmap(result);
            }
        });
    }


    /**
     * Builds the query from RankInfo with an argument such as (type:2) for the weekly board,
     * converts it to JSON and posts it to the GraphQL endpoint. If the JSON conversion throws, the
     * request is still sent with a null body.
     */
    private void requestRankList(boolean showProgress) {
        String tempData = String.format("(type:%1$s)", pageNumber);
        String url = CommonUtils.getRequestAddressUrl("/graphql/wVegaGraphQL");
        SSZQuery sszQuery = new SSZQuery();
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(RankInfo.class, tempData));

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(Request.Method.POST, url, jsonObject, showProgress);

    }

    private void initView() {
        noContentLayout = rootView.findViewById(R.id.noContentLayout);
        noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
        mListView = (RefreshListView) rootView.findViewById(R.id.mListView);
        View vHeader = View.inflate(mContext, R.layout.rank_item_header, null);
        tvRankHint = (TextView) vHeader.findViewById(R.id.tvRankHint);
        mListView.addCustomHeaderView(vHeader);

        View vFooter = View.inflate(mContext, R.layout.ranklist_footer_view, null);
        mListView.addFooterView(vFooter);
        vRankListFooterTemp = vFooter.findViewById(R.id.vRanklistFooterTemp);

        myRankTextView = (TextView) rootView.findViewById(R.id.myRankTextView);
        myRoundImageView = (RoundImageView) rootView.findViewById(R.id.myRoundImageView);
        myTaskNumberTextView = (TextView) rootView.findViewById(R.id.myTaskNumTextView);
        myTaskLevelTextView = (TextView) rootView.findViewById(R.id.myTaskLevelTextView);
        myRankLayout = rootView.findViewById(R.id.myRankLayout);
    }

    @Override
    protected void onResponseResult(JSONObject result, int requestCode) {
        try {
            // The response's result field is a JSON string. It is parsed into a map, and its
            // RankInfo entry is serialised again and read back as a RankInfo list.
            String response = result.getString("result");
            Gson gson = new Gson();
            Map<String, Object> resultMap = gson.fromJson(response, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            String rankInfoStr = GsonTools.getJsonString(resultMap.get("RankInfo"));
            List<RankInfo> rankInfos = GsonTools.getObjects(rankInfoStr, RankInfo.class);

            updatePage(rankInfos);
            // The panel avatar is loaded after every parsed response, not only when the user
            // changes.
            loadHeader();
        } catch (JSONException e) {
            // Only a JSONException is caught here; it ends the refresh and falls back as on a
            // network failure.
            e.printStackTrace();
            mListView.onRefreshFinish();
            dataOperateFail();
        }
    }

    //根据排行榜级别设置 奖励列表
    private List<RankInfo> doRankInfo(int selected, List<RankInfo> tempList) {
        // Gives each row a coin prize that drops by a fixed step per place. Total starts at 240
        // and drops by 10 (240, 230, 220), month starts at 140 and drops by 10, and week starts at
        // 60 and drops by 5 (60, 55, 50). Values are written into the passed objects and keep
        // falling past zero; for example, the 26th total row gets -10. Any other selected value
        // leaves prizes unchanged, and a null list gives null.
        List<RankInfo> list;
        int allValue = 240;
        int sessionValue = 140;
        int weekValue = 60;
        if (tempList == null) {
            list = null;
        } else {
            list = new ArrayList<RankInfo>();
            for (int i = 0; i < tempList.size(); i++) {
                if (selected == 0) {
                    tempList.get(i).setSszCoin(allValue);
                    allValue -= 10;
                } else if (selected == 1) {
                    tempList.get(i).setSszCoin(sessionValue);
                    sessionValue -= 10;
                } else if (selected == 2) {
                    tempList.get(i).setSszCoin(weekValue);
                    weekValue -= 5;
                }
                list.add(tempList.get(i));
            }
        }

        return list;
    }

    /**
     * Shows the content view and ends the refresh first, then switches to the empty view if the
     * page has no rows. For a logged-in user the first row is taken as the user's own entry. With
     * an empty rank string the panel is hidden and that row stays in the list; otherwise it is
     * removed and fills the panel. The isAdded checks guard every getString and getResources call.
     */
    private void updatePage(List<RankInfo> pageList) {
        showContentSuccessView();
        mListView.onRefreshFinish();
        if (pageList == null || pageList.size() < 1) {
            showContentFailView();
            return;
        }
        if (isAdded()) {
            if (pageNumber == 0) {
                tvRankHint.setText(getString(R.string.rank_item_all));
            } else if (pageNumber == 1) {
                tvRankHint.setText(getString(R.string.rank_item_month));
            } else if (pageNumber == 2) {
                tvRankHint.setText(getString(R.string.rank_item_week));
            }
        }
        mListView.setPullToRefreshEnable(true);
        if (AppUserManager.isLogin()) {
            RankInfo myRankInfo = pageList.get(0);
            if (StringUtils.isEmpty(myRankInfo.getRankStr())) {
                myRankLayout.setVisibility(View.GONE);
                vRankListFooterTemp.setVisibility(View.GONE);
            } else {

                // After this removal pageList may be empty; that case is handled at the end of the
                // method.
                pageList.remove(0);


                myRankLayout.setVisibility(View.VISIBLE);
                vRankListFooterTemp.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    String tempStr = String.format(getString(R.string.ranklist_myrank), myRankInfo.getRankStr());
                    Spannable contentStyleStr = TextViewStyleUtils.updateTextSize(tempStr,
                            getResources().getDimensionPixelSize(R.dimen.f_16),
                            ContextCompat.getColor(mContext, R.color.textcolor_red), 4,
                            tempStr.length());
                    myRankTextView.setText(contentStyleStr);
                }
                String count;
                if (AppConstant.APP_ID == 2) {
                    count = String.valueOf(myRankInfo.getTotalBonus());
                } else {
                    count = String.valueOf(myRankInfo.getDoneNum());
                }
                String tempTotalStr = "";
                String tempStr = "";
                // For example, grade 3 with the name "Expert" gives "LV3 Expert"; levelValueStr is
                // the growth value as text.
                String levelTypeStr = "LV" + myRankInfo.getGrade() + " " + myRankInfo.getGradeName();
                String levelValueStr = "" + myRankInfo.getGrowth();
                if (isAdded()) {
                    // Start offset handed to updateTextSize for the count line, with the string's
                    // length as the end. It differs by APP_ID and board; for example, the monthly
                    // board uses 6 with APP_ID 2 and 9 otherwise. It stays 1 for an unknown
                    // pageNumber.
                    int numberPosition = 1;
                    if (pageNumber == 0) {
                        tempTotalStr = String.format(getString(R.string.ranklist_mytasknum_total), count);
                        tempStr = String.format(getString(R.string.rankList_myMessage), levelTypeStr,
                                getString(R.string.rankList_total), levelValueStr);

                    } else if (pageNumber == 1) {
                        tempTotalStr = String.format(getString(R.string.ranklist_mytasknum_month), count);
                        tempStr = String.format(getString(R.string.rankList_myMessage), levelTypeStr,
                                getString(R.string.rankList_month), levelValueStr);

                    } else if (pageNumber == 2) {
                        tempTotalStr = String.format(getString(R.string.ranklist_mytasknum_week), count);
                        tempStr = String.format(getString(R.string.rankList_myMessage), levelTypeStr,
                                getString(R.string.rankList_week), levelValueStr);

                    }
                    if (AppConstant.APP_ID == 2) {
                        if (pageNumber == 0) {
                            numberPosition = 4;
                        } else if (pageNumber == 1) {
                            numberPosition = 6;
                        } else if (pageNumber == 2) {
                            numberPosition = 5;
                        }
                    } else {
                        if (pageNumber == 0) {
                            numberPosition = 7;
                        } else if (pageNumber == 1) {
                            numberPosition = 9;
                        } else if (pageNumber == 2) {
                            numberPosition = 9;
                        }
                    }

                    Spannable totalStyleStr = TextViewStyleUtils.updateTextSize(tempTotalStr,
                            getResources().getDimensionPixelSize(R.dimen.f_16),
                            ContextCompat.getColor(mContext, R.color.textcolor_red), numberPosition,
                            tempTotalStr.length());


                    myTaskNumberTextView.setText(totalStyleStr);

                    // Two offset pairs: the first spans levelTypeStr.length() characters from
                    // offset 4, and the second covers the last levelValueStr.length() characters.
                    // With "LV3 Expert", growth "120" and a 30-character string, these are 4 to 14
                    // and 27 to 30.
                    Spannable contentStyleStrLevel = TextViewStyleUtils.updateTextSize(tempStr,
                            getResources().getDimensionPixelSize(R.dimen.f_16),
                            ContextCompat.getColor(mContext, R.color.textcolor_red), 4,
                            levelTypeStr.length() + 4, tempStr.length() - levelValueStr.length(), tempStr.length());


                    myTaskLevelTextView.setText(contentStyleStrLevel);
                }

            }
        }

        // Marked successful even when the user's own row was the only one, which leaves the list
        // empty below.
        isSuccess = true;
        if (pageList.size() > 0) {
            showContentSuccessView();
            adapter.updateListRemoveOldData(pageList);
        } else {
            showContentFailView();
        }
    }

    /**
     * Timeouts and network failures both end in dataOperateFail after the base class's own
     * handling.
     */
    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        dataOperateFail();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        dataOperateFail();
    }

    /**
     * With no rows yet, the no-network view replaces the list; rows already shown stay, and only
     * the refresh ends.
     */
    private void dataOperateFail() {
        if (rankList.size() <= 0) {
            showNetworkFailView();
        } else {
            mListView.onRefreshFinish();
            showContentSuccessView();
        }
    }

    /**
     * Returns early when a load has succeeded, the login state matches the stored one and the user
     * name is unchanged; a null on either side counts as unchanged. A login-state change reloads
     * on login but only hides the panel on logout, without a request. Otherwise, such as before
     * any successful load or after a switch of user, the stored name is refreshed and the board is
     * requested with progress.
     */
    public void updateMyRankLayout() {

        if (isSuccess && isLogin == AppUserManager.isLogin() &&
                (username == null || AppUserManager.getLoginUserInfo() == null ||
                        username.equals(AppUserManager.getLoginUserInfo().getUserName()))) {
            return;
        }

        if (isLogin != AppUserManager.isLogin()) {//登录状态发生变化
            if (AppUserManager.isLogin()) {
                if (AppUserManager.getLoginUserInfo() != null) {
                    username = AppUserManager.getLoginUserInfo().getUserName();
                }
                requestRankList(true);
            } else {
                myRankLayout.setVisibility(View.GONE);
                vRankListFooterTemp.setVisibility(View.GONE);

            }

            isLogin = AppUserManager.isLogin();
        } else {

            if (AppUserManager.isLogin() && AppUserManager.getLoginUserInfo() != null) {
                username = AppUserManager.getLoginUserInfo().getUserName();
            } else {
                // A logged-out user leaves username null, which the early-return test treats as a
                // match.
                username = null;
            }

            requestRankList(true);
        }

    }

    //加载图像
    private void loadHeader() {
        //头像
        if (AppUserManager.isLogin()) {
            String imageUrlHeader;
            // Only a logged-in user with user info gets a panel avatar: an empty icon URL shows
            // the default image, and any other URL is fetched.
            if (AppUserManager.getLoginUserInfo() != null) {
                imageUrlHeader = AppUserManager.getLoginUserInfo().getIconUrl();
            } else {
                return;
            }
            if (StringUtils.isEmpty(imageUrlHeader)) {
                myRoundImageView.setImageResource(R.drawable.user_default_avater);
                return;
            } else {
                getHeaderImage(imageUrlHeader);
            }
        } else {
            return;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The no-network view retries the request with the progress indicator shown.
        if (id == R.id.noNetworkLayout) {
            requestRankList(true);
        }
    }

    // 显示网络加载失败View
    private void showNetworkFailView() {
        // Does nothing while rows exist, so a failed refresh never hides a list already on screen.
        if (rankList == null || rankList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);

            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    // 显示内容为空View
    private void showContentFailView() {
        // Also used when the page held only the user's own entry.
        mListView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);

        noNetworkLayout.setVisibility(View.GONE);
    }

    // 显示内容View
    private void showContentSuccessView() {
        mListView.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);

        noNetworkLayout.setVisibility(View.GONE);
    }

}
