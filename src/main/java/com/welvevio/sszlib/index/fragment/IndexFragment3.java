/*
 * Builds the home tab: a header with a banner carousel and a grid of scene tabs, above a sticky
 * list of tasks that supports pull-to-refresh and loading more pages. The last cached index JSON
 * is read in onCreate and drawn in onCreateView before the first network call. After that,
 * requestIndex records the scene, page, sort order and banner-refresh flag in fields and sends the
 * request. onResponseResult, or one of the failure hooks through dataOperateFail, then reads those
 * same fields in updatePage to choose between replacing rows, appending rows or showing a
 * placeholder row. A separate remote config request sets the snow effect, header tabs, search hint
 * and map task types. mHandler shows the search hint, hides the snow view and opens the recommend
 * page.
 */
package com.welvevio.sszlib.index.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ScreenObserver;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.flashview.FlashView;
import com.welvevio.libs.widget.flashview.listener.FlashViewListener;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.home.vo.TabInfoVO;
import com.welvevio.sszlib.index.activity.IndexSearchActivity;
import com.welvevio.sszlib.index.activity.MapActivity;
import com.welvevio.sszlib.index.activity.RecommendActivity;
import com.welvevio.sszlib.index.adapter.IndexAdapter3;
import com.welvevio.sszlib.index.adapter.IndexAdapter3.ViewHolder;
import com.welvevio.sszlib.index.adapter.IndexHeaderAdapter;
import com.welvevio.sszlib.index.utils.TaskTypeUtils;
import com.welvevio.sszlib.index.view.SnowView;
import com.welvevio.sszlib.index.vo.SearchInfoVO;
import com.welvevio.sszlib.multitask.activity.DynamicActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.BeanUtils;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.MaskUtils;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.ViewUtils;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.LocationDialog;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersListView;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersListView.DisplayMode;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.base.IndexInfo;
import com.welvevio.vega.model.base.IndexInfo.Slice;
import com.welvevio.vega.model.base.IndexInfo.TaskVO;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.task.SceneType;
import com.welvevio.vega.model.user.RedDot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：首页
 */
@SuppressWarnings("unused")
public class IndexFragment3 extends BaseTabFragment implements StickyListHeadersListView.OnHeaderClickListener, OnClickListener, OnItemClickListener {

    /**
     * Column count for the scene-tab grid, applied in setupHeadView.
     */
    private static final int NUMBER_LINE = 4;
    private FlashView flashView;
    CoexitGridView headerGridView;
    private StickyListHeadersListView mListView;
    private LinearLayout noNetworkLayout;

    private View vIndexStickyNavigationBg;
    private RelativeLayout rlIndexStickyNavigation;
    Animation mShowAction, mHiddenAction;
    private IndexHeaderAdapter headerAdapter;

    /**
     * flashList keeps the whole slice list from the last banner refresh. arrayList keeps only the
     * type-1 slices, in banner order, so the position from a banner click indexes straight into
     * it.
     */
    private List<Slice> flashList = new ArrayList<Slice>();
    private List<Slice> arrayList = new ArrayList<Slice>();
    /**
     * Holds only the rows of the most recent page, not the whole list. Its size decides whether
     * load-more stays enabled and how many preload placeholders are shown.
     */
    private List<TaskVO> taskVoList = new ArrayList<TaskVO>();
    /**
     * Scene types for map mode, filled from the remote config and passed whole to MapActivity.
     */
    private ArrayList<SearchInfoVO> mapTaskType = new ArrayList<SearchInfoVO>();
    /**
     * Header tabs built from resource arrays in initData. Grid positions index into this list, so
     * index and lastIndex are positions here.
     */
    private List<TabInfoVO> headerList = new ArrayList<TabInfoVO>();


    /**
     * Measured height of the sticky navigation bar. onScroll uses it as list top padding and to
     * work out how far the header can scroll before the bar turns opaque.
     */
    private int titleHeight;


    /*true开启雪花特效,false 关闭雪花特效*/
    private boolean isShowSnow;
    private SnowView snowView;
    private static final int SNOW = 1;
    private String snowUrl;

    /**
     * info is the index parsed from preferences and is only used for the first draw. mInfo is the
     * latest network response, which setPreloadView checks before showing placeholders.
     */
    private IndexInfo info;
    private IndexInfo mInfo;
    /**
     * Scene id of the current request. The response is cached only while this is -1, its starting
     * value.
     */
    private int mScene = -1;
    /**
     * Page of the request in flight. Failure handlers decrement it so a failed load-more retries
     * the same page.
     */
    private int mCurPage = 1;
    private int mOrderType = 1;
    // 刷新头部的首页图页
    private boolean blIsRefreshTopGalley = true;
    /**
     * Grid position of the selected tab and of the one selected before it. updateSelectedState
     * needs both to clear the old highlight.
     */
    private int index = DEFAULT_INDEX;
    private int lastIndex = DEFAULT_INDEX;
    //来记录每次更新页面
    private boolean isUpdate;
    /**
     * Request codes passed to sendRequest and returned in onResponseResult and the failure hooks.
     * The red-dot request uses the literal 17 instead.
     */
    public static final int REQUEST_INDEX = 1;
    public static final int REQUEST_GET_GOV_INFO = 2;
    /**
     * Placeholder templateId values put on fake TaskVO rows: NULL for an empty first page, ERROR
     * for a failed first page, SEARCH for the preload rows shown while a new sort loads.
     */
    public static final int INDEX_DATA_NULL = -11;
    public static final int INDEX_DATA_ERROR = -12;
    public static final int INDEX_DATA_SEARCH = -13;

    private static final int DEFAULT_INDEX = 0;

    /**
     * Header view added above the list. onScroll reads its top padding when item 1 is not the
     * first visible item.
     */
    View mHeadView;
    int headViewHeight;

    Button adq_leftButton;
    Button adq_rightButton;
    Intent mIntent;

