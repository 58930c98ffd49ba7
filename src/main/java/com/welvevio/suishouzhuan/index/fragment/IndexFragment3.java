/*
 * Runs the home tab: a header with a slide banner and a grid of tabs, above a list of tasks with
 * sticky headers. At creation it binds index JSON cached in preferences. It then requests
 * "/template/newIndex/..." for the current template, page, coordinates, filter and city.
 * onResponse parses the reply and passes it to bindIndexInfo, which fills the banner and the task
 * adapter. loadIndexData stores currentTemplateId, pageNo, filterType and needRefresh before each
 * request, and bindIndexInfo reads them when the reply arrives, so every response is handled with
 * the settings of the latest request. Tab clicks, category clicks, the retry layout, login results
 * and lifecycle callbacks all lead to loadIndexData, and every failure callback leads to
 * showEmptyState.
 */
package com.welvevio.suishouzhuan.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.utils.AppPrefsUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.ScreenObserver;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.flashview.FlashView;
import com.welvevio.suishouzhuan.App;
import com.welvevio.suishouzhuan.ClickRouter;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.home.model.EmpiricalValueItem;
import com.welvevio.suishouzhuan.index.activity.IndexSearchActivity;
import com.welvevio.suishouzhuan.index.adapter.HeadGridAdapter;
import com.welvevio.suishouzhuan.index.adapter.IndexTaskAdapter;
import com.welvevio.suishouzhuan.index.helper.TabIndexMapper;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.AppUrlUtils;
import com.welvevio.suishouzhuan.utils.GuideUtils;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.ViewUtils;
import com.welvevio.suishouzhuan.utils.redirect.RedirectHelper;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.suishouzhuan.widget.stickyrefresh.StickyListHeadersListView;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.base.IndexInfo;
import com.welvevio.vega.model.base.IndexInfo.Slice;
import com.welvevio.vega.model.base.IndexInfo.TaskVO;
import com.welvevio.vega.model.task.SceneType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment3 extends BaseTabFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.d {
	/**
	 * 空任务占位符
	 */
	public static final int TEMPLATE_ID_EMPTY_TASK = -11;
	/**
	 * Template id for the single placeholder row that bindIndexInfo shows when a request fails but
	 * slices were loaded earlier and the page is the first.
	 */
	public static final int TEMPLATE_ID_EMPTY_SLICE = -12;
	public static final int TEMPLATE_ID_ERROR = -13;
	Intent intent;

	private LinearLayout noNetworkLayout;
	/**
	 * Filled from the preference cache in onCreate, so createView can bind old content before the
	 * first network reply.
	 */
	private IndexInfo indexInfo;

	private FlashView flashView;
	private HeadGridAdapter headGridAdapter;

	private List<EmpiricalValueItem> tabList = new ArrayList<EmpiricalValueItem>();

	/**
	 * Set by onStart when another home tab is selected, and consumed by onHiddenChanged when this
	 * fragment becomes visible.
	 */
	private boolean pendingReload;
	
	/**
	 * Rows of the most recent page, or a one-item placeholder list when the first page came back
	 * empty.
	 */
	private List<TaskVO> taskList;
	/**
	 * Last non-empty slice list received. bindIndexInfo(null) checks it to tell whether anything
	 * was ever loaded.
	 */
	private List<Slice> sliceList;
	/**
	 * Only loads with this set to true rebuild the banner and start location on invalid
	 * coordinates. Tab and category loads pass false, so the banner keeps its slides.
	 */
	private boolean needRefresh = true;
	// 请求类型
	public static final int TYPE_SLICE = 1;
	/**
	 * A response of this type is read as a single TaskVO and opens its detail page.
	 */
	public static final int TYPE_TASK = 2;
	/**
	 * Filled together with the banner URL list, so banner position i matches element i here.
	 */
	List<Slice> imageSlices = new ArrayList<Slice>();
	/**
	 * Maps each tab name from the string resources to the template id requested for that tab.
	 */
	private Map<String, Integer> tabIndexMap;


	/**
	 * Zero, used in several roles: the default FIRST_PAGE_TYPE, the home tab position compared in
	 * onStart, the starting show count, and the first argument of sendRequest.
	 */
	private static final int DEFAULT_TYPE_NONE = 0;
	// 默认tab的idx
	private int currentTabIndex = 0;
	/**
	 * Tab selected before the latest click. onItemClick compares against it and only updates it
	 * after switching.
	 */
	private int lastTabIndex = 0;
	int currentTemplateId = -1;
	int pageNo = 1;
	int filterType = 1;
	// =============== location related variable ===============
	private boolean recommendDialogVisible = true;
	/**
	 * Makes showRecommendDialog post to the handler at most once per fragment instance.
	 */
	private boolean recommendDialogFirstVisible = true;

	/**
	 * Type-2 slices that are still under their show limit.
	 */
	ArrayList<Slice> popupSlices = new ArrayList<Slice>();
	boolean locationRequested = true;
	// =========================================================

	// ======================= UI ============================
	Animation showAnim;
	Animation hideAnim;

	StickyListHeadersListView listView;
	IndexTaskAdapter taskAdapter;
	CoexitGridView headerGridView;

	RelativeLayout stickyNavLayout;
	private View stickyNavBg;
	View headView;
	Button leftButton;
	Button rightButton;
	LinearLayout searchLayout;

	// =========================================================

	// ====================== Constant =========================
	static
	{
		int columns;
		columns = 4;
		if (LibConfig.DEBUG) {
			columns = 4;
		}
		// A static final with no initializer at its declaration may be assigned once in a static
		// block before it; the value is 4 on both branches.
		GRID_COLUMNS = columns;
	}

	
	// Properties
	// 顶部导航条高度
	int titleHeight;
	// 头部视图高度
	int headViewHeight;
	// =========================================================
	Context context;


	private static final int GRID_COLUMNS;

	/**
	 * Receives the guide tip request and the message posted by showRecommendDialog.
	 */
	private Handler handler = new RefreshHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("------index onCreate");
		// The context must be set here because loadTabs and initViews use it during createView.
		context = getActivity();
		loadCachedInfo();
	}

	private void loadCachedInfo() {
		// cacheIndexInfo writes this key; an empty string means nothing is cached, and indexInfo
		// stays null.
		String info = PreferenceUtils.getInstance().getString("INDEX_INFO_DATA", "");
		if (!StringUtils.isEmpty(info)) {
			indexInfo = JsonUtils.fromJson(info, IndexInfo.class);
		}
	}

	// ======================================Life Cycle=======================================
	@Override
	public View createView(LayoutInflater inflater) {
		LogUtils.d("------index onCreateView");
		View root = inflater.inflate(R.layout.index_fragment3, null);
		loadTabs();
		initViews(root);
		initListeners();
		if (indexInfo != null) {
			// needRefresh starts true, so the cached slices also fill the banner.
			bindIndexInfo(indexInfo);
		}

		if (UserSession.isLogin()) {
			UserSession.setFirstEnter(false);
			if(!UserSession.isInfoLoaded())
				UserSession.loadUserInfo();
		}
		// Template id of the first tab; the first load requests page 1 with filter 1 and refreshes
		// the banner.
		currentTemplateId = tabIndexMap.get(tabList.get(0).getName());
		loadIndexData(true, currentTemplateId, 1, 1, true);
		// Both indexes are 0 here, so tab 0 is deselected and then selected again, and the grid
		// item is redrawn.
		switchTab(currentTabIndex, lastTabIndex);

		if (!NetworkUtils.isAvailable(context) && !((HomeActivity) getActivity()).isNewVersion()) {
			LocationDialogs.showNoNetworkDialog(context);
		}

		// The tip request runs only when the key exists, in non-debug builds, and unless the
		// activity reports a new version together with a nonzero page type.
		if (AppPrefsUtils.contains(context, "FIRST_PAGE_TYPE")) {
			int type = PreferenceUtils.getInstance().getInt("FIRST_PAGE_TYPE", DEFAULT_TYPE_NONE);

			if (((HomeActivity) getActivity()).isNewVersion() && type != DEFAULT_TYPE_NONE) {

			}
			else {
				if (!LibConfig.DEBUG) {
					recommendDialogVisible = false;
					GuideUtils.requestTip(context, handler);
				}
			}
		}
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d("------index onStart");
		// Passing false only updates the button and message count; it never triggers a reload.
		updateLoginState(false);
		checkAndRefresh();
		if (!((App) getActivity().getApplication()).isFirstStart()) {
			// Reloads at once only when the home activity's selected position is 0; otherwise the
			// reload waits in pendingReload. The current filterType is kept and needRefresh is
			// false, so the banner is not rebuilt.
			if (((HomeActivity) getActivity()).getSelectedPosition() == DEFAULT_TYPE_NONE) {
				loadIndexData(true, currentTemplateId, 1, filterType, false);
			}
			else {
				pendingReload = true;
			}
		}
	}

	private void showRecommendDialog() {
		// The posting step is reached only while the activity's homeTempTextView is empty; the
		// lock state is only logged.
		String tempText = ((TextView) getActivity().findViewById(R.id.homeTempTextView)).getText() + "";
		if (StringUtils.isEmpty(tempText)) {
			boolean isLock = false;
			isLock = ScreenObserver.isScreenLocked(getActivity());
			LogUtils.d("------index 屏幕是否被锁定：" + isLock + " blVisibleRecommendDialog:" + recommendDialogVisible + " blRecommendDialogFirstVisible:"
					+ recommendDialogFirstVisible + " isNormalUpdate:" + !((HomeActivity) getActivity()).isNewVersion());

			if (!LibConfig.DEBUG && recommendDialogVisible && recommendDialogFirstVisible && !((HomeActivity) getActivity()).isNewVersion()) {
				recommendDialogFirstVisible = false;
				// Posts an empty message with zero delay; any effect comes from the handler.
				handler.sendMessageDelayed(handler.obtainMessage(), 0);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d("------index onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void checkAndRefresh() {
		if (((HomeActivity) getActivity()).isLoginOut()) {
			// After a logout, the delayed task runs after 50 ms and a full reload is also sent at
			// once.
			listView.postDelayed(new DelayedRefreshTask(this), 50);
			reloadIndex();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			// Two separate checks: a pending reload and a changed login can both fire, which sends
			// two requests.
			if(pendingReload) {
				pendingReload = false;
				loadIndexData(true, currentTemplateId, 1, 1, true);
			}
		}
			
		if (!hidden && UserSession.isLoginChanged()) {
			loadIndexData(true, currentTemplateId, 1, 1, true);
		}
	}

	// ======================================Life Cycle=======================================

	// ====================================UI Related method========================================

	private void initViews(View root) {
		// refreshContent checks this flag before touching the buttons.
		ready = true;
		setTitleBarVisible(false);
		showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_action);
		hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hidden_action);

		noNetworkLayout = (LinearLayout) root.findViewById(R.id.noNetworkLayout);
		
		listView = (StickyListHeadersListView) root.findViewById(R.id.mListView);
		
		stickyNavLayout = (RelativeLayout) root.findViewById(R.id.rlIndexStickyNavigation);
		stickyNavBg = root.findViewById(R.id.vIndexStickyNavigationBg);
		ViewUtils.measure(stickyNavLayout);
		// The height is read from an explicit measure, before the view has been laid out.
		titleHeight = stickyNavLayout.getMeasuredHeight();

		leftButton = (Button) root.findViewById(R.id.adq_leftButton);
		leftButton.setOnClickListener(this);
		rightButton = (Button) root.findViewById(R.id.adq_rightButton);
		rightButton.setOnClickListener(this);

		searchLayout = (LinearLayout) root.findViewById(R.id.searchLayout);
		searchLayout.setOnClickListener(this);

		headView = View.inflate(context, R.layout.index_headview3, null);

		// 初始化headview
		ViewUtils.measure(headView);
		headViewHeight = headView.getMeasuredHeight();// 计算出个高度

		LogUtils.d("****** headViewHeight:" + headViewHeight + " titleHeight:" + titleHeight);

		initHeaderView(headView);

		// Starts empty; bindIndexInfo replaces rows on page 1 and appends them on later pages.
		taskAdapter = new IndexTaskAdapter(context, new ArrayList<TaskVO>());
		taskAdapter.setTabClickListener(new TabClickListener(this));
		taskAdapter.setTaskClickListener(new TaskClickListener(this));

		listView.a((StickyListHeadersListView.d) this);
		listView.b(headView);
		
		listView.c(true);
		listView.a(true);
		listView.a(taskAdapter);
		listView.f(true);
		listView.g(true);
		listView.a(StickyListHeadersListView.a);
		listView.b(false);
	}

	private boolean checkLocation(boolean checkResult) {
		locationRequested = checkResult;
		boolean result = true;
		
		String currentCity = LocationUtils.getCurrentCity();
		// Per the inline note, this marker means location failed; loadIndexData also sends it as
		// the city when the coordinates are invalid.
		if (currentCity.equals("-----")) {
			// 定位失败，开启定位状态
			((App) getActivity().getApplication()).startLocation();
			result = false;
		}
		return result;
	}

	/**
	 * 调转到任务详情页面
	 * 
	 * @param templateId
	 */
	final void openTaskDetail(int templateId, String taskurl, String isFixedPointGeneralize) {
		Intent intent = new Intent(context, DynamicTaskWebviewDetailActivity.class);
		intent.putExtra("templateId", templateId);
		intent.putExtra("taskurl", taskurl);
		// onResponse passes the task's masking images value into this extra.
		intent.putExtra("isFixedPointGeneralize", isFixedPointGeneralize);
		startActivity(intent);
	}

	private void initHeaderView(View headerView) {
		flashView = (FlashView) headerView.findViewById(R.id.flashView);
		headerGridView = (CoexitGridView) headerView.findViewById(R.id.headerGridView);

		// 设置GirdView布局
		headerGridView.setNumColumns(GRID_COLUMNS);
		headGridAdapter = new HeadGridAdapter(context, tabList);
		headerGridView.setAdapter(headGridAdapter);
		headerGridView.setOnItemClickListener(this);
	}

	private void loadTabs() {
		String[] tabName = getResources().getStringArray(R.array.headTabName);
		TypedArray tabImage = getResources().obtainTypedArray(R.array.headTabImage);
		TypedArray tabChoiceImage = getResources().obtainTypedArray(R.array.headTabChoiceImage);

		// Three parallel resource arrays share index i; a missing image entry yields 0 from
		// getResourceId's default.
		for (int i = 0; i < tabName.length; i++) {
			EmpiricalValueItem item = new EmpiricalValueItem();
			item.setImageResId(tabImage.getResourceId(i, 0));
			item.setChoiceImageResId(tabChoiceImage.getResourceId(i, 0));
			item.setName(tabName[i]);
			// 第一个选中项
			if (i == 0) {
				item.setSelected(true);
			}

			tabList.add(item);
		}

		// TypedArrays must be recycled once they have been read.
		tabImage.recycle();
		tabChoiceImage.recycle();
		
		tabIndexMap = TabIndexMapper.createMap(context, tabName);
	}

	private void loadIndexData(boolean loading, int templateId, int pageNo, int filterType, boolean needRefresh) {
		// These fields are stored before sending, because bindIndexInfo reads pageNo and
		// needRefresh when the reply comes back.
		currentTemplateId = templateId;
		this.pageNo = pageNo;
		this.filterType = filterType;
		this.needRefresh = needRefresh;
		String currentCity = LocationUtils.getCurrentCity();

		if (LocationUtils.isCoordinateInvalid()) {
			currentCity = "-----";

			if (needRefresh) {
				checkLocation(false);
			}
		}
		listView.f(false);
		listView.g(false);
		// For example, template 5, page 1, longitude 120.1, latitude 30.2, filter 1 and city C
		// give "/template/newIndex/5/1/120.1/30.2/1/C".
		String path = UrlUtils.buildUrl(String.format("/template/newIndex/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s", templateId, pageNo, LocationUtils
				.getCurrentLongitude(), LocationUtils.getCurrentLatitude(), filterType, currentCity));

		LogUtils.d("url==" + path);
		// TYPE_SLICE makes onResponse parse the result as an IndexInfo.
		sendRequest(DEFAULT_TYPE_NONE, path, null, loading, TYPE_SLICE);
	}

	private void updateLoginState(boolean login) {
		if (UserSession.isLogin()) {
			leftButton.setVisibility(View.INVISIBLE);
			// Reloads only when called with true, the user is logged in, and both the callback and
			// the user object exist.
			if (loginCallback != null && UserSession.getUser() != null) {
				loginCallback.updateMessageCount(UserSession.getUser().getNewMsgNum());
				if (login) {
					reloadIndex();
				}
			}

		}
		else {
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	private void reloadIndex() {
		loadIndexData(true, currentTemplateId, 1, 1, true);
	}
	

	private void initListeners() {
		listView.a(new HeaderScrollListener(this));
		listView.a(new ListScrollListener(this));
		listView.a(new ListRefreshListener(this));
		listView.a(new ListLoadMoreListener(this));

		noNetworkLayout.setOnClickListener(this);

		((App) getActivity().getApplication()).setAppStateListener(new AppStateListener(this));
	}

	
	private void bindIndexInfo(IndexInfo info) {
		if (info != null) {
			// A null or empty slice list, or a load with needRefresh false, leaves the banner and
			// popups as they were.
			if (info.getSliceList() != null && info.getSliceList().size() > 0 && needRefresh) {
				sliceList = info.getSliceList();
				popupSlices.clear();
				imageSlices.clear();
				ArrayList<String> imageUrls = new ArrayList<String>();
				int size = sliceList.size();
				for (int i = 0; i < size; i++) {
					Slice slice = sliceList.get(i);
					if (slice == null || StringUtils.isEmpty(slice.getType())) {
						continue;
					}
					// 幻灯片和广告位分别放入不同集合
					if (Integer.parseInt(slice.getType()) == 1) {
						imageUrls.add(slice.getImageUrl());
						imageSlices.add(slice);
					}
					else if (Integer.parseInt(slice.getType()) == 2) {
						// The show count is stored under the image URL. With showNum 3 and a
						// stored "2" the slice is kept; with a stored "3" it reaches the next
						// branch, which accepts only -1 or 0.
						if (!StringUtils.isEmpty(slice.getImageUrl()) && slice.getShowNum() > getShowCount(slice.getImageUrl())) {
							popupSlices.add(slice);
						}
						else if (slice.getShowNum() == -1 || slice.getShowNum() == 0) {
							// 无限次展示或没显示过
							popupSlices.add(slice);
						}
					}
				}
				flashView.setImageUrls(imageUrls);
				flashView.setOnPageClickListener(new FlashClickListener(this));
				
				flashView.setStartPosition(0);
			}

			// && binds tighter than ||, so any page after the first is taken as it is, even when
			// empty. On page 1 an empty or null list becomes one TEMPLATE_ID_EMPTY_TASK row.
			if (info.getTaskList() != null && info.getTaskList().size() != 0 || pageNo != 1) {
				taskAdapter.setDataAvailable(true);
				taskList = info.getTaskList();
			} else {
				TaskVO temp = new TaskVO();
				temp.setTemplateId(TEMPLATE_ID_EMPTY_TASK);
				taskList = new ArrayList<TaskVO>();
				taskList.add(temp);
				taskAdapter.setDataAvailable(false);
			}
			noNetworkLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.f(true);
			if(taskList == null || taskList.size() < 10){
				listView.g(false);
			}
			else
				listView.g(true);
			// Page 1 replaces the adapter's rows, and later pages append to them.
			if (pageNo == 1) {
				taskAdapter.setData(taskList);
			} else {
				taskAdapter.addData(taskList);
			}
		}
		else if(sliceList != null && pageNo == 1) {
			//广告位不为空但任务为空
			TaskVO temp = new TaskVO();
			temp.setTemplateId(TEMPLATE_ID_EMPTY_SLICE);
			taskList = new ArrayList<TaskVO>();
			taskList.add(temp);
			taskAdapter.setDataAvailable(false);
			noNetworkLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.f(true);
			if(taskList == null || taskList.size() < 10){
				listView.g(false);
			}
			else
				listView.g(true);
			if (pageNo == 1) {
				taskAdapter.setData(taskList);
			} else {
				taskAdapter.addData(taskList);
			}
		}
		else if(sliceList != null && pageNo > 1) {
			// A later page failed: the rows already shown stay visible.
			noNetworkLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.f(true);
			if(taskList == null || taskList.size() < 10){
				listView.g(false);
			}
			else
				listView.g(true);
		}
		else {
			// Nothing has ever loaded, so the retry layout is shown; tapping it is handled in
			// onClick.
			noNetworkLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取显示次数
	 * @param message
	 * @return
	 */
	private int getShowCount(String message) {
		int count = DEFAULT_TYPE_NONE;
		String result = PreferenceUtils.getInstance().getString(message, "");
		if (!StringUtils.isEmpty(result)) {
			// A stored value is parsed as a decimal count; an absent key counts as 0.
			count = Integer.parseInt(result);
		}
		LogUtils.d("-----index count: " + count);
		return count;
	}

	@Override
	protected void onError(int requestType) {
		super.onError(requestType);
		// The error, network-error and failure callbacks all end here after calling the
		// superclass.
		showEmptyState();
	}

	@Override
	public void refreshContent() {
		if(ready)
			updateLoginState(false);
	}

	// =========================响应======================================
	private void cacheIndexInfo(String result) {
		PreferenceUtils.getInstance().putString("INDEX_INFO_DATA", result);
	}

	@Override
	protected void onResponse(JSONObject response, int requestType) {
		if (requestType == TYPE_SLICE) {
			try {
				listView.C();
				String result = response.getString("result");
				// A local variable; the field filled from the cache keeps its old value.
				IndexInfo indexInfo = JsonUtils.fromJson(result, IndexInfo.class);
				bindIndexInfo(indexInfo);
				// Only the first page is cached, and only when the current template id is -1.
				if (pageNo == 1 && currentTemplateId == -1)
					cacheIndexInfo(result);
				showRecommendDialog();

			} catch (JSONException e) {
				e.printStackTrace();
				showEmptyState();
			}
		}
		else if(requestType == TYPE_TASK) {
			LogUtils.d("jsonObject=" + response.toString());
			try {

				TaskVO taskVO = JsonUtils.fromJson(response.getString("result"), TaskVO.class);
				if (taskVO != null)
					openTaskDetail(taskVO.getTemplateId(), taskVO.getTaskUrl(), taskVO.getMaskingImages());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNetError(int requestType) {
		super.onNetError(requestType);
		showEmptyState();
	}

	@Override
	protected void onFailure(int errorNo, int requestType) {
		super.onFailure(errorNo, requestType);
		showEmptyState();
	}

	private void showEmptyState() {
		listView.C();
		getLoadingView().hide();
		// Binding null makes bindIndexInfo decide the layout from sliceList and pageNo alone.
		bindIndexInfo(null);
	}

	// ==================================== 响应 ========================================

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 matches the LoginActivity launches in onClick and onCheckInClick;
			// passing true reloads after a successful login.
			if (requestCode == 1) {
				updateLoginState(true);
			}
		}
	}

	// ======================== UI =============
	private void prepareTabSwitch() {
	}
	
	private void switchTab(int newTabIdx, int oldTabIdx){
		//旧tab数据恢复未选中状态
		tabList.get(oldTabIdx).setSelected(false);
		//选 中新tab
		tabList.get(newTabIdx).setSelected(true);
		//刷新数据
		headGridAdapter.refreshItem(oldTabIdx);
		// Both grid items are redrawn, so the old tab loses its selected image and the new one
		// gains it.
		headGridAdapter.refreshItem(newTabIdx);
		listView.a(StickyListHeadersListView.a);
	}

	// ======================== UI👆 =============

	// ====================================UI Related method========================================

	// ==============================Delegate===================================
	/**
	 * 顶部的条目的点击事件
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Clicking the tab that is already selected does nothing.
		if (lastTabIndex != position) {
			currentTabIndex = position;
			prepareTabSwitch();
			switchTab(currentTabIndex, lastTabIndex);
			currentTemplateId = tabIndexMap.get(tabList.get(position).getName());
			// The load resets to page 1 and filter 1, with needRefresh false so the banner is
			// kept.
			loadIndexData(true, currentTemplateId, 1, 1, false);
			lastTabIndex = position;
		}
	}

	// ==================== 回调、通知========================
	

	@Override
	public void a(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}
	
	// ================ listview 主动触发接口 =====================

	@Override
	public void onFirstCategoryClick(View view) {
		ClickRouter.handleClick(getActivity(), view.getId());
		int currentCategory = 1;
		// Every category click reloads page 1 of the current template; only the filter value
		// differs (1, 2 or 3 in debug builds, and 4).
		loadIndexData(true, currentTemplateId, 1, currentCategory, false);
	}

	@Override
	public void onSecondCategoryClick(View view) {
		ClickRouter.handleClick(getActivity(), view.getId());
		int currentCategory;
		if (LibConfig.DEBUG)
			currentCategory = 3;
		else
			currentCategory = 2;
		loadIndexData(true, currentTemplateId, 1, currentCategory, false);
	}

	@Override
	public void onThirdCategoryClick(View view) {
		ClickRouter.handleClick(getActivity(), view.getId());
		int currentCategory;
		currentCategory = 4;
		loadIndexData(true, currentTemplateId, 1, currentCategory, false);
	}
	
	// ==================== 回调、通知========================

	// ==============================Delegate===================================

	// ======================================== Other ===========================
	@Override
	public void setTitleVisible(boolean show) {
		if (show) {
			// The bar is only changed when its visibility actually changes; showing it animates,
			// hiding it is immediate.
			if (stickyNavLayout.getVisibility() == View.GONE) {
				stickyNavLayout.startAnimation(showAnim);
				stickyNavLayout.setVisibility(View.VISIBLE);
				stickyNavBg.setVisibility(View.VISIBLE);
			}

		}
		else {
			if (stickyNavLayout.getVisibility() == View.VISIBLE) {
				stickyNavLayout.setVisibility(View.GONE);
				stickyNavBg.setVisibility(View.GONE);
			}
		}
	}


	@Override
	protected void hideFlashView() {
		flashView.setVisibility(View.GONE);
	}

	// ======================================== Other ===========================

	// ========================UI点击事件============================
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_leftButton) {
			intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		else if (id == R.id.adq_rightButton) {
			onCheckInClick();
		}
		else if (id == R.id.searchLayout) {
			// 搜索页面
			intent = new Intent(context, IndexSearchActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.noNetworkLayout) {
			// A retry goes ahead only when the network is up or the activity reports a new
			// version, and only if checkLocation finds a city.
			if (NetworkUtils.isAvailable(context) || ((HomeActivity) getActivity()).isNewVersion()) {
				// 定位
				if (checkLocation(true)) {
					loadIndexData(true, SceneType.UNKNOWN.getId(), 1, 1, true);
					// Runs before the indexes are reset, so the previously selected tab is the one
					// cleared.
					switchTab(0, lastTabIndex);
					currentTabIndex = 0;
					lastTabIndex = 0;
				}
			}
			else {
				LocationDialogs.showNoNetworkDialog(context);
			}
		}
	}
	
	private void onCheckInClick() {
		if (UserSession.isLogin()) {
			String url = AppUrlUtils.getUrl("/android/sign.html");
			// RedirectHelper builds the parameters as JSON, which is then parsed into a
			// RedirectParam for the redirect.
			RedirectParam param = JsonUtils.fromJson(RedirectHelper.buildParams("true", context.getString(R.string.check_in), url), RedirectParam.class);
			RedirectHelper.redirect(getActivity(), param, false);
		}
		else {
			intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	// ========================UI点击事件👆============================

	// ====================== UI 👆 ===========================
}
