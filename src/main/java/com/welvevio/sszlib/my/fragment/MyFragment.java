/*
 * Drives the profile tab of the home screen. It builds a grid of service entries and a row of
 * level entries from resource arrays, then shows a logged-in or logged-out header. When a user is
 * logged in, it posts a GraphQL query with request code 6, and onResponseResult turns the reply
 * into a MyUserInfo and a list of AchievementInfo. updateView copies those values into fields and
 * renders income, balance, the verification badge and red dots. Clicks on the header, the grid and
 * the achievement buttons open other screens. Actions that need a login open LoginActivity with
 * request code 1, and onActivityResult reloads the data when that screen returns OK.
 */
package com.welvevio.sszlib.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.CoexitGridView;
import com.welvevio.libs.widget.RoundImageView;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.home.vo.TabInfoVO;
import com.welvevio.sszlib.multitask.activity.DynamicTaskPreViewActivity;
import com.welvevio.sszlib.multitask.react.utils.ReactNativeManager;
import com.welvevio.sszlib.my.activity.AboutPlatform;
import com.welvevio.sszlib.my.activity.CollectActivity;
import com.welvevio.sszlib.my.activity.FeedbackActivity;
import com.welvevio.sszlib.my.activity.InviteFriendActivity;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.my.activity.MyDetailActivity;
import com.welvevio.sszlib.my.activity.MyGiftActivity;
import com.welvevio.sszlib.my.activity.MyVillageActivity;
import com.welvevio.sszlib.my.activity.RanklistActivity;
import com.welvevio.sszlib.my.activity.SystemSetActivity;
import com.welvevio.sszlib.my.adapter.MyGradeAdapter;
import com.welvevio.sszlib.my.adapter.MyGridViewAdapter;
import com.welvevio.sszlib.utils.AnimaUtils;
import com.welvevio.sszlib.utils.BeanUtils;
import com.welvevio.sszlib.utils.PopupUtils;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.UrlResources;
import com.welvevio.sszlib.utils.ViewUtils;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.RiseNumberTextView;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.welvevio.vega.model.base.IndexInfo;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.user.AchievementInfo;
import com.welvevio.vega.model.user.MyUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, item-click and response handler for its own views. Click listeners, grid item
 * listeners and network replies all come back to this single instance and are told apart by view
 * id or request code.
 */
public class MyFragment extends BaseTabFragment {

	/**
	 * Tapping this header area opens the detail screen (request 2) for a logged-in user and the
	 * login screen (request 1) otherwise.
	 */
	private RelativeLayout infoLayout;// 个人信息、昵称、等级、收益
	private TextView tvEmpiricalValueHint, userLevelTextView;
	private ImageView ivBg, ivAuthStatus;
	private RoundImageView pictureImageView;
	private TextView userNameTextView;
	private RelativeLayout userLevelLayout;
	private RiseNumberTextView tvTodayIncome, tvAllIncome;
	private ImageView iconGrowthTaskHint; // 等级提示
	private LinearLayout llApplyLayout, llFairylandLayout,
			llGrowthTaskLayout, llGiftLayout;
	private CoexitGridView myGridView;// 服务和管理
	private MyGridViewAdapter myGridViewAdapter;
	private ImageView ivSystemSet, ivAd;
	private int lastMaxLevel = -2;
	private int id_2;

	/**
	 * Show the first four achievements. They stay hidden until updateView has a logged-in user
	 * with a non-empty achievement list.
	 */
	private Button btnAchievement1, btnAchievement2, btnAchievement3, btnAchievement4;
	/**
	 * Filled once by initEmpiricalValueData, one entry per empiricalValueName, and indexed
	 * directly by position when a header grid cell is tapped.
	 */
	private List<TabInfoVO> headerList = new ArrayList<TabInfoVO>();// 夹层头部数据Array
	/**
	 * Positions of header entries whose hint has been cleared, kept as strings; the contains check
	 * on add keeps each position only once.
	 */
	private List<String> levelArray = new ArrayList<String>();
	/**
	 * Holds one of the auth codes below, as reported by the server. updateView writes it to the
	 * AuthRealNameNumber preference so initData can set the first cell's red dot on the next
	 * start.
	 */
	private int authStatus;
	private int authTaskId;
	/**
	 * Ad data fetched again on every setupData call. ivAd is visible only when this slice and its
	 * image URL are non-null, and the ad click dereferences it on that basis.
	 */
	private IndexInfo.Slice slice;
	private TextView tvBalance;// 提现
	private TextView tvMoney;// 神仙赚
	private ImageView ivBalanceNumber, ivGetIntegralNumber;// 提现数字、神仙赚数字提示
	private Context mContext;
	/**
	 * Grid titles in resource order. initData and updateView index entries 0, 1 and 8 directly, so
	 * the resource array needs at least nine names.
	 */
	private String[] mTextViewArray;
	/**
	 * Shared with MyGridViewAdapter, so setMyHint changes made here appear after
	 * notifyDataSetChanged without rebuilding the adapter.
	 */
	private List<TabInfoVO> itemList = new ArrayList<TabInfoVO>();// 服务和管理Array
	private LoadingDialogUtils mLoadingDialog;

	private double balanceNumber;
	private double todayIncomeNumber;

	/**
	 * An empty value makes showHeaderImage fall back to the default avatar; updateView sets it to
	 * "" on the logged-out path.
	 */
	private String iconUrl;
	/**
	 * Helper page address built in setupData and opened by the newerLayout click.
	 */
	private String url;