    //控制是否显示推荐页
    private boolean blVisibleRecommendDialog = true;
    //控制是否显示第一次进入的ＲｅｃｏｍｍｅｎｄＡｃｔｉｖｉｔｙ
    private boolean blRecommendDialogFirstVisible = true;
    /**
     * Remembered by judgeLocationStatus and read by the location listener, which re-requests the
     * index once a location arrives.
     */
    private boolean isShowLoadingDialogForUpdateLocation = true;
    /**
     * Allows the snow effect on a response only until the user refreshes, sorts, switches tab or
     * the snow timer fires.
     */
    private boolean isFirst = true;

    //推荐保存提示页图image，如果有图片src 则弹出首页推荐位
    ArrayList<Slice> mRecommendPics = new ArrayList<Slice>();

    private IndexAdapter3 adapter;
    /**
     * Message code for the search hint. It differs from SNOW (1), so a message with what 0 falls
     * through to the recommend-page branch.
     */
    final int INDEX_SEARCH_KEY = 3;
    LinearLayout searchLayout;
    TextView searchNameEditText;

    private ImageView signRedDot;//签到红点

    /**
     * Receives three kinds of message: the search hint from the remote config, the delayed
     * snow-hide, and what 0 from showRecommendActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INDEX_SEARCH_KEY) {
                String str = msg.obj.toString();
                searchNameEditText.setHint(str);
            } else if (msg.what == SNOW) {
                snowView.setVisibility(View.GONE);
                isFirst = false;
            } else if (AppConstant.APP_ID != 2 && !((HomeActivity) getActivity()).isNormalUpdate() && (mRecommendPics != null && mRecommendPics.size() > 0 && ((HomeActivity) getActivity()).getCurrentIndex() == 0)) {
                Intent mIntent = new Intent(getActivity(), RecommendActivity.class);
                mIntent.putExtra("INDEX_RECOMMEND_PICS", mRecommendPics);
                startActivity(mIntent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the cache before any view exists so onCreateView can draw the last known data at
        // once.
        getIndexData();
    }

    private void getIndexData() {
        // Holds an empty string when nothing was ever saved. In that case info stays null and
        // onCreateView skips the first draw.
        String result = SharedPreferencesData.getInstance().getString("INDEX_INFO_DATA", "");
        if (!StringUtils.isEmpty(result)) {
            info = GsonTools.getObject(result, IndexInfo.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View mainView = inflater.inflate(R.layout.index_fragment3, null);
        // initData must run first: setupViews builds headerAdapter over headerList, and the later
        // headerList.get(0) calls need it to be non-empty.
        initData();
        setupViews(mainView);

        // Runs after setupViews because its response handler writes into headerAdapter.
        updateIndexIcon();//更新图标

        setupListeners();
        // Draws the cached index before the network call, so the user sees old content instead of
        // an empty list.
        if (info != null)
            updatePage(info);
        if (AppUserManager.isLogin()) {
            AppUserManager.setIsFirst(false);
            if (!AppUserManager.isHaveUserInfo()) {// 如果内存没有用户信息，获取用户信息
                AppUserManager.getCacheUserInfo();
            }
        }

        // The first request targets the first tab's scene, with page 1, order type 1 and a banner
        // refresh.
        mScene = headerList.get(0).getTabId();
        requestIndex(true, mScene, 1, 1, true);
        UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_TASK_TYPE_SEARCH", headerList.get(0).getTabName());
        // index and lastIndex are both 0 here, so this clears and then sets the choice on tab 0,
        // and resets the sort button.
        updateSelectedState(index, lastIndex);

        // Prompts to enable GPS when it is off, unless the home activity reports a normal update.
        if (!GpsUtils.isOPen(mContext) && !((HomeActivity) getActivity()).isNormalUpdate()) {
            LocationDialog.showLocationDialog(mContext);
        }

        // The guide mask is shown on a first visit when this is not a normal update or no
        // FIRST_PAGE_TYPE value was saved. It also turns off the recommend page so the two do not
        // stack.
        if (AppInfoUtils.isFirstVisibleDiv(mContext, "FIRST_PAGE_TYPE")) {
            int lastVersion = SharedPreferencesData.getInstance().getInt("FIRST_PAGE_TYPE", 0);
            if (!((HomeActivity) getActivity()).isNormalUpdate() || lastVersion == 0) {
                if (AppConstant.APP_ID != 2) {
                    blVisibleRecommendDialog = false;
                    MaskUtils.showIndexMask(mContext, mHandler);
                }
            }
        }

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("------index onStart");
        // Refreshes only the login button and badge count here; red dots and data are reloaded
        // only after a login result.
        loginOperation(false);
        smoothUp();

        // When the app reports it is not active, the index is reloaded at once if the home tab is
        // showing; otherwise isUpdate defers the reload to onHiddenChanged.
        boolean isActive = ((App) getActivity().getApplication()).isActive();
        LogUtils.e("isActive = " + isActive);
        if (!isActive) {
            if (((HomeActivity) getActivity()).getCurrentIndex() == 0) {
                requestIndex(true, mScene, mCurPage, mOrderType, true);
            } else {
                isUpdate = true;
            }
        }
    }

    private void showRecommendActivity() {
        // Goes on only when the home activity's temporary text view is empty.
        String data = "" + ((TextView) getActivity().findViewById(R.id.homeTempTextView)).getText();
        if (StringUtils.isEmpty(data)) {
            boolean isScreenLocked = ScreenObserver.isScreenLocked(getActivity());
            LogUtils.d("------index " + "屏幕是否被锁定：" + isScreenLocked + " blVisibleRecommendDialog:" + blVisibleRecommendDialog + " blRecommendDialogFirstVisible:" + blRecommendDialogFirstVisible + " isNormalUpdate:" + !((HomeActivity) getActivity()).isNormalUpdate());
            if (AppConstant.APP_ID != 2 && blVisibleRecommendDialog && blRecommendDialogFirstVisible && !((HomeActivity) getActivity()).isNormalUpdate()) {
                blRecommendDialogFirstVisible = false;
                // Clearing blRecommendDialogFirstVisible first makes this fire at most once per
                // fragment instance. The empty message reaches the final handler branch, which
                // runs its own checks.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.d("------index onResume");

        // Uses the preference isShowSignRed, default true, to allow the badge, and the red-dot
        // manager to decide whether it shows.
        if (SharedPreferencesData.getInstance().getBoolean("isShowSignRed", true)) {
            signRedDot.setVisibility(RedDotManagerUtils.getInstance().isShowSignRedDot() ? View.VISIBLE : View.GONE);
        } else {
            signRedDot.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    // 用于在未登录的状态下调接口时要回到第一个位置
    private void smoothUp() {
        // After a logout, the scroll to the top waits 50 ms and clears the logout flag then, while
        // page 1 of the current scene is requested at once.
        if (((HomeActivity) getActivity()).isLogout()) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) getActivity()).setLogout(false);
                    mListView.setSelection(0);
                }
            }, 50);
            startLoadingData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //判断是否需要请求数据
        if (!hidden && isUpdate) {
            isUpdate = false;
            requestIndex(true, mScene, 1, 1, true);
        }
        if (hidden) {
            // The snow view is hidden whenever the tab is hidden, even if its timer has not fired
            // yet.
            snowView.setVisibility(View.GONE);
        }
        if (!hidden) {
            // 如果是第一次加载首页就刷新
            if (AppUserManager.isFirstIndex()) {
                requestIndex(true, mScene, 1, 1, true);
            }
        }
    }

    private void setupViews(View view) {
        LogUtils.e("getIndexData setupViews");
        // isLoad is an inherited flag; updateRequestData does nothing until it is set here.
        isLoad = true;
        showNavigationBar(false);

        snowView = (SnowView) view.findViewById(R.id.snowView);
        snowView.setVisibility(View.GONE);

        mShowAction = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_action);
        mHiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hidden_action);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.noNetworkLayout);
        mListView = (StickyListHeadersListView) view.findViewById(R.id.mListView);
        rlIndexStickyNavigation = (RelativeLayout) view.findViewById(R.id.rlIndexStickyNavigation);
        vIndexStickyNavigationBg = view.findViewById(R.id.vIndexStickyNavigationBg);
        // Measures the bar before layout so titleHeight is known before the first scroll event.
        ViewUtils.MoreMeasureScrapChild(rlIndexStickyNavigation);
        titleHeight = rlIndexStickyNavigation.getMeasuredHeight();

        adq_leftButton = (Button) view.findViewById(R.id.adq_leftButton);
        adq_leftButton.setOnClickListener(this);
        adq_rightButton = (Button) view.findViewById(R.id.adq_rightButton);
        adq_rightButton.setOnClickListener(this);

        signRedDot = (ImageView) view.findViewById(R.id.ivSignRedDot);

        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
        searchNameEditText = (TextView) view.findViewById(R.id.searchNameEditText);

        mHeadView = View.inflate(mContext, R.layout.index_headview3, null);

        // The header height is measured the same way, before it joins the list.
        ViewUtils.MoreMeasureScrapChild(mHeadView);
        headViewHeight = mHeadView.getMeasuredHeight();
        LogUtils.d("****** headViewHeight:" + headViewHeight + " titleHeight:" + titleHeight);

        setupHeadView(mHeadView);

        adapter = new IndexAdapter3(mContext, new ArrayList<TaskVO>());
        // Row click handler. It works out the TaskVO from the position stored in the row's
        // ViewHolder tag and acts only when a network connection exists.
        adapter.setmItemClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationTrackManager.addOperate(getActivity(), mListView.getId());

                ViewHolder viewHolder = (ViewHolder) v.getTag();
                TaskVO taskVo = adapter.getItem(viewHolder.mPos);

                if (taskVo != null) {
                    if (NetWorkUtils.isConnectNetWork(mContext)) {

                        // Sets the component name on the shared React manager before navigating:
                        // TaskList for child tasks with a parent id, detail otherwise.
                        if (taskVo.getParentId() > 0) {
                            WelvevioReactManager.getInstance().setComponentName("TaskList");
                        } else {
                            WelvevioReactManager.getInstance().setComponentName("detail");
                        }
                        // Types 1 and 3 open the task screens. Type 2 follows a redirect parsed
                        // from its params JSON, and only when params are non-empty. Any other type
                        // does nothing.
                        if (taskVo.getType() == 1 || taskVo.getType() == 3) {
                            goNextActivity(taskVo);
                        } else if (taskVo.getType() == 2 && !StringUtils.isEmpty(taskVo.getParams())) {
                            RedirectParam redirectParam = GsonTools.getObject(taskVo.getParams(), RedirectParam.class);
                            CommonSwitchUtils.switchActivity(mContext, redirectParam, false);
                        }
                    } else {
                        showNetWorkFailMessage(mContext);
                    }
                }
            }
        });

        adapter.setmRefreshClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the city is unknown, this starts a location update and sends no request;
                // the location listener then requests page 1.
                if (judgeLocationStatus(true)) {
                    requestIndex(true, mScene, 1, mOrderType, true);
                }
            }
        });

        mListView.setOnHeaderClickListener(this);
        // The header must be added before setAdapter so it sits above the task rows.
        mListView.addHeaderView(mHeadView);
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setAdapter(adapter);
        mListView.setPullToRefreshEnable(true);
        mListView.setLoadingMoreEnable(true);
        // Starts with the distance sort highlighted, to match the initial order type of 1.
        mListView.setBtnSelectedState(StickyListHeadersListView.ORDER_BY_DISTANCE);
        // 不显示下拉悬浮框
        mListView.setIsVisibleHideView(false);
    }

    // 从阿里云获取首页图标
    private void updateIndexIcon() {
        // 只在网络连接正常的情况下获取
        if (NetWorkUtils.isConnectNetWork(mContext))
        {
            // Fetches a JSON config file from the upload manager's server path and applies each
            // key it finds.
            String url = FileUploadManager.getInstance().getALiYunServerPath("/config/android/icon/conf.json");
            LogUtils.d("url=========" + url);
            VolleyTools.sendStringRequest(Request.Method.GET, url, new VolleyTools.StringNetworkListener() {

                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    // An empty body leaves all current settings unchanged.
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("isShowSnow")) {
                                isShowSnow = jsonObject.getBoolean("isShowSnow");
                            }
                            if (jsonObject.has("snowUrl")) {
                                snowUrl = jsonObject.getString("snowUrl");
                            }

                            if (jsonObject.has("indexIcons")) {
                                List<TabInfoVO> tempList = new ArrayList<TabInfoVO>();
                                String indexIcons = jsonObject.getString("indexIcons");
                                JSONArray jsonArray = new JSONArray(indexIcons);
                                // Each icon entry needs value, url, urlPress, name and markRedDot.
                                // A missing key throws JSONException, which abandons this list and
                                // every key parsed after it.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = (JSONObject) jsonArray.get(i);
                                        TabInfoVO vo = new TabInfoVO();
                                        vo.setTabId(json.getInt("value"));
                                        vo.setImageUrl(json.getString("url"));
                                        vo.setChoiceImageUrl(json.getString("urlPress"));
                                        vo.setTabName(json.getString("name"));
                                        // markRedDot above 0 turns on the tab's hint dot.
                                        vo.setMyHint(json.getInt("markRedDot") > 0);
                                        // The first entry starts selected, matching DEFAULT_INDEX.
                                        if (i == 0) {
                                            vo.setChoice(true);
                                        }
                                        tempList.add(vo);
                                    }
                                }
                                // Runs even when the array is empty, so the adapter then gets an
                                // empty list.
                                headerAdapter.updateListRemoveOldData(tempList);
                            }
                            // The hint text goes through mHandler and is set in handleMessage
                            // under INDEX_SEARCH_KEY.
                            if (jsonObject.has("searchDefault")) {
                                String str = jsonObject.getString("searchDefault");
                                Message msg = new Message();
                                msg.what = INDEX_SEARCH_KEY;
                                msg.obj = str;
                                mHandler.sendMessage(msg);
                            }
                            if (jsonObject.has("mapModeSceneType")) {
                                String str = jsonObject.getString("mapModeSceneType");
                                JSONArray jsonArray = new JSONArray(str);
                                // Clearing only when the key is present keeps the previous map
                                // types if a later config leaves it out.
                                mapTaskType.clear();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = (JSONObject) jsonArray.get(i);
                                        SearchInfoVO vo = new SearchInfoVO();
                                        vo.setId(json.getInt("value"));
                                        vo.setName(json.getString("name"));
                                        // Entries replace any left in mapTaskType by an earlier
                                        // parse.
                                        mapTaskType.add(vo);
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns false and starts a location update on the App when the city is the placeholder that
     * requestIndex uses for no location. Otherwise it returns true. Either way it stores the
     * dialog flag for the location listener.
     */
    private boolean judgeLocationStatus(boolean isShowLoadingDialog) {
        boolean b = true;
        isShowLoadingDialogForUpdateLocation = isShowLoadingDialog;
        if (LocationUtils.getCity().equals("-----")) {
            b = false;
            ((App) getActivity().getApplication()).updateLocation();
        } else {
            b = true;
        }
        return b;
    }

