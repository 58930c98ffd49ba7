/*
 * Main screen that shows a row of tabs in a grid and swaps a fragment for each tab. It also opens
 * deep links, starts version checks, queries red-dot hints and shows the message hint. onCreate
 * reads the intent, registers a local broadcast receiver, builds tabInfoList (shared with
 * HomeAdapter) and shows the default tab through switchTab, which updates the choice flags and
 * then calls switchFragment. The fields index (previous tab) and currentIndex (shown tab) are
 * updated around each switchTab call by getIntentData, onNewIntent and switchTabPicture. Network
 * replies come back through onResponseResult, keyed by SKIP_REQUEST (9) or REQUEST_RED_DOT (17).
 */
package com.welvevio.sszlib.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.DialogManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.common.fragment.BaseTabFragment;
import com.welvevio.sszlib.home.adapter.HomeAdapter;
import com.welvevio.sszlib.home.utils.SwitchTabUtils;
import com.welvevio.sszlib.home.utils.Tab;
import com.welvevio.sszlib.home.utils.TabFactory;
import com.welvevio.sszlib.home.vo.TabInfoVO;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.GrapeGridView;
import com.welvevio.utils.GraphQLUtils;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.welvevio.vega.model.RedirectParam;
import com.welvevio.vega.model.base.ParamConf;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.user.RedDot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面Activity
 * 
 */
public class HomeActivity extends BaseRequestActivity implements BaseTabFragment.LoginCallBack {

	/**
	 * Tab shown at start-up, the fallback when a "position" extra is missing, and the index handed
	 * to SwitchTabUtils.
	 */
	private static final int DEFAULT_INDEX = 0;// 初始显示选项卡
	/**
	 * Request code that routes the deep-link paramConf reply in onResponseResult; it must differ
	 * from REQUEST_RED_DOT.
	 */
	private static final int SKIP_REQUEST = 9;// json请求类型
	/**
	 * Previous tab, passed as the first argument of switchTab so its choice flag is cleared and
	 * its fragment hidden.
	 */
	private int index = DEFAULT_INDEX;
	/**
	 * Read by onItemClick to ignore taps on the tab already shown, and by startRedDot to decide
	 * whether to query.
	 */
	private int currentIndex = 0;// 当前选项卡
	private LinearLayout mainLayout;
	/**
	 * Set to true only by a new intent with the "loginOut" extra or by setLogout; nothing else
	 * here resets it.
	 */
	private boolean isLogout = false;// 是否已注销
	/**
	 * Mirrors the App active flag, so onResume calls setActive(true) only after onStop has seen
	 * the whole app leave the foreground.
	 */
	private boolean isActive = true;
	private HomeAdapter homeAdapter;

	/**
	 * The same list is handed to HomeAdapter, which is why each setChoice or setMyHint change here
	 * is followed by an adapter update or notify call.
	 */
	private List<TabInfoVO> tabInfoList = new ArrayList<TabInfoVO>();// 选项卡集合
	private Context mContext;
	private TextView tvTempParams;// 测试解析传递过来的参数
	private LocalBroadcastManager mLocalBroadcastManager;
	private UpdateMessageBroadcastReceiver updateMessageBroadcastReceiver;// 更新消息个数的广播接收者
	private GrapeGridView gridView;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long firstTime = 0;// 退出程序
	private boolean isNewVersion = false;
	private boolean isNormalUpdate;

	@Override
	public void updateMessageCount(int messageServiceNumber, int messageNoticeNumber)
	{
		// 无需处理
	}