	/**
	 * True gives the matching achievement button its normal background and false its pressed one;
	 * the same flag is passed to the popup on click.
	 */
	private boolean isLockStatus1, isLockStatus2, isLockStatus3, isLockStatus4;
	private String achievementName1, achievementName2, achievementName3, achievementName4;
	private PopupWindow mPopupWindow;
	private String remark1, remark2, remark3, remark4;

	/**
	 * Reused by every navigation branch; each branch builds a new Intent before starting it.
	 */
	Intent mIntent;

	/**
	 * Values returned by getAuthenticationStatus. Codes 1 and 3 turn on the red dot of the first
	 * grid cell, and so does any value outside 1 to 4.
	 */
	private static final int UNAUTH = 1;// 未实名
	private static final int AUTHING = 2;// 认证中
	private static final int AUTHFAILED = 3;// 认证失败
	private static final int AUTHPASSED = 4;// 认证成功
	private static final int REQUEST_VERSION = 5;

	GridView headerGridView;
	MyGradeAdapter myGradeAdapter;

	/**
	 * The order matters. mContext must be set before the rest runs, and both lists must be filled
	 * before setupViews binds the adapter to itemList. Views must exist before listeners and data
	 * are attached, and the user info request comes last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater) {
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.my_fragment2, null);
		initEmpiricalValueData();
		initData();
		setupViews(rootView);
		setupListeners();
		setupData();
		requestUserInfoData(true);
		return rootView;
	}

	/**
	 * Builds itemList from the parallel name and image arrays, then sets the starting red dots
	 * from saved preferences, before any server reply arrives.
	 */
	private void initData() {
		mTextViewArray = getResources().getStringArray(R.array.mineTabName);
		TypedArray mImageViewArray = getResources().obtainTypedArray(
				R.array.mineTabImage);
		// The default 0 matches no auth code, so on a first start the verification cell shows no
		// dot until a status has been saved.
		int realNum = SharedPreferencesData.getInstance().getInt(
				"AuthRealNameNumber", 0);
		LogUtils.e("initData 实名认证 realNum = " + realNum);

		// Defaults to 1, so the credit cell shows a dot until a tap in onItemClick stores 0.
		int isCreditClicked = SharedPreferencesData.getInstance().getInt(
				"IS_CREDIT_SCORE_CLICKED", 1);

		for (int i = 0; i < mTextViewArray.length; i++) {
			TabInfoVO vo = new TabInfoVO();
			vo.setImageId(mImageViewArray.getResourceId(i, 0));
			vo.setTabName(mTextViewArray[i]);
			itemList.add(vo);
		}
		// Example: a saved status of 3 (failed) or 1 (unverified) lights the dot; 2 or 4 leaves it
		// off.
		itemList.get(0).setMyHint(
				(realNum == UNAUTH || realNum == AUTHFAILED) ? true : false);
		itemList.get(1).setMyHint(isCreditClicked == 0 ? false : true);
		itemList.get(8).setMyHint(
				RedDotManagerUtils.getInstance().getNewVersionInfo());// 版本更新
		mImageViewArray.recycle();
	}

	/**
	 * Rendering values. The defaults here match what updateView resets them to when no user is
	 * logged in.
	 */
	int grade = 0;
	String gradeName = "";
	int growth = 0;
	int maxGrowthValue = 0;
	int minGrowthValue = 0;
	int earnMoneyNumber = 0;
	double incomeNumber = 0;
	int finishedNumber = 0;
	double pBirthday = 0;
	double pGrowUp = 0;
	boolean isPTask = false;
	String pNameColor = "1";
	boolean isPGift = false;
	double pAmount = 0;
	boolean isPAudit = false;
	boolean isPWithdraw = false;

	/**
	 * isLoad becomes true in setupViews, so a resume before the views exist skips the refresh. The
	 * cast assumes the host is HomeActivity, and the refresh runs only while its current index is
	 * 4. The avatar is redrawn on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isLoad
				&& ((HomeActivity) getActivity()).getCurrentIndex() == 4) {
			setupData();
			requestUserInfoData(false);
		}
		showHeaderImage();
	}

	@Override
	public void updateRequestData() {
	}

	/**
	 * Reads three parallel arrays by the same index. getResourceId returns 0 for an image array
	 * that is shorter than the name array.
	 */
	private void initEmpiricalValueData() {
		TypedArray mImageViewArray = getResources().obtainTypedArray(
				R.array.empiricalValueImage);
		TypedArray mImageChoiceArray = getResources().obtainTypedArray(
				R.array.empiricalValueChoiceImage);
		String[] mTextViewArray = getResources().getStringArray(
				R.array.empiricalValueName);
		for (int i = 0; i < mTextViewArray.length; i++) {
			TabInfoVO vo = new TabInfoVO();
			vo.setImageId(mImageViewArray.getResourceId(i, 0));
			vo.setChoiceImageId(mImageChoiceArray.getResourceId(i, 0));
			vo.setTabName(mTextViewArray[i]);
			headerList.add(vo);
		}
		mImageViewArray.recycle();
		mImageChoiceArray.recycle();
	}

	/**
	 * 未登录视图
	 */
	private void unLoginView() {
		ivBg.setVisibility(View.INVISIBLE);
		ivAuthStatus.setVisibility(View.INVISIBLE);
		userLevelLayout.setVisibility(View.INVISIBLE);
		pictureImageView.setImageResource(R.drawable.user);
		userNameTextView.setText(getResources().getString(
				R.string.my_click_login));
	}

	/**
	 * 登录视图
	 */
	private void loginView() {
		ivBg.setVisibility(View.VISIBLE);
		ivAuthStatus.setVisibility(View.VISIBLE);
		userLevelLayout.setVisibility(View.VISIBLE);
	}