    // 模板详情页面
    private void goNextActivity(TaskVO taskVo) {
        Intent mIntent = new Intent();

        // A positive parent id opens the child-task list in DynamicActivity, along with the
        // current location, sort order, scene type, title and server root. Otherwise the template
        // detail web view opens.
        if (taskVo.getParentId() > 0) {
            mIntent.putExtra("latitude", LocationUtils.getLatitude());
            mIntent.putExtra("longitude", LocationUtils.getLongitude());
            mIntent.putExtra("city", LocationUtils.getCity());
            mIntent.putExtra("orderType", mOrderType);

            mIntent.putExtra("parentId", taskVo.getParentId());
            mIntent.putExtra("sceneType", taskVo.getSceneType());
            mIntent.putExtra("title", taskVo.getName());
            mIntent.putExtra("url", AppConstant.SERVER_URL_ROOT);

            mIntent.setClass(mContext, DynamicActivity.class);
        } else {
            mIntent.putExtra("templateId", taskVo.getTemplateId());
            mIntent.putExtra("taskurl", taskVo.getTaskUrl());
            mIntent.putExtra("isFixedPointGeneralize", taskVo.getMaskingImages());
            // Only type 3 marks the detail page as a newbie guide task.
            mIntent.putExtra("isNewbieGuideTask", taskVo.getType() == 3);

            mIntent.setClass(mContext, DynamicTaskWebviewDetailActivity.class);
        }

        startActivity(mIntent);
    }

