/*
 * Builds and drives the account tab: a header with avatar, name, level and growth bar, three
 * counters, a horizontally sized grid of level-perk icons, and menu entries that open other
 * screens. createView loads the perk list, binds views, then shows defaults, then asks the server
 * for a MyUserInfo. updateUserInfo is the single path that copies a MyUserInfo into the mirror
 * fields, caches it in UserSession and repaints the header and perk icons. onResume,
 * refreshContent and onActivityResult redraw from UserSession's cache or re-request, and only
 * after initViews has set ready. onJsonResult receives the server reply and hands it to
 * updateUserInfo.
 */
package com.welvevio.suishouzhuan.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.upgrade.core.dialog.ForceUpgradeDialog;
import com.welvevio.libs.utils.DateUtils;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.RoundImageView;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.TaskRewardUtils;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseTabFragment;
import com.welvevio.suishouzhuan.home.model.EmpiricalValueItem;
import com.welvevio.suishouzhuan.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.suishouzhuan.my.adapter.EmpiricalValueAdapter;
import com.welvevio.suishouzhuan.my.activity.AboutPlatform;
import com.welvevio.suishouzhuan.my.activity.BenefitActivity;
import com.welvevio.suishouzhuan.my.activity.CollectActivity;
import com.welvevio.suishouzhuan.my.activity.FeedbackActivity;
import com.welvevio.suishouzhuan.my.activity.InviteFriendActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.my.activity.MyDetailActivity;
import com.welvevio.suishouzhuan.my.activity.MyVillageActivity;
import com.welvevio.suishouzhuan.my.activity.SystemSetActivity;
import com.welvevio.suishouzhuan.utils.AppUrlUtils;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.utils.ViewUtils;
import com.welvevio.suishouzhuan.utils.redirect.RedirectHelper;
import com.welvevio.suishouzhuan.widget.SeekBarNotSlide;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.vega.model.user.MyUserInfo;
import com.welvevio.vega.model.user.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends BaseTabFragment {
	// region fields

	private static final int REQUEST_VERSION = 5;
	/**
	 * Request code passed to requestData and matched in onJsonResult to route the user-info reply.
	 */
	private static final int REQUEST_USER_INFO = 6;

	/**
	 * The hosting activity, captured in createView; every Intent, resource lookup and toast here
	 * uses it.
	 */
	private Context context;

	private RelativeLayout loginLayout;
	private TextView unLoginUserNameTextView;
	private RelativeLayout infoLayout;
	RoundImageView pictureImageView;
	ImageLoaderHelper imageLoader;
	private ImageView infoMoreImageView;
	private TextView userNameTextView;
	private TextView registerDateTextView;
	private TextView userLevelTextView;
	private SeekBarNotSlide seekBar;
	private TextView userLevelTextViewTemp;

	private TextView empiricalValueTextView;
	private TextView empiricalValueHintTextView;
	private TextView integralTextView;
	private TextView incomeTextView;
	private TextView finishedTaskTextView;
	private ImageView turnPlateImageView;

	private TextView platformTextView;
	private TextView systemSetTextView;
	private TextView feedbackTextView;

	View feedbackView;

	private TextView newerTextView;
	private TextView versionTextView;

	private View collectLayout;
	private View collectView;
	private View villageLayout;
	private View villageView;
	private View investLayout;
	private View investView;

	/**
	 * Mirror of the last applied MyUserInfo; updateUserInfo copies into these or resets them to
	 * exactly these initial values when it gets null or the user is logged out.
	 */
	int grade = 0;
	String gradeName = "";
	int growth = 0;
	int maxGrowthVal = 0;
	int minGrowthVal = 0;
	int sszCoin = 0;
	double income = 0.00;
	int taskNum = 0;
	double pBirthday = 0.00;
	double pGrowUp = 0.00;
	boolean pTask = false;
	/**
	 * The default "1" has length 1, so updateUserInfo treats it as "no name colour" and uses the
	 * stock text colour.
	 */
	String pNameColor = "1";
	boolean pGift = false;
	double pAmount = 0.00;
	boolean pAudit = false;
	boolean pWithdraw = false;

	/**
	 * Reused for each screen launch from onClick and openTurnPlate.
	 */
	Intent intent;

	/**
	 * One column per perk item, widened in initViews so its width follows the item count.
	 */
	GridView headerGridView;

	EmpiricalValueAdapter headerAdapter;

	/**
	 * 等级图标集合
	 */
	private List<EmpiricalValueItem> empiricalValueItems = new ArrayList<EmpiricalValueItem>();

	/**
	 * Rebuilt on every refreshUserInfo call; opened by the newer-guide entry.
	 */
	private String helperUrl;

	/**
	 * Set only by updateUserInfo with non-null data while logged in, and not cleared on logout;
	 * openTurnPlate treats null as "not loaded yet".
	 */
	MyUserInfo userInfo = null;

	// endregion fields

	// region lifecycle

	@Override
	protected void hideOptionalViews() {
		// Hides the collect, village and invite entries together with the view paired with each.
		villageLayout.setVisibility(View.GONE);
		investLayout.setVisibility(View.GONE);
		villageView.setVisibility(View.GONE);
		collectLayout.setVisibility(View.GONE);
		investView.setVisibility(View.GONE);
		collectView.setVisibility(View.GONE);
	}

	/**
	 * 加载等级图标集合
	 */
	private void loadEmpiricalValues() {
		// The three resource arrays are parallel by index; the loop runs over the name count, and
		// a missing image entry yields resource id 0. updateUserInfo later reads indices 0 to 7,
		// so the arrays must hold at least eight entries.
		String[] stringArray = getResources().getStringArray(R.array.empiricalValueName);
		TypedArray normalTypedArray = getResources().obtainTypedArray(R.array.empiricalValueImage);
		TypedArray choiceTypedArray = getResources().obtainTypedArray(R.array.empiricalValueChoiceImage);
		for (int index = 0; index < stringArray.length; index++) {
			EmpiricalValueItem item = new EmpiricalValueItem();
			item.setImageId(normalTypedArray.getResourceId(index, 0));
			item.setSelectedImageId(choiceTypedArray.getResourceId(index, 0));
			item.setName(stringArray[index]);
			empiricalValueItems.add(item);
		}
		// TypedArrays must be recycled once their ids have been read.
		normalTypedArray.recycle();
		choiceTypedArray.recycle();
	}

	/**
	 * Order matters: the perk list must be filled before initViews sizes the grid from its count,
	 * and views must be bound before refreshUserInfo and updateUserInfo touch them.
	 * updateUserInfo(null) paints zeroed defaults until the request started at the end returns.
	 */
	@Override
	public View createView(LayoutInflater inflater) {
		context = getActivity();
		View view = inflater.inflate(R.layout.my_fragment, null);
		loadEmpiricalValues();
		initViews(view);
		bindClickListeners();
		refreshUserInfo();
		updateUserInfo((MyUserInfo) null);
		requestUserInfo(true);
		return view;
	}

	/**
	 * Login state can change on other screens, so visibility is reset on every resume; data is
	 * refreshed only once views exist, using the session cache when present and a silent request
	 * otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (UserSession.isLoggedIn()) {
			loginLayout.setVisibility(View.VISIBLE);
			unLoginUserNameTextView.setVisibility(View.GONE);
		} else {
			loginLayout.setVisibility(View.GONE);
			unLoginUserNameTextView.setVisibility(View.VISIBLE);
			pictureImageView.setImageResource(R.drawable.user_default_avater);
		}
		if (ready) {
			refreshUserInfo();
			if (UserSession.getMyUserInfo() != null) {
				updateUserInfo(UserSession.getMyUserInfo());
			} else {
				requestUserInfo(false);
			}
		}
	}

	/**
	 * Also sets ready, which gates onResume and refreshContent.
	 */
	private void initViews(View view) {
		setTitle(R.string.my);
		ready = true;

		loginLayout = (RelativeLayout) view.findViewById(R.id.loginLayout);
		unLoginUserNameTextView = (TextView) view
				.findViewById(R.id.unLoginUserNameTextView);
		infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
		pictureImageView = (RoundImageView) view
				.findViewById(R.id.pictureImageView);
		ViewUtils.adjustView(pictureImageView);
		infoMoreImageView = (ImageView) view
				.findViewById(R.id.infoMoreImageView);
		ViewUtils.adjustView(infoMoreImageView);
		userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
		platformTextView = (TextView) view.findViewById(R.id.platformLayout);
		systemSetTextView = (TextView) view.findViewById(R.id.systemSetLayout);
		feedbackTextView = (TextView) view.findViewById(R.id.feedbackLayout);
		registerDateTextView = (TextView) view
				.findViewById(R.id.registerDateTextView);
		userLevelTextView = (TextView) view
				.findViewById(R.id.userLevelTextView);

		userLevelTextViewTemp = (TextView) view
				.findViewById(R.id.userLevelTextViewTemp);
		ViewUtils.adjustView(userLevelTextViewTemp);

		seekBar = (SeekBarNotSlide) view.findViewById(R.id.seekBar);
		seekBar.setEnabled(false);
		empiricalValueTextView = (TextView) view
				.findViewById(R.id.tvEmpiricalValue);
		empiricalValueHintTextView = (TextView) view
				.findViewById(R.id.tvEmpiricalValueHint);
		integralTextView = (TextView) view.findViewById(R.id.tvGetIntegral);
		incomeTextView = (TextView) view.findViewById(R.id.tvGetIncome);
		finishedTaskTextView = (TextView) view
				.findViewById(R.id.tvFinishedTask);
		turnPlateImageView = (ImageView) view
				.findViewById(R.id.ivTurnPlate);
		newerTextView = (TextView) view.findViewById(R.id.newerLayout);
		versionTextView = (TextView) view.findViewById(R.id.versionLayout);

		view.findViewById(R.id.rlGetIntegral).setOnClickListener(this);
		view.findViewById(R.id.rlGetIncome).setOnClickListener(this);
		view.findViewById(R.id.rlFinishedTask).setOnClickListener(this);

		collectLayout = (View) view.findViewById(R.id.collectLayout);
		villageLayout = (View) view.findViewById(R.id.villageLayout);
		villageView = (View) view.findViewById(R.id.villageView);
		investLayout = (View) view.findViewById(R.id.investLayout);
		investView = (View) view.findViewById(R.id.investView);
		collectView = (View) view.findViewById(R.id.collectView);

		feedbackView = (View) view.findViewById(R.id.feedbackView);

		imageLoader = ImageLoaderHelper.getInstance(context);

		// Each grid cell gets the screen width minus both side margins divided by 4.5, truncated
		// to int. Example: width 1080 and margin 51 give (1080 - 102) / 4.5 = 217.33, so 217 px;
		// eight items make the grid 1736 px wide.
		int size = empiricalValueItems.size();
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.d_17);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		int itemWidth = (int) ((width - margin * 2) / 4.5);
		int gridViewWidth = size * itemWidth;

		LogUtils.debug("------ width:" + width + " itemWidth:" + itemWidth + " margin:" + margin + " gridViewWidth:" + gridViewWidth + " size:" + size);

		headerGridView = (GridView) view.findViewById(R.id.headerGridView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		headerGridView.setLayoutParams(params);
		headerGridView.setColumnWidth(itemWidth);
		// NO_STRETCH with one column per item keeps every cell at exactly itemWidth instead of
		// sharing the grid width.
		headerGridView.setStretchMode(GridView.NO_STRETCH);
		headerGridView.setNumColumns(size);
		headerAdapter = new EmpiricalValueAdapter(context,
				empiricalValueItems);
		headerGridView.setAdapter(headerAdapter);
		headerGridView.setOnItemClickListener(this);

	}

	/**
	 * Besides wiring clicks, caps the user-name width, so it relies on initViews having bound
	 * pictureImageView, infoMoreImageView and userLevelTextViewTemp.
	 */
	private void bindClickListeners() {
		infoLayout.setOnClickListener(this);
		platformTextView.setOnClickListener(this);
		systemSetTextView.setOnClickListener(this);
		feedbackTextView.setOnClickListener(this);
		newerTextView.setOnClickListener(this);
		versionTextView.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		villageLayout.setOnClickListener(this);
		investLayout.setOnClickListener(this);
		turnPlateImageView.setOnClickListener(this);
		adjustNameMaxWidth();
	}

	/**
	 * 动态调整用户名最大宽度
	 */
	private void adjustNameMaxWidth() {
		// Name space is the screen width minus two d_17 margins, three d_10 gaps, avatar, arrow
		// and level label widths, read from their measured sizes at call time.
		int margin17 = context.getResources().getDimensionPixelOffset(R.dimen.d_17);
		int margin10 = context.getResources().getDimensionPixelOffset(R.dimen.d_10);
		int iconWidth = pictureImageView.getMeasuredWidth();
		int rightArrow = infoMoreImageView.getMeasuredWidth();
		int textRightWidth = userLevelTextViewTemp.getMeasuredWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int maxWidth = width - margin17 * 2 - margin10 * 3 - iconWidth - textRightWidth - rightArrow;
		LogUtils.debug("------ margin17:" + margin17 + " margin10:" + margin10 + " iconWidth:" + iconWidth + " textRightWidth:" + textRightWidth + " maxWidth:" + maxWidth + " rightArrow:" + rightArrow);

		userNameTextView.setMaxWidth(maxWidth);
	}

	// endregion lifecycle

	// region message

	private void refreshUserInfo() {
		// Re-reads the session each call: loads stored user info if it is missing, then fills
		// name, register date and avatar, falling back to empty text and the default avatar when
		// data or icon URL is absent.
		String routeUrl="/android/helper.html";
		helperUrl = AppUrlUtils.getUrl(routeUrl);
		LogUtils.debug("url===" + helperUrl);
		if (UserSession.isLoggedIn()) {
			if (!UserSession.hasUserInfo()) {
				UserSession.loadUserInfo();
			}
			UserInfo userInfo = UserSession.getUserInfo();
			loginLayout.setVisibility(View.VISIBLE);
			unLoginUserNameTextView.setVisibility(View.GONE);
			userNameTextView.setText(userInfo != null ? userInfo
					.getNickName() : "");
			String registerDate = DateUtils.format("yyyy-MM-dd",
					userInfo != null ? userInfo.getRegisterDate() : null);
			registerDateTextView.setText(getString(R.string.my_register_date,
					registerDate));
			String iconUrl = userInfo != null ? userInfo.getIconUrl() : "";
			if (!StringUtils.isEmpty(iconUrl)) {
				LogUtils.debug("url==" + iconUrl);
				// The avatar is fetched asynchronously; IconDownloadCallback receives this
				// fragment.
				loadIcon(iconUrl);
			}else {
				pictureImageView.setImageResource(R.drawable.user_default_avater);
			}
		} else {
			loginLayout.setVisibility(View.GONE);
			unLoginUserNameTextView.setVisibility(View.VISIBLE);
			pictureImageView.setImageResource(R.drawable.user_default_avater);
		}
	}

	/**
	 * 更新UI
	 *
	 * @param userInfo
	 */
	private void updateUserInfo(MyUserInfo userInfo) {
		// Non-null info is applied only while logged in, and is also written back to UserSession
		// so onResume and onActivityResult can reuse it without a new request.
		if (userInfo != null && UserSession.isLoggedIn()) {
			this.userInfo = userInfo;
			UserSession.saveMyUserInfo(this.userInfo);
			grade = userInfo.getGrade();
			gradeName = userInfo.getGradeName();
			growth = userInfo.getGrowth();
			maxGrowthVal = userInfo.getMaxGrowthVal();
			minGrowthVal = userInfo.getMinGrowthVal();
			sszCoin = userInfo.getSszcoin();
			income = userInfo.getIncome();
			taskNum = userInfo.getTaskNum();
			pBirthday = userInfo.getPbirthday();
			pGrowUp = userInfo.getPgrowUp();
			pTask = userInfo.isPtask();
			pNameColor = userInfo.getPnameColor();
			pGift = userInfo.isPgift();
			pAmount = userInfo.getPamount();
			pAudit = userInfo.isPaudit();
			pWithdraw = userInfo.isPwithdraw();
		} else {
			grade = 0;
			gradeName = "";
			growth = 0;
			maxGrowthVal = 0;
			minGrowthVal = 0;
			sszCoin = 0;
			income = 0.00;
			taskNum = 0;
			pBirthday = 0.00;
			pGrowUp = 0.00;
			pTask = false;
			pNameColor = "1";
			pGift = false;
			pAmount = 0.00;
			pAudit = false;
			pWithdraw = false;
		}
		// The level label is hidden when the grade name is empty, which includes the logged-out
		// defaults.
		userLevelTextView.setText(gradeName);
		if (!StringUtils.isEmpty(gradeName)) {
			userLevelTextView.setVisibility(View.VISIBLE);
		} else {
			userLevelTextView.setVisibility(View.GONE);
		}
		// Hint shows the points still needed: growth 120 with maxGrowthVal 200 displays 80.
		empiricalValueTextView.setText(String.format(
				getString(R.string.my_empirical_value), growth, maxGrowthVal));
		empiricalValueHintTextView.setText(String.format(
				getString(R.string.my_empirical_value_hint), grade,
				maxGrowthVal - growth));
		// The bar spans 0 to maxGrowthVal and is enabled only when some growth exists, so the
		// zeroed defaults leave it disabled.
		seekBar.setMax(maxGrowthVal);
		seekBar.setProgress(growth);
		if (growth > 0) {
			seekBar.setEnabled(true);
		} else {
			seekBar.setEnabled(false);
		}
		integralTextView.setText(String.valueOf(sszCoin));
		incomeTextView.setText(String.valueOf(income));
		finishedTaskTextView.setText(String.valueOf(taskNum));
		// Perk icons are fixed by index: 0 birthday, 1 grow-up, 2 name colour, 3 amount, 4 task, 5
		// gift, 6 audit, 7 withdraw. Each branch sets the selected flag and refreshes just that
		// cell.
		if (pBirthday > 0) {
			empiricalValueItems.get(0).setSelected(true);
			headerAdapter.refreshItem(0);
		} else {
			empiricalValueItems.get(0).setSelected(false);
			headerAdapter.refreshItem(0);
		}
		if (pGrowUp > 0) {
			empiricalValueItems.get(1).setSelected(true);
			headerAdapter.refreshItem(1);
		} else {
			empiricalValueItems.get(1).setSelected(false);
			headerAdapter.refreshItem(1);
		}
		if (pTask) {
			empiricalValueItems.get(4).setSelected(true);
			headerAdapter.refreshItem(4);
		} else {
			empiricalValueItems.get(4).setSelected(false);
			headerAdapter.refreshItem(4);
		}
		// Only a value longer than one character counts as a colour, e.g. "#FF5722";
		// Color.parseColor rejects malformed text with IllegalArgumentException, which is caught,
		// leaving the previous colour while the icon stays selected.
		if (!StringUtils.isEmpty(pNameColor) && pNameColor.length() > 1) {
			empiricalValueItems.get(2).setSelected(true);
			headerAdapter.refreshItem(2);
			try {
				userNameTextView.setTextColor(Color.parseColor(pNameColor));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			empiricalValueItems.get(2).setSelected(false);
			headerAdapter.refreshItem(2);
			userNameTextView.setTextColor(ContextCompat.getColor(context,
					R.color.textcolor_black_333333));
		}
		if (pGift) {
			empiricalValueItems.get(5).setSelected(true);
			headerAdapter.refreshItem(5);
		} else {
			empiricalValueItems.get(5).setSelected(false);
			headerAdapter.refreshItem(5);

		}
		if (pAmount > 0) {
			empiricalValueItems.get(3).setSelected(true);
			headerAdapter.refreshItem(3);
		} else {
			empiricalValueItems.get(3).setSelected(false);
			headerAdapter.refreshItem(3);
		}
		if (pAudit) {
			empiricalValueItems.get(6).setSelected(true);
			headerAdapter.refreshItem(6);
		} else {
			empiricalValueItems.get(6).setSelected(false);
			headerAdapter.refreshItem(6);
		}
		if (pWithdraw) {
			empiricalValueItems.get(7).setSelected(true);
			headerAdapter.refreshItem(7);
		} else {
			empiricalValueItems.get(7).setSelected(false);
			headerAdapter.refreshItem(7);
		}
	}

	/**
	 * 请求用户信息
	 */
	private void requestUserInfo(boolean showProgress) {
		// Does nothing when logged out. The GraphQL query text comes from describeFields over
		// MyUserInfo's fields.
		if (UserSession.isLoggedIn()) {
			String url = UrlUtils.getApiUrl("/graphql/wVegaGraphQL");
			SSZQuery query = new SSZQuery();
			String queryString = describeFields(MyUserInfo.class, "");
			query.setQueryData(queryString);
			JSONObject jsonParam = null;
			// If serialising the query fails, jsonParam stays null and is still passed to
			// requestData.
			try {
				jsonParam = new JSONObject(JsonUtils.toJsonString(query));
				LogUtils.debug("jsonObject=" + jsonParam.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply arrives in onJsonResult under REQUEST_USER_INFO.
			requestData(1, url, jsonParam, showProgress, REQUEST_USER_INFO);
		}
	}

	/**
	 * 查询头像图片
	 *
	 * @param url
	 *            地址
	 */
	private void loadIcon(String url) {
		// Result handling lives in IconDownloadCallback, built with this fragment.
		DownloadUtils.download(url, new IconDownloadCallback(this));
	}

	/**
	 * Redraws from the session cache (or defaults when logged out) before the network reply, so
	 * the tab never shows stale numbers from a previous user meanwhile.
	 */
	@Override
	public void refreshContent() {
		if (ready) {
			refreshUserInfo();
			updateUserInfo(UserSession.isLoggedIn() ? UserSession
					.getMyUserInfo() : null);
			requestUserInfo(false);
		}
	}

	// endregion message

	// region process click

	@Override
	public void onClick(View v) {
		// Account-only entries send logged-out users to LoginActivity with request code 1; the
		// detail screen uses code 2. Both codes are handled in onActivityResult.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.infoLayout) {
			if (UserSession.isLoggedIn()) {
				intent = new Intent(context,
						MyDetailActivity.class);
				startActivityForResult(intent, 2);
			} else {
				intent = new Intent(context,
						LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.platformLayout) {
			this.intent = new Intent(context,
					AboutPlatform.class);
			startActivity(this.intent);
		} else if (id == R.id.systemSetLayout) {
			this.intent = new Intent(context,
					SystemSetActivity.class);
			startActivity(this.intent);
		} else if (id == R.id.feedbackLayout) {
			this.intent = new Intent(context,
					FeedbackActivity.class);
			startActivity(this.intent);
		} else if (id == R.id.newerLayout) {
			// The guide page is remote, so it opens only with a network connection; otherwise a
			// short toast is shown.
			if (NetworkUtil.isNetworkAvailable(context)) {
				LogUtils.debug("url======================" + helperUrl);
				this.intent = new Intent(context, DynamicTaskPreViewActivity.class);
				this.intent.putExtra("title", getString(R.string.my_news_strategy));
				this.intent.putExtra("url", helperUrl);
				startActivity(this.intent);
			} else {
				ToastUtils.show(context, getString(ResourceUtil.getStringId(context, "adq_network_fail")), Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.versionLayout) {
			// Only failures reach versionCallback, which toasts the message.
			ForceUpgradeDialog.checkVersion(context, versionCallback);
		} else if (id == R.id.rlGetIntegral) {
			openCredits();
		} else if (id == R.id.rlGetIncome) {
			if (UserSession.isLoggedIn()) {
				this.intent = new Intent(context,
						BenefitActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(context,
						LoginActivity.class);
				startActivityForResult(this.intent, 1);
			}
		} else if (id == R.id.rlFinishedTask) {
			// Switches the app to the task list; the meaning of its arguments lives in
			// NavigationUtils.
			NavigationUtils.navigate(context, 1, false);
		} else if (id == R.id.collectLayout) {
			if (UserSession.isLoggedIn()) {
				this.intent = new Intent(context,
						CollectActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(context,
						LoginActivity.class);
				startActivityForResult(this.intent, 1);
			}
		} else if (id == R.id.villageLayout) {
			if (UserSession.isLoggedIn()) {
				this.intent = new Intent(context,
						MyVillageActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(context,
						LoginActivity.class);
				startActivityForResult(this.intent, 1);
			}
		} else if (id == R.id.investLayout) {
			if (UserSession.isLoggedIn()) {
				this.intent = new Intent(context,
						InviteFriendActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(context,
						LoginActivity.class);
				startActivityForResult(this.intent, 1);
			}
		} else if (id == R.id.ivTurnPlate) {
			openTurnPlate();
		}
	}

	@Override
	protected void onTabChanged(int newPosition, int oldPosition) {
		super.onTabChanged(newPosition, oldPosition);
	}

	// endregion process click

	// region data process

	@Override
	protected void onJsonResult(JSONObject resultJsonObj,
	                            final int requestCode) {
		// Both replies carry their payload as a JSON string under "result".
		switch (requestCode) {
		case REQUEST_VERSION:
			try {
				VersionInfo verionInfo = JsonUtils.fromJson(resultJsonObj.getString("result"), VersionInfo.class);
				// 提示更新
				TaskRewardUtils.handleVersionInfo(verionInfo, context, 2, 0L);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_USER_INFO:
			try {
				// The payload is parsed to a generic map, its "MyUserInfo" entry re-serialised and
				// parsed again into the model, because the user object sits one level inside the
				// GraphQL result.
				Map<String, Object> result = new Gson().fromJson(resultJsonObj.getString("result"), new UserInfoTypeToken(this).getType());
				MyUserInfo userInfo = JsonUtils.fromJson(
						JsonUtils.toJson(result.get("MyUserInfo")),
						MyUserInfo.class);
				updateUserInfo(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// endregion data process

	// region activity result

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled returns change nothing; only RESULT_OK triggers a reload.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// After login, both session-based fields and server stats are reloaded.
			case 1:
				refreshUserInfo();
				requestUserInfo(false);
				break;
			// The detail screen works through UserSession, so its cached MyUserInfo is reapplied
			// without a request.
			case 2:
				// 详细个人信息返回
				updateUserInfo(UserSession.getMyUserInfo());
				break;
			default:
				break;
			}
		}
	}

	// endregion activity result

	// region inner class

	/**
	 * 更新回调
	 */
	ForceUpgradeDialog.VersionCallback versionCallback = new ForceUpgradeDialog.VersionCallback() {
		// Version checks that succeed are left to ForceUpgradeDialog; only error messages are
		// surfaced here.
		@Override
		public void onError(int state, ForceUpgradeDialog.VersionError versionError, String message) {
			ToastUtils.show(getActivity(), message, Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Opens the perk introduction page scrolled to the tapped icon; the page takes a 1-based
	 * position, so the first icon sends position=1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		String url = AppUrlUtils.getUrl("/android/level_intro.html?position=" + (position + 1));
		String param = RedirectHelper.buildParamJson("false", context.getString(R.string.vip_right_introduce), url);
		RedirectParam redirectParam = JsonUtils.fromJson(param, RedirectParam.class);
		RedirectHelper.open(getActivity(), redirectParam, false);
	}

	/**
	 * 打开大转盘
	 */
	private void openTurnPlate() {
		// Needs both a login and loaded stats, because the wheel page is given the current coin
		// count, e.g. 350 coins opens luckyWheel.html?count=350.
		if (!UserSession.isLoggedIn() || userInfo == null) {
			this.intent = new Intent(context, LoginActivity.class);
			startActivityForResult(this.intent, 1);
		} else {
			String routeUrl = "/android/luckyWheel.html?count=" + userInfo.getSszcoin();
			String param = RedirectHelper.buildParamJson("true", context.getString(R.string.turn_plate), AppUrlUtils.getUrl(routeUrl));
			RedirectParam redirectParam = JsonUtils.fromJson(param, RedirectParam.class);
			RedirectHelper.open(getActivity(), redirectParam, false);
		}
	}

	/**
	 * 我的赚钱
	 */
	private void openCredits() {
		// The credits page is remote, so without a network only the failure toast is shown.
		if (NetworkUtil.isNetworkAvailable(context)) {
			String routeUrl = "/android/my_credits.html";
			String param = RedirectHelper.buildParamJson("false", context.getString(R.string.my_earn_money), AppUrlUtils.getUrl(routeUrl));
			RedirectParam redirectParam = JsonUtils.fromJson(param, RedirectParam.class);
			RedirectHelper.open(getActivity(), redirectParam, false);
		} else {
			ToastUtils.show(context, getString(ResourceUtil.getStringId(context, "adq_network_fail")), Toast.LENGTH_SHORT);
		}
	}

	// endregion inner class

}