	private LoadingDialogUtils versionLoading;

	/**
	 * Sets isLoad so onResume may refresh from now on. It finds every view used later, so it must
	 * run before setupListeners and setupData.
	 */
	private void setupViews(View view) {
		showNavigationBar(false);
		versionLoading = LoadingDialogUtils.getInstance(mContext);
		isLoad = true;

		infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
		ivBg = (ImageView) view.findViewById(R.id.ivBg);

		pictureImageView = (RoundImageView) view
				.findViewById(R.id.pictureImageView);
		ViewUtils.MoreMeasureScrapChild(pictureImageView);
		ivAuthStatus = (ImageView) view.findViewById(R.id.ivAuthStatus);
		userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);// 用户昵称
		userLevelLayout = (RelativeLayout) view
				.findViewById(R.id.userLevelLayout);
		tvEmpiricalValueHint = (TextView) view
				.findViewById(R.id.tvEmpiricalValueHint);
		userLevelTextView = (TextView) view
				.findViewById(R.id.userLevelTextView);// 等级名称
		ivSystemSet = (ImageView) view.findViewById(R.id.ivSystemSet);
		ivAd = (ImageView) view.findViewById(R.id.ivAd);

		btnAchievement1 = (Button) view.findViewById(R.id.btnAchievement1);
		btnAchievement2 = (Button) view.findViewById(R.id.btnAchievement2);
		btnAchievement3 = (Button) view.findViewById(R.id.btnAchievement3);
		btnAchievement4 = (Button) view.findViewById(R.id.btnAchievement4);

		tvTodayIncome = (RiseNumberTextView) view.findViewById(R.id.tvTodayIncome);
		tvAllIncome = (RiseNumberTextView) view.findViewById(R.id.tvAllIncome);
		tvBalance = (TextView) view.findViewById(R.id.tvBalance);
		ivBalanceNumber = (ImageView) view.findViewById(R.id.ivBalanceNumber);
		tvMoney = (TextView) view.findViewById(R.id.tvMoney);//仙币
		ivGetIntegralNumber = (ImageView) view.findViewById(R.id.ivGetIntegralNumber);
		iconGrowthTaskHint = (ImageView) view
				.findViewById(R.id.iconGrowthTaskHint);
		llApplyLayout = (LinearLayout) view.findViewById(R.id.llApplyLayout);
		llFairylandLayout = (LinearLayout) view
				.findViewById(R.id.llFairylandLayout);
		llGrowthTaskLayout = (LinearLayout) view
				.findViewById(R.id.llGrowthTaskLayout);
		llGiftLayout = (LinearLayout) view.findViewById(R.id.llGiftLayout);

		mLoadingDialog = LoadingDialogUtils.getInstance(mContext);

		int size = headerList.size();
		int margin = mContext.getResources().getDimensionPixelOffset(
				R.dimen.d_17);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int itemWidth = (int)((width - margin * 2) / 4.5);
		int i = size * itemWidth;

		myGridView = (CoexitGridView) view.findViewById(R.id.myGridView);