    // 头部分四个图标的展示
    private void setupHeadView(View view) {
        flashView = (FlashView) view.findViewById(R.id.flashView);
        headerGridView = (CoexitGridView) view.findViewById(R.id.headerGridView);
        // The grid shares headerList with the adapter and reports clicks to onItemClick.
        headerGridView.setNumColumns(NUMBER_LINE);
        headerAdapter = new IndexHeaderAdapter(mContext, headerList);
        headerGridView.setAdapter(headerAdapter);
        headerGridView.setOnItemClickListener(this);
    }

    // 头部分四个图标的数据
    private void initData() {
        LogUtils.e("getIndexData initData");
        // Tab names, icons and selected icons come from three parallel resource arrays matched by
        // position. A missing icon resource id becomes 0.
        String[] mTextViewArray = getResources().getStringArray(R.array.headTabName);
        TypedArray mImageViewArray = getResources().obtainTypedArray(R.array.headTabImage);
        TypedArray mImageChoiceArray = getResources().obtainTypedArray(R.array.headTabChoiceImage);
        for (int i = 0; i < mTextViewArray.length; i++) {
            TabInfoVO vo = new TabInfoVO();
            // The scene id is found from the tab's name, so the names in headTabName decide which
            // scene each tab requests.
            vo.setTabId(TaskTypeUtils.getSceneIdByTypeName(mTextViewArray[i]));
            vo.setImageId(mImageViewArray.getResourceId(i, 0));
            vo.setChoiceImageId(mImageChoiceArray.getResourceId(i, 0));
            vo.setTabName(mTextViewArray[i]);
            // 默认隐藏红点
            vo.setMyHint(false);
            if (i == DEFAULT_INDEX) {
                vo.setChoice(true);
            }
            headerList.add(vo);
        }
        // TypedArrays are recycled once read; their values are already copied into the TabInfoVO
        // objects.
        mImageViewArray.recycle();
        mImageChoiceArray.recycle();
    }