	/**
	 * The call order matters: versionInfo must be read before updateVersion,
	 * mLocalBroadcastManager must exist before registerReceiver, and setupViews must build
	 * tabInfoList, homeAdapter and mainLayout before switchTab and startAnimation use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		MobclickAgent.openActivityDurationTrack(false);
		mContext = this;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		getIntentExtras(getIntent());
		registerReceiver();
		setupViews();
		setListeners();
		// Both arguments are the default tab, so setChoice(false) and then setChoice(true) on the
		// same entry leave it selected.
		switchTab(index, index);
		startAnimation();
		DialogManager.showUndoneTaskDialog(mContext);
		GuideManager.getInstance().handleGuide(mContext);
		updateVersion();
		// This runs after the first switchTab while currentIndex is still 0, so the query depends
		// only on login state and network.
		startRedDot();
	}

	/**
	 * 处理传递过来的数据
	 */
	private void getIntentData()
	{
		if (getIntent() != null && getIntent().getData() != null)
		{
			String data = getIntent().getDataString();
			String scheme = getIntent().getScheme();
			String host = getIntent().getData().getHost();
			if ((host.equals(AppContant.webViewData) || host.equals(AppContant.webViewData2))
					&& (scheme.equals(AppContant.webViewSchemeMsg) || scheme.equals(AppContant.webViewSchemeWebsite)))
			{
				tvTempParams.setText(data);
				// For data ending in "?id=42", temp is "42" and id becomes 42. Any text after the
				// number, or a missing "id=" (indexOf gives -1, so temp starts at index 2), makes
				// the parse fail, and the exception is caught.
				String temp = data.substring(data.indexOf("id=") + "id=".length());
				int id = 0;
				try
				{
					id = Integer.valueOf(temp);
					requestSkipJson2(id);
				} catch (NumberFormatException e)
				{
					e.printStackTrace();
				} finally
				{
					// The request goes out only when the id parses; the data is cleared in
					// finally so the next onStart does not handle the same link again.
					getIntent().setData(null);
				}
			}
		}
		// The position extra is removed once applied, so an intent kept from before does not
		// switch tab again.
		if (getIntent() != null && getIntent().hasExtra("position"))
		{
			int position = getIntent().getIntExtra("position", DEFAULT_INDEX);
			getIntent().removeExtra("position");
			// The shown tab becomes the previous one before switching; currentIndex is updated
			// only after switchTab, which takes both indexes as arguments.
			index = currentIndex;
			switchTab(index, position);
			currentIndex = position;
		}
	}

	private static final int REQUEST_RED_DOT = 17;// 查询小红点