		// The adapter wraps itemList itself rather than a copy, which is why later hint changes
		// only need notifyDataSetChanged.
		myGridViewAdapter = new MyGridViewAdapter(mContext, itemList);
		myGridView.setAdapter(myGridViewAdapter);
		// Both grids report to onItemClick, which tells them apart by parent id.
		myGridView.setOnItemClickListener(this);

	}

	/**
	 * Every listener goes to onClick. The name width is set here because the avatar has already
	 * been found and prepared in setupViews.
	 */
	private void setupListeners() {
		infoLayout.setOnClickListener(this);
		ivSystemSet.setOnClickListener(this);
		ivAd.setOnClickListener(this);
		llApplyLayout.setOnClickListener(this);
		llFairylandLayout.setOnClickListener(this);
		llGrowthTaskLayout.setOnClickListener(this);
		llGiftLayout.setOnClickListener(this);
		btnAchievement1.setOnClickListener(this);
		btnAchievement2.setOnClickListener(this);
		btnAchievement3.setOnClickListener(this);
		btnAchievement4.setOnClickListener(this);
		doUserNameWidth();
	}

	/**
	 * Caps the nickname width so it fits on one row beside the avatar. Example: a width of 1080
	 * with margin17 51, margin10 30 and an icon of 180 gives 1080 − 102 − 90 − 180 = 708. An
	 * unmeasured avatar reports 0, and then the cap leaves room only for the margins.
	 */
	private void doUserNameWidth() {

		int margin17 = mContext.getResources().getDimensionPixelOffset(R.dimen.d_17);// 左右边距
		int margin10 = mContext.getResources().getDimensionPixelOffset(R.dimen.d_10);// 头像和昵称边距

		int iconWidth = pictureImageView.getMeasuredWidth();
		// 一行占据全部宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		int maxWidth = width - margin17 * 2 - margin10 * 3 - iconWidth;
		LogUtils.d("------ margin17:" + margin17 + " margin10:" + margin10
				+ " iconWidth:" + iconWidth + " maxWidth:" + maxWidth);
		userNameTextView.setMaxWidth(maxWidth);
	}

	/**
	 * Runs on create, on resume and after login. The ad bitmap arrives asynchronously and replaces
	 * the image whenever the request answers.
	 */
	private void setupData() {
		slice = BeanUtils.getInstance().getSlice();
		if (slice != null && slice.getImageUrl() != null) {
			ivAd.setVisibility(View.VISIBLE);
			VolleyTools.sendBitmapRequest(slice.getImageUrl(),
					new VolleyTools.BitmapNetworkListener() {
						@Override
						public void onResponse(Bitmap bitmap) {
							ivAd.setImageBitmap(bitmap);
						}
					});
		} else {
			ivAd.setVisibility(View.GONE);
		}

		url = UrlResources.getHtmlResourceUrlByServerType("/android/helper.html");
		LogUtils.d("url===" + url);
		if (AppUserManager.isLogin()) {
			loginView();
		} else {
			unLoginView();
		}
	}

	/**
	 * 显示用户信息
	 *
	 * @param myUserInfo
	 * @param achievementList
	 */
	private void updateView(MyUserInfo myUserInfo, List<AchievementInfo> achievementList) {

		myGridViewAdapter.notifyDataSetChanged();
		// Real values are shown only when both a reply object exists and a login is active;
		// anything else is rendered as logged out.
		if (myUserInfo != null && AppUserManager.isLogin()) {
			// Kept so goPageTurnPlate can read the coin count; stored in AppUserManager so request
			// 2 in onActivityResult can redraw without a new request.
			mMyUserInfo = myUserInfo;
			AppUserManager.setLoginMyUserInfo(mMyUserInfo);
			AppUserManager.setAchievementList(achievementList);
			grade = myUserInfo.getGrade();//当前等级
			gradeName = myUserInfo.getGradeName();//当前等级名称
			growth = myUserInfo.getGrowth();//当前经验
			maxGrowthValue = myUserInfo.getMaxGrowthVal();               //升级需要的经验值
			minGrowthValue = myUserInfo.getMinGrowthVal();
			balanceNumber = myUserInfo.getBalance();//账户余额
			earnMoneyNumber = myUserInfo.getSszcoin();//积分
			todayIncomeNumber = myUserInfo.getTodayIncome();//今日收益
			incomeNumber = myUserInfo.getIncome();//累计收益
			finishedNumber = myUserInfo.getTaskNum();//完成任务数
			userNameTextView.setText(myUserInfo.getNickName());//昵称
			pBirthday = myUserInfo.getPbirthday();//生日红包
			pGrowUp = myUserInfo.getPgrowUp();//成长+1特权
			isPTask = myUserInfo.isPtask();//任务+1特权
			pNameColor = myUserInfo.getPnameColor();//昵称颜色
			isPGift = myUserInfo.isPgift();//礼包特权
			pAmount = myUserInfo.getPamount();
			isPAudit = myUserInfo.isPaudit();//加急特权
			isPWithdraw = myUserInfo.isPwithdraw();//提现特权
			authStatus = myUserInfo.getAuthenticationStatus();
			authTaskId = myUserInfo.getAuthenticationTemplateId();
			iconUrl = myUserInfo.getIconUrl();

			showTopAchievement(achievementList);

		} else {
			btnAchievement1.setVisibility(View.GONE);
			btnAchievement2.setVisibility(View.GONE);
			btnAchievement3.setVisibility(View.GONE);
			btnAchievement4.setVisibility(View.GONE);
			grade = 0;
			gradeName = mContext.getString(R.string.my_grade_name_def);
			growth = 0;
			maxGrowthValue = 0;
			minGrowthValue = 0;
			earnMoneyNumber = 0;
			balanceNumber = 0;
			todayIncomeNumber = 0;
			incomeNumber = 0;
			finishedNumber = 0;
			pBirthday = 0;
			pGrowUp = 0;
			isPTask = false;
			pNameColor = "1";
			isPGift = false;
			pAmount = 0;
			isPAudit = false;
			isPWithdraw = false;
			iconUrl = "";
		}
		// A null or empty grade name from the server falls back to the default label.
		if (!StringUtils.isEmpty(gradeName)) {
			userLevelTextView.setText(gradeName);
		} else {
			userLevelTextView
					.setText(mContext.getString(R.string.my_grade_name_def));
		}
		showHeaderImage();
		tvEmpiricalValueHint.setText(String.format(getString(R.string.my_empirical_value_hint2), grade));
		// The counters take floats, so the double amounts are narrowed before the rise animation
		// starts.
		tvTodayIncome.withNumber((float) todayIncomeNumber).start();
		tvAllIncome.withNumber((float)incomeNumber).start();
		// The balance always shows two decimals, for example 12.5 becomes "12.50", using the
		// device's default locale for the separator.
		tvBalance.setText(getString(R.string.my_apply_money_des)
				+ String.format("%.2f", balanceNumber)
				+ getString(R.string.my_apply_money_des_unit));
		tvMoney.setText(getString(R.string.my_fairyland_des)
				+ String.valueOf(earnMoneyNumber)
				+ getString(R.string.my_fairyland_des_unit));

		LogUtils.e("authStatus = " + authStatus);
		// Saved so initData can set the first cell's dot on the next start, before any reply
		// arrives.
		SharedPreferencesData.getInstance().putInt("AuthRealNameNumber", authStatus);

		// Passes the badge and the numeric dot argument for the first grid cell. Codes 1 and 3,
		// and any unknown code, show the unverified badge with 1. Code 2 shows the unverified
		// badge with 0, and code 4 shows the verified badge with 0.
		switch (authStatus) {
		case UNAUTH:
		case AUTHFAILED:
			ivAuthStatus.setImageResource(R.drawable.v_weirenz);// 未认证
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "AuthRealNameNumber",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[0], 1, myGridViewAdapter);
			break;
		case AUTHING:
			ivAuthStatus.setImageResource(R.drawable.v_weirenz);// 未认证
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "AuthRealNameNumber",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[0], 0, myGridViewAdapter);
			break;
		case AUTHPASSED:
			ivAuthStatus.setImageResource(R.drawable.v);// 已认证
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "AuthRealNameNumber",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[0], 0, myGridViewAdapter);
			break;
		default:
			ivAuthStatus.setImageResource(R.drawable.v_weirenz);// 未认证
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "AuthRealNameNumber",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[0], 1, myGridViewAdapter);
			break;
		}

		// The numeric argument follows the preference: 1 (never tapped, the default) passes 1, and
		// any other value passes 0.
		if (SharedPreferencesData.getInstance().getInt("IS_CREDIT_SCORE_CLICKED", 1) == 1)
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "IS_CREDIT_SCORE_CLICKED",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[1], 1, myGridViewAdapter);
		else
			RedDotManagerUtils.getInstance()
					.isShowMineClickRedDot(null, "IS_CREDIT_SCORE_CLICKED",
							AppUserManager.isLogin(), true, itemList,
							mTextViewArray[1], 0, myGridViewAdapter);

		itemList.get(8).setMyHint(RedDotManagerUtils.getInstance().getNewVersionInfo());

		// These two dots sit on header views rather than grid entries, so no list, title or
		// adapter is passed.
		RedDotManagerUtils.getInstance().isShowMineClickRedDot(
				ivGetIntegralNumber, "IS_CURRENT_EARN_MONEY_FIRST",
				AppUserManager.isLogin(), false, null, null, 0, null);

		RedDotManagerUtils.getInstance().isShowMineClickRedDot(
				ivBalanceNumber, "IS_APPLY_CLICKED",
				AppUserManager.isLogin(), false, null, null, 0, null);
		if (AppUserManager.isLogin() && myUserInfo == null) {
		}
	}

	/**
	 * The avatar loads asynchronously from iconUrl. Without a URL the background is hidden and the
	 * default avatar is shown at once.
	 */
	private void showHeaderImage() {
		if (!StringUtils.isEmpty(iconUrl)) {
			ivBg.setVisibility(View.VISIBLE);
			LogUtils.d("url==" + iconUrl);
			getHeaderImage(iconUrl);
		} else {
			ivBg.setVisibility(View.INVISIBLE);
			pictureImageView.setImageResource(R.drawable.user);
		}
	}

	/**
	 * Maps the first four list entries to the four fixed slots and ignores the rest. With fewer
	 * than four entries, the later slots keep their previous values. A null or empty list leaves
	 * the buttons exactly as they were.
	 */
	private void showTopAchievement(List<AchievementInfo> achievementList) {
		if (achievementList == null || achievementList.size() == 0) {

		} else {
			btnAchievement1.setVisibility(View.VISIBLE);
			btnAchievement2.setVisibility(View.VISIBLE);
			btnAchievement3.setVisibility(View.VISIBLE);
			btnAchievement4.setVisibility(View.VISIBLE);
			for (int i = 0; i < achievementList.size(); i++) {
				switch (i) {
					case 0:
						isLockStatus1 = achievementList.get(i).isStatus();
						achievementName1 = achievementList.get(i).getAchievementName();
						remark1 = achievementList.get(i).getRemark();
						break;
					case 1:
						isLockStatus2 = achievementList.get(i).isStatus();
						achievementName2 = achievementList.get(i).getAchievementName();
						remark2 = achievementList.get(i).getRemark();
						break;
					case 2:
						isLockStatus3 = achievementList.get(i).isStatus();
						achievementName3 = achievementList.get(i).getAchievementName();
						remark3 = achievementList.get(i).getRemark();
						break;
					case 3:
						isLockStatus4 = achievementList.get(i).isStatus();
						achievementName4 = achievementList.get(i).getAchievementName();
						remark4 = achievementList.get(i).getRemark();
						break;

					default:
						break;
				}
			}
			if (isLockStatus1) {
				btnAchievement1.setBackgroundResource(R.drawable.btn_mine_top_normal);
			} else {
				btnAchievement1.setBackgroundResource(R.drawable.btn_mine_top_pressed);
			}
			if (isLockStatus2) {
				btnAchievement2.setBackgroundResource(R.drawable.btn_mine_top_normal);
			} else {
				btnAchievement2.setBackgroundResource(R.drawable.btn_mine_top_pressed);
			}
			if (isLockStatus3) {
				btnAchievement3.setBackgroundResource(R.drawable.btn_mine_top_normal);
			} else {
				btnAchievement3.setBackgroundResource(R.drawable.btn_mine_top_pressed);
			}
			if (isLockStatus4) {
				btnAchievement4.setBackgroundResource(R.drawable.btn_mine_top_normal);
			} else {
				btnAchievement4.setBackgroundResource(R.drawable.btn_mine_top_pressed);
			}
			btnAchievement1.setText(achievementName1);
			btnAchievement2.setText(achievementName2);
			btnAchievement3.setText(achievementName3);
			btnAchievement4.setText(achievementName4);
			// Each button gets its own offsets so the four float out of step.
			AnimaUtils.floatAnim(btnAchievement1, 0, -3, -10, 0, -5, -12);
			AnimaUtils.floatAnim(btnAchievement2, 0, 2, 5, 0, 8, 18);
			AnimaUtils.floatAnim(btnAchievement3, 0, -6, -14, 0, 8, 10);
			AnimaUtils.floatAnim(btnAchievement4, 0, 7, 15, 0, -5, -12);

		}
	}

	/**
	 * The isShowDialog argument does not change the call, which always passes false to
	 * sendRequest. When no user is logged in, the logged-out defaults are rendered instead.
	 */
	private void requestUserInfoData(boolean isShowDialog) {
		if (AppUserManager.isLogin()) {

			String url = CommonUtils
					.getRequestAddressUrl("/graphql/wVegaGraphQL");
			SSZQuery sszQuery = new SSZQuery();
			// The query text is built from the attribute names of both model classes, so any field
			// added to them is requested automatically.
			Class<?>[] objects = {MyUserInfo.class, AchievementInfo.class};
			sszQuery.setQueryData(GraphQLUtils.getClassAttributeNames(objects,
					""));

			JSONObject jsonObject = null;
			// If the serialized query cannot be parsed, jsonObject stays null and that null is
			// what gets sent.
			try {
				jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
				LogUtils.d("jsonObject=" + jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 1 = POST
			sendRequest(Request.Method.POST, url, jsonObject, false, 6);
		} else {
			LogUtils.e("没有登录");
			updateView(null, null);
		}
	}

	/**
	 * The bitmap is applied whenever the request answers, so a slow reply can overwrite the avatar
	 * after the state has changed.
	 */
	private void getHeaderImage(String url) {
		VolleyTools.sendBitmapRequest(url, new VolleyTools.BitmapNetworkListener() {
			@Override
			public void onResponse(Bitmap bitmap) {
				pictureImageView.setImageBitmap(bitmap);
			}

		});
	}

	/**
	 * Dispatches by view id. Screens that need a login fall back to LoginActivity with request
	 * code 1, whose OK result triggers a reload in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.infoLayout) {// 个人信息
			if (AppUserManager.isLogin()) {
				mIntent = new Intent(mContext, MyDetailActivity.class);
				startActivityForResult(mIntent, 2);
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}

		} else if (viewId == R.id.platformLayout) {// 关于平台
			mIntent = new Intent(mContext, AboutPlatform.class);
			startActivity(mIntent);

		} else if (viewId == R.id.ivSystemSet) {// 系统设置
			// Clears the saved flag for the settings entry before opening it.
			SharedPreferencesData.getInstance().putBoolean(
					"IS_SYSTEM_SET_CLICKED", false);
			mIntent = new Intent(mContext, SystemSetActivity.class);
			startActivity(mIntent);

		} else if (viewId == R.id.feedbackLayout) {// 意见反馈
			mIntent = new Intent(mContext, FeedbackActivity.class);
			startActivity(mIntent);

		} else if (viewId == R.id.newerLayout) {
			if (NetWorkUtils.isConnectNetWork(mContext)) {
				SharedPreferencesData.getInstance().putBoolean(
						"IS_HELPER_CLICKED", false);
				mIntent = new Intent(mContext, DynamicTaskPreViewActivity.class);
				mIntent.putExtra("title", getString(R.string.my_news_strategy));
				mIntent.putExtra("url", url);
				startActivity(mIntent);
			} else {
				showNetWorkFailMessage(mContext);
			}
		} else if (viewId == R.id.versionLayout) {
			// While a download is running, only a toast is shown, so a second version check cannot
			// start.
			if (VersionManager.isDownloading()) {
				ToastUtils.showToast(mContext,
						mContext.getString(R.string.new_version_downloading),
						Toast.LENGTH_SHORT);
			} else {
				requestVersion();
			}

		} else if (viewId == R.id.llFairylandLayout) {// 神仙赚
			// The flag is cleared only for a logged-in user, but the page opens for everyone.
			if (AppUserManager.isLogin()) {
				SharedPreferencesData.getInstance().putBoolean(
						"IS_CURRENT_EARN_MONEY_FIRST", false);
			}
			goPageEarnMoney();
		} else if (viewId == R.id.llApplyLayout) {// 提现
			if (AppUserManager.isLogin()) {
				SharedPreferencesData.getInstance().putBoolean(
						"IS_APPLY_CLICKED", false);
				// Hides the dot at once instead of waiting for the next updateView.
				ivBalanceNumber.setVisibility(View.GONE);
				SwitchActivityUtils.switchReactActivity(mContext,
						ReactNativeManager.getDefaultBundle(), "Income");
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		} else if (viewId == R.id.rlFinishedTask) {// 完成任务
			SwitchActivityUtils.switchTab(mContext, 1, false);
		} else if (viewId == R.id.myAuthRealNameLayout) {// 实名认证
			if (AppUserManager.isLogin()) {
				Bundle bundle = ReactNativeManager.getDefaultBundle();
				bundle.putInt("authStatus", authStatus);
				bundle.putInt("taskId", authTaskId);
				SwitchActivityUtils.switchReactActivity(mContext,
						bundle, "realNameAuthentication");
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}

		} else if (viewId == R.id.llGrowthTaskLayout) {// 成长任务
			UmengCustomEventManager.account(mContext,
                    "VEGA_ANDROID_RANK");
			mIntent = new Intent(mContext, RanklistActivity.class);
			startActivity(mIntent);
		} else if (viewId == R.id.collectLayout) {// 我的收藏
			if (AppUserManager.isLogin()) {
				mIntent = new Intent(mContext,
						CollectActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}

		} else if (viewId == R.id.llGiftLayout) {// 我的礼包
			if (AppUserManager.isLogin()) {
				SharedPreferencesData.getInstance().putBoolean(
						"IS_MY_GIFT_CLICKED", false);
				mIntent = new Intent(mContext, MyGiftActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		} else if (viewId == R.id.villageLayout) {// 假期村
			if (AppUserManager.isLogin()) {
				mIntent = new Intent(mContext, MyVillageActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		} else if (viewId == R.id.investLayout) {// 邀请有礼
			if (AppUserManager.isLogin()) {
				mIntent = new Intent(mContext, InviteFriendActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(mIntent, 1);
			}
		} else if (viewId == R.id.ivTurnPlate) {// 转盘
			goPageTurnPlate();

		} else if (viewId == R.id.ivAd) {// 广告位
			// A slice without a parameter makes the ad do nothing when tapped.
			if (slice.getParam() != null) {
				CommonSwitchUtils.switchActivity(mContext,
						slice.getParam(), false);
			}
		} else if (viewId == R.id.btnAchievement1) {
			// The popup content depends on the slot's lock flag and remark; the click callback
			// passed in does nothing.
			mPopupWindow = PopupUtils.getInstance().showTopPopupWindow(
					isLockStatus1, remark1, getActivity(), btnAchievement1,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else if (viewId == R.id.btnAchievement2) {
			mPopupWindow = PopupUtils.getInstance().showTopPopupWindow(
					isLockStatus2, remark2, getActivity(), btnAchievement2,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else if (viewId == R.id.btnAchievement3) {
			mPopupWindow = PopupUtils.getInstance().showTopPopupWindow(
					isLockStatus3, remark3, getActivity(), btnAchievement3,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else if (viewId == R.id.btnAchievement4) {
			mPopupWindow = PopupUtils.getInstance().showTopPopupWindow(
					isLockStatus4, remark4, getActivity(), btnAchievement4,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		}
	}

	private VersionInfo versionInfo;

	/**
	 * With no network, nothing happens and no message is shown. Otherwise a loading dialog covers
	 * the GET of update.json until a reply, error or timeout arrives.
	 */
	private void requestVersion() {
		if (NetWorkUtils.isConnectNetWork(mContext)) {
			versionLoading.show();
			String url = FileUploadManager.getInstance().getServerPath(
					"config/android")
					+ "update.json";
			LogUtils.d("url==========" + url);
			// 0 = GET
			VolleyTools.sendStringRequest(Request.Method.GET, url,
					new VolleyTools.StringNetworkListener() {
						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							versionLoading.dismiss();
							// An empty reply only closes the dialog, with no toast.
							if (!StringUtils.isEmpty(result)) {
								LogUtils.d("result:" + result);
								versionInfo = VersionManager
										.getAppVersionInfoFromALiYun(mContext,
												result);

								// A newer version is stored globally, marked with a red dot on
								// grid entry 8 and handed to checkVersion. Any other reply shows
								// the "already latest" toast.
								if (versionInfo != null
										&& versionInfo.isNewVersion()) {
									// 获取版本号，保存至全局变量
									// 需要更新版本
									VersionManager.getInstance()
											.setVersionInfo(versionInfo);
									// 立即更新为红点
									itemList.get(8).setMyHint(RedDotManagerUtils.getInstance().getNewVersionInfo());
									myGridViewAdapter.notifyDataSetChanged();
									VersionManager.checkVersion(mContext,
											getActivity(), versionInfo, false);
								} else {
									ToastUtils.showToast(
											mContext,
											mContext.getString(R.string.my_version_hint),
											Toast.LENGTH_SHORT);

								}
							}
						}

						@Override
						public void onError(int errorCode) {
							super.onError(errorCode);
							LogUtils.d("onError");
							// The loading dialog shown at the start of the request is closed on
							// error and on timeout as well as on any reply.
							versionLoading.dismiss();
						}

						@Override
						public void onTimeout() {
							super.onTimeout();
							LogUtils.d("onTimeout");
							versionLoading.dismiss();
						}
					});
		}
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
	}

	/**
	 * Only request code 6 is handled, and other codes are ignored.
	 */
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		switch (requestCode) {
			case 6:
				try {
					String result = jsonObject.getString("result");
					LogUtils.e("result = " + result);
					Gson gson = new Gson();
					// Gson maps the nested objects to generic maps and lists. Each part is
					// therefore turned back into JSON and parsed again into its typed class.
					Map<String, Object> map = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					Object object = map.get("MyUserInfo");
					String jsonString = GsonTools.getJsonString(object);
					MyUserInfo myUserInfo = GsonTools.getObject(jsonString, MyUserInfo.class);

					Object achievementInfoObject = map.get("AchievementInfo");
					String jsonStringAchievementInfo = GsonTools.getJsonString(achievementInfoObject);

					List<AchievementInfo> achievementInfoList = GsonTools.getObjects(jsonStringAchievementInfo, AchievementInfo.class);
					updateView(myUserInfo, achievementInfoList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Only OK results count. Login (1) refreshes the header and requests the data again. Detail
	 * editing (2) redraws from the info already stored in AppUserManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {// 登录
				setupData();
				requestUserInfoData(false);
			} else if (requestCode == 2) {// 个人信息详情修改操作
				updateView(AppUserManager.getLoginMyUserInfo(), AppUserManager.getAchievementList());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		super.onItemClick(parent, view, position, id);
		if (parent.getId() == R.id.myGridView) {
			// The tapped cell is identified by comparing its title text with the tab-name array,
			// not by its position.
			MyGridViewAdapter.ViewHolder holder = (MyGridViewAdapter.ViewHolder) view
					.getTag();
			if (holder.titleTextView.getText() == mTextViewArray[0]) {
				// 实名监察、资料审核
				UmengCustomEventManager.account(mContext,
                        "VEGA_ANDROID_AUTH");
				if (AppUserManager.isLogin()) {
					Bundle bundle = ReactNativeManager.getDefaultBundle();
					bundle.putInt("authStatus", authStatus);
					bundle.putInt("taskId", authTaskId);
					SwitchActivityUtils.switchReactActivity(mContext,
							bundle, "realNameAuthentication");
				} else {
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 1);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[1]) {
				// 信用评分
				UmengCustomEventManager.account(mContext,
                        "VEGA_ANDROID_SCORES");
				if (AppUserManager.isLogin()) {
					// Clears the dot in memory and saves 0, so both initData and updateView keep
					// it off afterwards.
					itemList.get(position).setMyHint(false);
					SharedPreferencesData.getInstance().putInt(
							"IS_CREDIT_SCORE_CLICKED", 0);
					SwitchActivityUtils.switchReactActivity(mContext,
							ReactNativeManager.getDefaultBundle(), "Scores");
				} else {
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 1);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[2]) {
				// 邀请有礼
				if (AppUserManager.isLogin()) {
					mIntent = new Intent(mContext, InviteFriendActivity.class);
					startActivity(mIntent);
				} else {
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 1);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[3]) {
				// 我的收藏
				if (AppUserManager.isLogin()) {
					mIntent = new Intent(mContext,
							CollectActivity.class);
					startActivity(mIntent);
				} else {
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 1);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[4]) {
				// 攻略新手
				if (NetWorkUtils.isConnectNetWork(mContext)) {
					UmengCustomEventManager.account(mContext,
                            "VEGA_ANDROID_PUSHLISH_NEWCOMER");
					// The timestamp makes every address unique for each request.
					String url = "/helper.html?date="
							+ System.currentTimeMillis();
					url = CommonUtils.getWeiXinUrl(url);
					String title = mContext.getString(R.string.my_news_strategy);
					SwitchActivityUtils.switchWebViewActivity(getActivity(),
							url, title);
				} else {
					showNetWorkFailMessage(mContext);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[5]) {
				// 会员特权
				if (AppUserManager.isLogin()) {
					SwitchActivityUtils.switchReactActivity(mContext,
							ReactNativeManager.getDefaultBundle(), "Privilege");
				} else {
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 1);
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[6]) {
				// 意见反馈
				mIntent = new Intent(mContext, FeedbackActivity.class);
				startActivity(mIntent);
			} else if (holder.titleTextView.getText() == mTextViewArray[7]) {
				UmengCustomEventManager.account(mContext,
                        "VEGA_ANDROID_PUSHLISH_TASK");
				// 发布任务
				String url = "/publishTask.html"
						+ "?v=" + System.currentTimeMillis();
				url = CommonUtils.getWeiXinUrl(url);
				String title = mContext.getString(R.string.my_issue_task);
				SwitchActivityUtils.switchWebViewActivity(getActivity(), url,
						title);
			} else if (holder.titleTextView.getText() == mTextViewArray[8]) {
				// 版本更新
				if (VersionManager.isDownloading()) {
					ToastUtils.showToast(mContext,
							mContext.getString(R.string.new_version_downloading),
							Toast.LENGTH_SHORT);
				} else {
					requestVersion();
				}
			} else if (holder.titleTextView.getText() == mTextViewArray[9]) {
				// 关于平台
				mIntent = new Intent(mContext, AboutPlatform.class);
				startActivity(mIntent);
			} else if (holder.titleTextView.getText() == mTextViewArray[10]) {
				// 暂无功能
			}

		} else if (parent.getId() == R.id.headerGridView) {
			// The first tap on a flagged level saves a per-position flag and clears its hint.
			// Example: position 2 writes "IS_SPECIAL_LEVEL_CLICKED2" and opens level_intro with
			// position=3, because the page counts from 1.
			if (headerList.get(position).getMyHint()) {
				SharedPreferencesData.getInstance().putBoolean(
						"IS_SPECIAL_LEVEL_CLICKED" + position, true);
				if (!levelArray.contains(String.valueOf(position)))
					levelArray.add(String.valueOf(position));
				headerList.get(position).setMyHint(false);
				myGradeAdapter.update(position);
			}
			String url = "/android/level_intro.html?position="
					+ (position + 1);
			url = UrlResources.getHtmlResourceUrlByServerType(url);
			String title = mContext.getString(R.string.vip_right_introduce);
			SwitchActivityUtils.switchWebViewActivity(getActivity(), url, title);
		}
	}

	/**
	 * Set only by updateView for a logged-in user, so it stays null until the first reply arrives.
	 */
	MyUserInfo mMyUserInfo = null;

	// 跳转到转盘页面
	private void goPageTurnPlate() {
		if (AppUserManager.isLogin() && mMyUserInfo != null) {
			String url = "/luckyWheel.html" + "?count="
					+ mMyUserInfo.getSszcoin();
			url = CommonUtils.getWeiXinUrl(url);
			String title = mContext.getString(R.string.turn_plate);
			SwitchActivityUtils.switchWebViewActivity(getActivity(), url, title);
		} else {
			mIntent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(mIntent, 1);
		}
	}

	// 跳转到神仙赚页面
	private void goPageEarnMoney() {
		if (NetWorkUtils.isConnectNetWork(mContext)) {
			String url = "/my_credits.html" + "?date="
					+ System.currentTimeMillis();
			url = CommonUtils.getWeiXinUrl(url);
			String title = mContext.getString(R.string.my_earn_money);
			SwitchActivityUtils.switchWebViewActivity(
					getActivity(), url, title);
		} else {
			showNetWorkFailMessage(mContext);
		}
	}


	/**
	 * Request code 1 starts the download from the versionInfo of the last check. Only the first
	 * grant result is checked, and a denial shows the storage permission message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if (versionInfo!=null){
						VersionManager.startDownload(mContext,  versionInfo.getVersionUrl(), true);
					}
				} else {
					String message = mContext.getString(R.string.permission_external);
					PermissionUtils.openPermissionError(mContext, message);
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void updateViewForNewVersion(int appId) {
		super.updateViewForNewVersion(appId);
	}
}