    private void requestIndex(boolean isShowDialog, int scene, int page, int orderType, boolean isRefreshTopGalley) {
        // These four fields are stored before the call so the response and failure handlers can
        // tell which page, scene and banner mode they belong to.
        mScene = scene;
        mCurPage = page;
        mOrderType = orderType;
        blIsRefreshTopGalley = isRefreshTopGalley;

        String city = LocationUtils.getCity();
        // With no location, the city segment becomes the placeholder. Only banner-refreshing
        // requests also start a location update, without a dialog.
        if (LocationUtils.isNullLocation()) {
            city = "-----";
            if (isRefreshTopGalley) {
                judgeLocationStatus(false);
            }
        }
        // Both gestures are disabled while a request is in flight; updatePage turns them back on.
        mListView.setPullToRefreshEnable(false);
        mListView.setLoadingMoreEnable(false);
        // For scene -1, page 1 and order 1 the path is
        // /template/newIndex/-1/1/<longitude>/<latitude>/1/<city>.
        String url = CommonUtils.getRequestAddressUrl(String.format("/template/newIndex/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s", scene, page, LocationUtils.getLongitude(), LocationUtils.getLatitude(), orderType, city));
        LogUtils.e("onItemClick requestIndex url==" + url);
        LogUtils.e("onItemClick AppConstant.SERVER_URL_ROOT url==" + AppConstant.SERVER_URL_ROOT);
        sendRequest(Request.Method.GET, url, null, false, REQUEST_INDEX);
    }

    // 模拟请求成功前的预加载
    private void setPreloadView(int size) {
        // A single row is padded to two placeholders; any other size is kept, so 7 rows give 7
        // placeholders and 0 gives none.
        if (size == 1) {
            size = 2;
        }
        // Placeholders appear only when the last response held tasks; otherwise the list is left
        // as it is until the response arrives.
        if (mInfo != null && mInfo.getTaskList() != null && mInfo.getTaskList().size() != 0) {
            taskPreList.clear();
            for (int i = 0; i < size; i++) {
                TaskVO taskVo = new TaskVO();
                taskVo.setTemplateId(INDEX_DATA_SEARCH);
                taskPreList.add(taskVo);
                adapter.setHavData(false);
            }
            adapter.updateListRemoveOldData(taskPreList);
        }
    }

    private List<TaskVO> taskPreList = new ArrayList<TaskVO>();

    /**
     * When logged in, the login button is hidden and the badge count, notification plus service
     * numbers, goes to loginCallBack. Only isload, passed after a login result, also loads red
     * dots and reloads the index.
     */
    private void loginOperation(boolean isload) {
        if (AppUserManager.isLogin()) {
            adq_leftButton.setVisibility(View.INVISIBLE);
            if (loginCallBack != null) {
                // Nothing after this runs when loginCallBack is null, so the red-dot and data
                // reloads depend on it.
                loginCallBack.loginSuccess(RedDotManagerUtils.getInstance().getNotificationNumber() + RedDotManagerUtils.getInstance().getServieNumber());
                if (isload) {
                    startRedDot();
                    startLoadingData();
                }
            }
        } else {
            adq_leftButton.setVisibility(View.VISIBLE);
        }
    }