	/**
	 * 查询小红点
	 */
	private void requestRedDot()
	{
		// Builds a GraphQL query from the attribute names of RedDot, wraps it in SSZQuery as JSON
		// and posts it; the reply is handled under REQUEST_RED_DOT.
		String url = CommonUtils.getRequestAddressUrl("/graphql/bVegaGraphQL");
		LogUtils.d("url=============" + url);
		SSZQuery sszQuery = new SSZQuery();
		sszQuery.setQueryData(GraphQLUtils.getClassAttributeName(RedDot.class, ""));
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
			LogUtils.d("jsonObject=" + jsonObject.toString());

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, url, jsonObject, false, REQUEST_RED_DOT);

	}

	/**
	 * 根据id查询跳转参数
	 * 
	 * @param id
	 */
	private void requestSkipJson2(int id)
	{
		// With id 42 the query text is "{paramConf(id:42)}"; the reply is handled under
		// SKIP_REQUEST.
		String skipUrl = String.format("{paramConf(id:%1$s)}", id);
		String url = CommonUtils.getRequestAddressUrl("/graphql/wVegaGraphQL");
		SSZQuery sszQuery = new SSZQuery();
		sszQuery.setQueryData(skipUrl);
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(GsonTools.class2String(sszQuery));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, url, jsonObject, false, SKIP_REQUEST);
	}

	/**
	 * 检测是否有新版本
	 */
	private void updateVersion()
	{
		// Skipped when no VersionInfo came with the intent or when a download is already running.
		if (versionInfo != null && !VersionManager.isDownloading())
		{
			VersionManager.checkVersion(mContext, this, versionInfo, true);
		}
	}

	/**
	 * 开启渐变动画
	 */
	private void startAnimation()
	{
		// Fades the main layout from 10% to full opacity over one second.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1000);
		mainLayout.startAnimation(animation);
	}

	VersionInfo versionInfo;

	/**
	 * 获取activity传递过来的参数
	 * 
	 * @param intent
	 */
	private void getIntentExtras(Intent intent)
	{
		// With no versionInfo extra, both flags and the stored preferences stay unchanged. A new
		// but forced version stores 1 and true while isNormalUpdate stays false; this method never
		// sets isNormalUpdate back to false.
		versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
		if (versionInfo != null)
		{
			int intIsNewVersion = 0;
			if (versionInfo.isNewVersion())
			{
				isNewVersion = true;
				intIsNewVersion = 1;
				if (!versionInfo.isForceUpgrade())
				{
					isNormalUpdate = true;
				}
			} else
			{
				isNewVersion = false;
			}
			SharedPreferencesData.getInstance().putInt("IS_NEW_VERSION", intIsNewVersion);
			SharedPreferencesData.getInstance().putBoolean("IS_HAS_NEW_VERSION", isNewVersion);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on each start and reads whatever getIntent returns, including an intent stored by
		// onNewIntent.
		getIntentData();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Only marks the app inactive when no part of it is in the foreground; moving to another
		// screen of the app keeps it active.
		if (!AppInfoUtils.isAppOnForeground(mContext))
		{
			isActive = false;
			((App) getApplication()).setActive(false);
		}
	}

	/**
	 * 首页请求小红点的数据
	 */
	private void startRedDot()
	{
		// Red dots are queried only for tab positions 0 or 3, and only when the user is logged in
		// and online.
		if ((currentIndex == 0 || currentIndex == 3) && AppUserManager.isLogin()
				&& NetWorkUtils.isConnectNetWork(mContext))
		{
			requestRedDot();
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		if (!isActive)
		{
			isActive = true;
			((App) getApplication()).setActive(true);
		}
	}

	/**
	 * 注册接收(更新消息个数)广播
	 */
	private void registerReceiver()
	{
		updateMessageBroadcastReceiver = new UpdateMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welvevio.suishouzhuan.message.update");
		mLocalBroadcastManager.registerReceiver(updateMessageBroadcastReceiver, intentFilter);
	}

	private class UpdateMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing count reads as 0, which clears the message hint.
			if (intent.getAction().equals("com.welvevio.suishouzhuan.message.update"))
			{
				int messageTotalNumber = intent.getIntExtra("messageTotalNumber", 0);
				updateMessageNumber(messageTotalNumber);
			}
		}
	}

	/**
	 * 更新首页图标
	 */
	private void updateHomeIcon()
	{
		// Fetches a remote tab configuration; a non-empty list replaces the adapter data and the
		// column count. Errors and timeouts are only logged, so the tabs built in setupViews stay.
		if (NetWorkUtils.isConnectNetWork(mContext))
		{
			String url = FileUploadManager.getInstance().getALiYunServerPath("/config/android/icon/conf.json");
			LogUtils.d("url=========" + url);
			VolleyTools.sendStringRequest(Request.Method.GET, url,
				new VolleyTools.StringNetworkListener()
				{

					@Override
					public void onResponse(String result)
					{
						super.onResponse(result);
						if (!StringUtils.isEmpty(result))
						{
							List<TabInfoVO> list = SwitchTabUtils.updateTab(result, DEFAULT_INDEX);
							if (!list.isEmpty())
							{
								gridView.setNumColumns(list.size());
								homeAdapter.updateListRemoveOldData(list);

							}
						}
					}

					@Override
					public void onError(int errorCode)
					{
						super.onError(errorCode);
						LogUtils.d("onError");

					}

					@Override
					public void onTimeout()
					{
						super.onTimeout();
						LogUtils.d("onTimeout");

					}
				});
		}
	}

	/**
	 * 初始化控件
	 */
	private void setupViews()
	{
		showNavigationBar(false);
		// tabInfoList must not be empty, because get(DEFAULT_INDEX) follows; one column per tab
		// keeps all tabs on one row.
		tabInfoList = SwitchTabUtils.initTab(mContext, DEFAULT_INDEX);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		gridView = (GrapeGridView) findViewById(R.id.gridView);
		gridView.setNumColumns(tabInfoList.size());
		homeAdapter = new HomeAdapter(mContext, tabInfoList);
		gridView.setAdapter(homeAdapter);
		tvTempParams = (TextView) findViewById(R.id.homeTempTextView);
		UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_TAB", tabInfoList.get(DEFAULT_INDEX)
			.getTabName());
		updateHomeIcon();
	}

	private void setListeners()
	{
		// The activity itself handles taps through its onItemClick override.
		gridView.setOnItemClickListener(this);
	}

	/**
	 * items图片切换
	 * @param position
	 */
	private void switchTabPicture(int position)
	{
		// index and currentIndex move only when the tapped entry already has its choice flag set;
		// otherwise both keep their old values.
		if(tabInfoList.get(position).isChoice()){
			index = currentIndex;
			currentIndex = position;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		LogUtils.d("position=====" + position + "currentIndex====" + currentIndex);
		// Tapping the tab already shown does nothing. Otherwise the loading dialog is closed, the
		// tab is logged, and its optional switch JSON is parsed into a RedirectParam to open
		// another screen.
		if (currentIndex != position)
		{
			LoadingDialogUtils.getInstance().dismiss();
			UmengCustomEventManager.accountType(mContext, "VEGA_ANDROID_TAB", tabInfoList
				.get(position).getTabName());
			switchTabPicture(position);
			setCurrentPosition(position);
			String info = tabInfoList.get(position).getSiwtchInfo();
			if (!StringUtils.isEmpty(info))
			{
				RedirectParam redirectParam = GsonTools.getObject(info, RedirectParam.class);
				CommonSwitchUtils.switchActivity(mContext, redirectParam, false);
			}
		}
	}

	@Override
	protected void setCurrentPosition(int currentPosition) {
		super.setCurrentPosition(currentPosition);
	}

	/**
	 * @param index 上一个选项卡
	 * @param currentIndex 当前选项卡
	 */
	private void switchTab(int index, int currentIndex)
	{
		// The old flag is cleared before the new one is set, so equal indexes still end with that
		// tab selected; both grid cells are then redrawn.
		tabInfoList.get(index).setChoice(false);
		tabInfoList.get(currentIndex).setChoice(true);
		homeAdapter.update(index);
		homeAdapter.update(currentIndex);
		switchFragment(index, currentIndex);
	}

	/**
	 * 当前控件切换，保存当前控件状态，更新当前控件
	 * @param lastIndex 上一个选项卡
	 * @param currentIndex 当前选项卡
	 */
	private void switchFragment(int lastIndex, int currentIndex)
	{
		// Fragments are tagged with the tab id. Each is created through TabFactory on its first
		// visit and later only hidden or shown, so its state is kept. updateRequestData runs on
		// every switch, and commitAllowingStateLoss lets a switch after the state is saved go
		// through instead of throwing.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		BaseTabFragment lastFragment = (BaseTabFragment) fragmentManager.findFragmentByTag(String.valueOf(tabInfoList
			.get(lastIndex).getTabId()));
		if (lastFragment != null)
		{
			fragmentTransaction.hide(lastFragment);
		}
		BaseTabFragment fragment = (BaseTabFragment) fragmentManager.findFragmentByTag(String.valueOf(tabInfoList
			.get(currentIndex).getTabId()));
		if (fragment == null)
		{
			fragment = TabFactory.createFragment(mContext,tabInfoList.get(currentIndex).getTabIndex());
			fragmentTransaction.add(R.id.realtabcontent, fragment, String.valueOf(tabInfoList.get(currentIndex)
				.getTabId()));
		}
		fragmentTransaction.show(fragment);
		// 切换选项卡数据更新
		fragment.updateRequestData();
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// 处理message传递过来的数据
		if (intent.getData() != null)
		{
			// Only an intent that carries data replaces the current one, so getIntentData can
			// handle the link later; the other extras are read here directly.
			setIntent(intent);
		}
		// On logout the red dots are recomputed for the tabs and the grid is redrawn.
		if (intent.getBooleanExtra("loginOut", false))
		{
			isLogout = true;
			RedDotManagerUtils.getInstance().updateRedDot(tabInfoList);
			homeAdapter.notifyDataSetChanged();
		} else if (intent.hasExtra("versionInfo"))
		{
			// 更新版本
			versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
			updateVersion();
		}
		// 关联首页页面的切换
		int position = intent.getIntExtra("position", DEFAULT_INDEX);
	
		// position falls back to DEFAULT_INDEX, so a new intent without it goes back to tab 0
		// whenever that entry is marked as a home page.
		if(tabInfoList.get(position).isHomePage()){
			index = currentIndex;
			switchTab(index, position);
			currentIndex = position;
		}
		// startRedDot checks currentIndex, which equals position only if the switch above took
		// place.
		if ((position == 0 || position == 3) && AppUserManager.isLogin())
		{
			startRedDot();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 连按两次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000; a
			// press at 11500 is within 2000 ms, so it reports to analytics, exits the app and
			// falls through to super.
			if (System.currentTimeMillis() - firstTime > 2000)
			{
				ToastUtils.showToast(this, getString(R.string.exit_app), Toast.LENGTH_SHORT);
				firstTime = System.currentTimeMillis();
				return true;
			} else
			{
				// 友盟退出后统计
				MobclickAgent.onKillProcess(mContext);
				AppManager.getInstance().appExit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode)
	{
		super.onResponseResult(jsonObject, requestCode);
		try
		{
			// "result" is a JSON object keyed by query name. Its "paramConf" string is parsed into
			// a ParamConf whose redirect parameter opens the target screen.
			if (requestCode == SKIP_REQUEST) {
				String result = jsonObject.getString("result");
				if (!StringUtils.isEmpty(result))
				{
					Gson gson = new Gson();
					Map<String, String> map = gson.fromJson(result,
						new TypeToken<HashMap<String, String>>() {
						}.getType());
					// Map<String,String>对应的就是result中的查询的paramConf名称
					String result2 = map.get("paramConf");
					if (!StringUtils.isEmpty(result2))
					{
						ParamConf paramConf = GsonTools.getObject(result2, ParamConf.class);
						CommonSwitchUtils.switchActivity(mContext, paramConf.getRedirectParam(),false);
					}
				}
			} else if (requestCode == REQUEST_RED_DOT)
			{
				// The "RedDot" entry is turned back into JSON and parsed into a RedDot, which is
				// stored, applied to the tabs and then redrawn.
				String result = jsonObject.getString("result");
				if (!StringUtils.isEmpty(result))
				{
					Gson gson = new Gson();
					Map<String, Object> map = gson.fromJson(result,
						new TypeToken<HashMap<String, Object>>() {}.getType());
					Object redDotObject = map.get("RedDot");
					String redDot = GsonTools.getJsonString(redDotObject);
					RedDot redDot2 = GsonTools.getObject(redDot, RedDot.class);
					if (redDot2 != null)
					{
						RedDotManagerUtils.getInstance().setRedDot(redDot2);
						RedDotManagerUtils.getInstance().updateRedDot(tabInfoList);
						homeAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException e)
		{
			// A reply without "result" ends here, so nothing is opened or updated.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (updateMessageBroadcastReceiver != null)
		{
			// The receiver is unregistered only if registerReceiver has created it.
			mLocalBroadcastManager.unregisterReceiver(updateMessageBroadcastReceiver);
		}
	}

	/**
	 * 登录成功后回调，更新消息个数
	 * @param messageNumber
	 */
	@Override
	public void loginSuccess(int messageNumber)
	{
		// Login reports its count through the same path as the broadcast.
		updateMessageNumber(messageNumber);
	}

	/**
	 * 更新消息个数
	 * @param messageNumber
	 */
	private void updateMessageNumber(int messageNumber)
	{
		// 更新消息个数
		int messageIndex = SwitchTabUtils.getIndex(tabInfoList, Tab.MESSAGE);
		// Only indexes above 0 are updated, so a message tab at position 0 never gets a hint.
		if (messageIndex > 0)
		{
			// Any positive count shows the hint, and 0 clears it.
			tabInfoList.get(messageIndex).setMyHint(messageNumber > 0);
			homeAdapter.update(messageIndex);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			// When code 1 is granted, the download of the version kept in VersionManager resumes.
			// Empty results or a denial show the permission error instead.
			case 1:
				// 授权成功
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// 允许权限
					VersionInfo versionInfo = VersionManager.getInstance().getVersionInfo();
					if (versionInfo != null)
					{
						VersionManager.startDownload(mContext, versionInfo.getVersionUrl(), true);
					}
				} else
				{
					String message = mContext.getString(R.string.permission_external);
					PermissionUtils.openPermissionError(this, message);
				}
				break;
			
			default:
				break;
		}
	}

	/**
	 * True only when the version from the intent is new but not forced.
	 */
	public boolean isNormalUpdate()
	{
		return isNormalUpdate;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public boolean isLogout()
	{
		return isLogout;
	}

	public void setLogout(boolean isLogout)
	{
		this.isLogout = isLogout;
	}
}