    // 请求首页红点
    private void startRedDot() {
        // Posts a GraphQL query built from the RedDot class's attribute names. If the body fails
        // to build, jsonObject stays null and is still sent.
        String redUrl = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
        SSZQuery sszQuery = new SSZQuery();
        sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(RedDot.class, ""));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 17 sends the response to the red-dot branch of onResponseResult.
        sendRequest(Request.Method.POST, redUrl, jsonObject, false, 17);
    }

    private void startLoadingData() {
        requestIndex(true, mScene, 1, 1, true);
    }

    private void setupListeners() {
        // Pull-to-refresh reloads page 1 and the banner. Load-more asks for the next page without
        // touching the banner. Both keep the current scene and sort.
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                isFirst = false;
                requestIndex(false, mScene, 1, mOrderType, true);
            }

            @Override
            public void onLoadMoreData() {
                isFirst = false;
                // For example, from page 2 this requests page 3. If it fails, the failure hooks
                // put mCurPage back to 2.
                requestIndex(false, mScene, mCurPage + 1, mOrderType, false);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Works out the alpha of the navigation bar background from how far the list
                // header has scrolled.
                if (view != null) {
                    double top = 0;
                    double alpha = 0;
                    double maxHideHeight = 0;
                    // When item 1 is first visible, top is its child's offset, clamped at
                    // maxHideHeight, the offset where only titleHeight of it still shows.
                    if (firstVisibleItem == 1) {
                        top = view.getChildAt(0).getTop();
                        maxHideHeight = -view.getChildAt(0).getMeasuredHeight() + titleHeight;
                        if (top < maxHideHeight) {
                            top = maxHideHeight;
                        }
                    } else {
                        top = mHeadView.getPaddingTop();
                    }

                    // Leaves padding and colour alone while a refresh is running.
                    if (mListView.getCurrentState() == DisplayMode.REFRESHING) {
                        return;
                    }

                    // At the fully scrolled offset, top padding of titleHeight keeps rows below
                    // the opaque bar; otherwise the padding is removed.
                    if (firstVisibleItem == 1) {
                        if (top == maxHideHeight) {
                            mListView.setIsVisibleHideView(true);
                            mListView.setPadding(0, titleHeight, 0, 0);
                        } else {
                            mListView.setIsVisibleHideView(false);
                            mListView.setPadding(0, 0, 0, 0);
                        }
                        // Example: measured height 400, titleHeight 48 give maxHideHeight -352.
                        // top -176 gives alpha 127.5, cast to 127. A positive top gives a negative
                        // alpha, raised to 1.
                        alpha = (top / maxHideHeight) * 255;
                        if (alpha > 255) {
                            alpha = 255;
                        } else if (alpha < 1) {
                            alpha = 1;
                        } else if (alpha == 1 && view.getChildAt(0).getMeasuredHeight() == 0) {
                            alpha = 0;
                        }
                    } else if (firstVisibleItem != 0) {
                        mListView.setIsVisibleHideView(true);
                        mListView.setPadding(0, titleHeight, 0, 0);
                        alpha = 255;
                    } else {
                        mListView.setIsVisibleHideView(true);
                        mListView.setPadding(0, 0, 0, 0);
                        alpha = 0;
                    }

                    // Only app ids 1 and 3 tint the bar; other ids keep its current background.
                    if (AppConstant.APP_ID == 1) {
                        rlIndexStickyNavigation.setBackgroundColor(Color.argb((int) alpha, 250, 78, 55));
                    } else if (AppConstant.APP_ID == 3) {
                        rlIndexStickyNavigation.setBackgroundColor(Color.argb((int) alpha, 6, 88, 165));
                    }
                }
            }
        });

        mListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {

            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                LogUtils.d("====== onStickyHeaderChanged itemPosition:" + itemPosition + " headerId:" + headerId + " - " + l.getmHeaderOffset() + " - " + l.getPaddingTop());
            }
        });

        mListView.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {

            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
                LogUtils.d("====== onStickyHeaderChanged offset:" + offset);
            }
        });

        noNetworkLayout.setOnClickListener(this);

        ((App) getActivity().getApplication()).setLocationListener(new App.LocationListener() {

            @Override
            public void getLocationInfo() {
                requestIndex(isShowLoadingDialogForUpdateLocation, mScene, 1, mOrderType, true);
            }
        });
    }


    private void updatePage(IndexInfo info) {
        if (info != null) {
            // Banner, recommend slices and the type-3 slice are rebuilt only on banner-refreshing
            // requests with a non-empty slice list. Sorting and tab switches keep the current
            // banner.
            if (info.getSliceList() != null && info.getSliceList().size() > 0 && blIsRefreshTopGalley) {
                flashList.clear();
                mRecommendPics.clear();
                arrayList.clear();
                flashList = info.getSliceList();
                ArrayList<String> imageUrls = new ArrayList<String>();
                int len = flashList.size();

                for (int i = 0; i < len; i++) {
                    Slice slice = flashList.get(i);
                    // Each non-empty type must parse as an integer: 1 goes to the banner, 2 to the
                    // recommend pictures, 3 is handed to BeanUtils, and other values are skipped.
                    if (slice != null) {
                        if (!StringUtils.isEmpty(slice.getType())) {
                            // 类型为1是轮播数据
                            if (Integer.parseInt(slice.getType()) == 1) {
                                imageUrls.add(slice.getImageUrl());
                                arrayList.add(slice);
                            } else if (Integer.parseInt(slice.getType()) == 2) {
                                mRecommendPics.add(slice);
                            } else if (Integer.parseInt(slice.getType()) == 3) {
                                BeanUtils.getInstance().setSlice(slice);
                                LogUtils.e("Integer.parseInt(slice.getType()) = " + Integer.parseInt(slice.getType()));
                            }
                        }
                    }
                }
                LogUtils.e("mRecommendPics.size() = " + mRecommendPics.size());
                flashView.setImageUris(imageUrls);

                // Banner taps need a network connection and follow the slice's redirect
                // parameters.
                flashView.setOnPageClickListener(new FlashViewListener() {
                    @Override
                    public void onClick(int position) {
                        if (NetWorkUtils.isConnectNetWork(mContext)) {
                            LogUtils.d("------ " + arrayList.get(position).toString());
                            Slice slice = arrayList.get(position);
                            UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_FLASHVIEW", slice.getName());
                            CommonSwitchUtils.switchActivity(mContext, slice.getParam(), false);
                        } else {
                            showNetWorkFailMessage(mContext);
                        }
                    }
                });

                flashView.setEffect(0);
            }

            // An empty first page shows a single NULL placeholder row. An empty later page appends
            // nothing but marks the adapter as having data.
            taskVoList.clear();
            if (info.getTaskList() == null || info.getTaskList().size() == 0) {
                if (mCurPage == 1) {
                    TaskVO taskVo = new TaskVO();
                    taskVo.setTemplateId(INDEX_DATA_NULL);
                    taskVoList.add(taskVo);
                    adapter.setHavData(false);
                } else {
                    adapter.setHavData(true);
                    taskVoList = new ArrayList<TaskVO>();
                }
            } else {
                adapter.setHavData(true);
                taskVoList = info.getTaskList();
            }

            noNetworkLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setPullToRefreshEnable(true);
            // Ten or more rows in this page leave load-more on; fewer are treated as the last
            // page.
            if (taskVoList != null && taskVoList.size() >= 10) {
                mListView.setLoadingMoreEnable(true);
            } else {
                mListView.setLoadingMoreEnable(false);
            }
            // Page 1 replaces the adapter's rows; later pages are appended.
            if (mCurPage == 1) {
                adapter.updateListRemoveOldData(taskVoList);
            } else {
                adapter.updateList(taskVoList);
            }
        } else if (flashList != null && mCurPage == 1) {
            TaskVO taskVo = new TaskVO();
            taskVo.setTemplateId(INDEX_DATA_ERROR);
            taskVoList = new ArrayList<TaskVO>();
            taskVoList.add(taskVo);
            adapter.setHavData(false);
            noNetworkLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setPullToRefreshEnable(true);
            if (taskVoList != null && taskVoList.size() >= 10) {
                mListView.setLoadingMoreEnable(true);
            } else {
                mListView.setLoadingMoreEnable(false);
            }
            if (mCurPage == 1) {
                adapter.updateListRemoveOldData(taskVoList);
            } else {
                adapter.updateList(taskVoList);
            }
        } else if (flashList != null && mCurPage > 1) {
            noNetworkLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setPullToRefreshEnable(true);
            if (taskVoList != null && taskVoList.size() >= 10) {
                mListView.setLoadingMoreEnable(true);
            } else {
                mListView.setLoadingMoreEnable(false);
            }
        } else {
            // Any other null-info case swaps the list for the no-network layout.
            noNetworkLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

    }

    private void showSignRedDot() {
        // The badge shows only when the user is logged in, the preference allows it and the
        // red-dot manager reports it.
        if (AppUserManager.isLogin()) {
            LogUtils.e("isShowSignRed = " + SharedPreferencesData.getInstance().getBoolean("isShowSignRed", true));
            LogUtils.e("isShowSignRedDot = " + RedDotManagerUtils.getInstance().isShowSignRedDot());
            if (SharedPreferencesData.getInstance().getBoolean("isShowSignRed", true)) {
                if (RedDotManagerUtils.getInstance().isShowSignRedDot()) {
                    signRedDot.setVisibility(View.VISIBLE);
                } else {
                    signRedDot.setVisibility(View.GONE);
                }
            } else {
                signRedDot.setVisibility(View.GONE);
            }
        } else {
            signRedDot.setVisibility(View.GONE);
        }

    }


    @Override
    protected void networkFail(int requestCode) {

        super.networkFail(requestCode);
        // 处理出现网络问题的情形
        dataOperateFail();
        // Puts back the page that requestIndex already moved forward. updatePage(null) ran first
        // with the higher page, so a failed load-more keeps its rows.
        if (requestCode == REQUEST_INDEX && mCurPage > 1) {
            mCurPage--;
        }
    }

    @Override
    public void updateRequestData() {
        if (isLoad) {
            loginOperation(false);
        }
    }

    private void saveIndexData(String result) {
        SharedPreferencesData.getInstance().putString("INDEX_INFO_DATA", result);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        if (requestCode == REQUEST_INDEX) {
            try {
                // Refresh is finished before parsing, so even a bad body stops the refresh
                // spinner.
                mListView.onRefreshFinish();
                String result = jsonObject.getString("result");
                // mInfo is replaced on every response and later tells setPreloadView whether tasks
                // were present.
                mInfo = GsonTools.getObject(result, IndexInfo.class);
                LogUtils.e("onResponseResult result = " + result);
                updatePage(mInfo);
                LogUtils.e("onResponseResult isShowSnow = " + isShowSnow);
                LogUtils.e("onResponseResult snowUrl = " + snowUrl);

                // Snow shows only while isFirst holds, for 5 seconds. The bitmap loads on its own,
                // and the view is made visible without waiting for it.
                if (isShowSnow && isFirst) {
                    if (!StringUtils.isEmpty(snowUrl)) {
                        VolleyTools.sendBitmapRequest(snowUrl, new VolleyTools.BitmapNetworkListener() {

                            @Override
                            public void onResponse(Bitmap bitmap) {
                                snowView.setmSnowBitmap(bitmap);
                            }
                        });
                    }
                    snowView.setVisibility(View.VISIBLE);
                    Message msg = mHandler.obtainMessage(SNOW);
                    mHandler.sendMessageDelayed(msg, 5000);
                }
                // Only the first page of scene -1 is written to the cache that onCreate reads.
                if (mCurPage == 1 && mScene == -1) {
                    saveIndexData(result);
                }
                // Checked after every index response; the one-shot flag inside it limits it to a
                // single trigger.
                showRecommendActivity();

            } catch (JSONException e) {
                e.printStackTrace();
                dataOperateFail();
            }
        } else if (requestCode == REQUEST_GET_GOV_INFO) {
            LogUtils.d("jsonObject=" + jsonObject.toString());
            try {
                String result = jsonObject.getString("result");
                TaskVO vo = GsonTools.getObject(result, TaskVO.class);
                if (vo != null) {
                    goNextActivity(vo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 17) {
            try {
                String redResult = jsonObject.getString("result");
                if (!StringUtils.isEmpty(redResult)) {
                    Gson gson = new Gson();
                    // The result string is read as a generic map so the RedDot entry can be turned
                    // back into JSON and parsed into the typed class.
                    Map<String, Object> toMap = gson.fromJson(redResult,
                            new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                    Object object = toMap.get("RedDot");
                    String jsonString = GsonTools.getJsonString(object);
                    RedDot redDot = GsonTools.getObject(jsonString, RedDot.class);
                    if (redDot != null) {
                        RedDotManagerUtils.getInstance().setRedDot(redDot);
                    }
                    // Refreshes the badge even when the RedDot entry could not be parsed, using
                    // the manager's previous state.
                    showSignRedDot();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        // 网络响应超时处理情形
        dataOperateFail();
        // Same page rollback as in networkFail.
        if (requestCode == REQUEST_INDEX && mCurPage > 1) {
            mCurPage--;
        }
    }

    @Override
    protected void handlerOnError(int errorCode, int requestCode) {
        super.handlerOnError(errorCode, requestCode);
        // 请求出错，处理失败情形
        dataOperateFail();
        if (requestCode == REQUEST_INDEX && mCurPage > 1) {
            mCurPage--;
        }
    }

    /**
     * Shared by all three failure hooks. It stops the refresh, closes the loading dialog and lets
     * updatePage(null) choose what to show.
     */
    private void dataOperateFail() {
        mListView.onRefreshFinish();
        getLoadingDialogUtils().dismiss();
        updatePage(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 here is the login activity's result code, not REQUEST_INDEX. A successful
        // login reloads red dots and data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loginOperation(true);
        }
    }

    // 头部更新头部信息
    private void updateSelectedState(int index, int lastIndex) {
        // Clearing lastIndex before setting index keeps a single tab selected, and also works when
        // both are the same position.
        headerList.get(lastIndex).setChoice(false);
        headerList.get(index).setChoice(true);
        headerAdapter.update(lastIndex);
        headerAdapter.update(index);
        // Every tab change resets the sort button to distance, matching the order type of 1 that
        // tab requests use.
        mListView.setBtnSelectedState(StickyListHeadersListView.ORDER_BY_DISTANCE);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    // 筛选按钮的点击事件
    @Override
    public void onHeaderDistanceClick(View v) {
        isFirst = false;
        OperationTrackManager.addOperate(getActivity(), v.getId());
        // Placeholders appear before the request, with one per current row and at least two. Sort
        // requests leave the banner alone.
        setPreloadView(taskVoList.size());
        requestIndex(true, mScene, 1, 1, false);
    }

    @Override
    public void onHeaderPriceClick(View v) {
        isFirst = false;
        OperationTrackManager.addOperate(getActivity(), v.getId());
        setPreloadView(taskVoList.size());
        // The price sort sends order type 3 for app id 2 and 2 for other apps.
        requestIndex(true, mScene, 1, AppConstant.APP_ID == 2 ? 3 : 2, false);
    }

    @Override
    public void onHeaderIncomeClick(View v) {
        isFirst = false;
        OperationTrackManager.addOperate(getActivity(), v.getId());
        setPreloadView(taskVoList.size());
        // The income sort sends order type 4.
        requestIndex(true, mScene, 1, 4, false);
    }

    @Override
    public void onHeaderMapClick(View v) {
        isFirst = false;
        OperationTrackManager.addOperate(getActivity(), v.getId());
        // The map screen gets the scene types from the last remote config, or an empty list if
        // none was received.
        Intent mIntent = new Intent(getActivity(), MapActivity.class);
        mIntent.putExtra("mapTaskType", mapTaskType);
        startActivity(mIntent);
    }

    @Override
    public void onUpdateHeaderState(boolean isVisible) {
        // The bar animates in only when it was gone, and hides at once without animation.
        if (isVisible) {
            if (rlIndexStickyNavigation.getVisibility() == View.GONE) {
                rlIndexStickyNavigation.startAnimation(mShowAction);
                rlIndexStickyNavigation.setVisibility(View.VISIBLE);
                vIndexStickyNavigationBg.setVisibility(View.VISIBLE);
            }
        } else {
            if (rlIndexStickyNavigation.getVisibility() == View.VISIBLE) {
                rlIndexStickyNavigation.setVisibility(View.GONE);
                vIndexStickyNavigationBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both login entry points use request code 1, which onActivityResult checks.
        if (id == R.id.adq_leftButton) {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(mIntent, 1);
        } else if (id == R.id.adq_rightButton) {
            goPageCheckIn();
        } else if (id == R.id.searchLayout) {
            UmengCustomEventManager.account(mContext, "VEGA_ANDROID_SEARCH");
            mIntent = new Intent(mContext, IndexSearchActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.noNetworkLayout) {
            // The no-network view first asks for GPS when it is off. Otherwise, with a known city,
            // it reloads the unknown scene and resets the selection to the first tab.
            if (!GpsUtils.isOPen(mContext) && !((HomeActivity) getActivity()).isNormalUpdate()) {
                LocationDialog.showLocationDialog(mContext);
            } else {
                if (judgeLocationStatus(true)) {
                    requestIndex(true, SceneType.UNKNOWN.getId(), 1, 1, true);
                    // Runs before lastIndex is reset, so the previously selected tab is the one
                    // cleared.
                    updateSelectedState(DEFAULT_INDEX, lastIndex);
                    index = DEFAULT_INDEX;
                    lastIndex = DEFAULT_INDEX;
                }
            }
        }
    }

    //跳转到签到页面
    private void goPageCheckIn() {
        // Check-in needs a login. Otherwise the login screen opens with request code 1.
        if (AppUserManager.isLogin()) {
            String url = "/sign.html";
            url = CommonUtils.getWeiXinUrl(url);
            String title = mContext.getString(R.string.check_in);
            SwitchActivityUtils.switchWebViewActivity(getActivity(), url, title);
        } else {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(mIntent, 1);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // A tap on the tab already selected does nothing.
        if (lastIndex != position) {
            UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_TASK_TYPE_SEARCH", headerList.get(position).getTabName());
            isFirst = false;
            index = position;
            updateSelectedState(index, lastIndex);
            mScene = headerList.get(position).getTabId();

            // A tab switch requests page 1 with order 1 and no banner refresh. lastIndex moves
            // only after the request is sent.
            requestIndex(true, mScene, 1, 1, false);
            lastIndex = position;
        }
    }

    @Override
    protected void updateViewForNewVersion(int appId) {
        super.updateViewForNewVersion(appId);
        // App id 2 hides the banner carousel; other ids keep it.
        switch (appId) {
            case 2:
                flashView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
