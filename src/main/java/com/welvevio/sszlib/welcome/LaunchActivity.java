/*
 * Runs the launch screen. It checks for unfinished tasks, asks for runtime permissions, fades in
 * the logo and then walks a chain of requests: version config, an optional React bundle update,
 * the SSZ id request (REQUEST_VERSION) and the dialog content request (REQUEST_DIALOG), before
 * calling goMainActivity. Any missing network, empty reply, error or timeout along the way jumps
 * straight to goMainActivity. TIME first holds the launch timestamp and is then turned into the
 * remaining splash delay. versionInfo is handed on to the next screen.
 */
package com.welvevio.sszlib.welcome;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.Request;
import com.welvevio.common.umeng.message.PushMessageManager;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.core.update.vo.ReactInfo;
import com.welvevio.vega.model.base.VersionInfo;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.reactnativelibs.update.ReactUpdateManager;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.task.task.QueryTaskDBAsyncTask;
import com.welvevio.sszlib.task.utils.SaveTaskManager;
import com.welvevio.sszlib.utils.GuideManager;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.PhoneInfoUtils;
import com.welvevio.sszlib.utils.umeng.message.UMengBindUtils;
import com.welvevio.vega.model.user.UserClientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class LaunchActivity extends BaseRequestActivity
{
	/**
	 * Request codes passed to sendRequest and routed back through onResponseResult, networkFail
	 * and handlerOnError to pick the next step.
	 */
	private final static int REQUEST_VERSION = 1;
	private final static int REQUEST_DIALOG = 2;
	private static long TIME = 2000L;
	ImageView firstImageView;
	private Intent intent;
	/**
	 * Set only from the config reply in requestVersion. It stays null when that request never
	 * succeeds and is still attached as the "versionInfo" extra.
	 */
	private VersionInfo versionInfo;
	private LocalBroadcastManager mLocalBroadcastManager;
	private ReactUpdateBroadcastReceiver reactUpdateBroadcastReceiver;
	private Context mContext;

	/**
	 * Matched in onRequestPermissionsResult to recognise the reply to openPermissions.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 104;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When this branch finishes, none of the setup below runs, so no receiver is registered;
		// onDestroy checks for that.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			// 应用已在运行并被带到前台时直接结束
			this.finish();
		}
		else
		{
			setContentView(R.layout.launch_activity);
			// Start of the splash period; goMainActivity measures elapsed time against this value.
			TIME = System.currentTimeMillis();
			mContext = this;
			//检查未完任务
			checkUndoneTask();
			//打开权限
			openPermissions();
			//注册广播接收器
			registerReceiver();
			//设置界面显示（初始化数据）
			setupView();
			// 开启Umeng推送
			PushMessageManager.getInstance().openPushMessage(mContext);
			//请求基本版本数据
			requestVersion();
		}
	}

	/**
	 * Runs only for a logged-in user with a positive id. The async query posts its result to the
	 * Handler, which drops overdue tasks and raises the SaveTaskManager flag if any remain.
	 * Nothing in the launch chain waits for it.
	 */
	private void checkUndoneTask()
	{
		// 后台检查未完任务
		if (AppUserManager.isLogin())
		{
			AppUserManager.getCacheUserInfo();
			if (AppUserManager.getUserId() > 0)
			{
				QueryTaskDBAsyncTask queryTaskDBAsyncTask = new QueryTaskDBAsyncTask(mContext,

						new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								if (msg.obj != null)
								{
									// The Handler is created in onCreate on the main thread, so
									// this result is processed there.
									List<DynamicTaskVO> dynamicTaskVOs = (List<DynamicTaskVO>)msg.obj;
									for (Iterator<DynamicTaskVO> iterator = dynamicTaskVOs.iterator(); iterator.hasNext(); )
									{
										DynamicTaskVO dynamicTaskVO = iterator.next();
										//检查是否过期
										if (dynamicTaskVO.isOverdue())
										{
											// Removes entries from the same list that is checked
											// below. For example, with 3 tasks of which 2 are
											// overdue, 1 remains and the flag is set; if all 3 are
											// overdue, the flag is left untouched.
											iterator.remove();
										}
									}

									if (dynamicTaskVOs != null && !dynamicTaskVOs.isEmpty())
									{
										//有未处理完任务
										SaveTaskManager.getInstance().setHaveUndoneTask(true);
									}

								}
							}
						} ,true);
				queryTaskDBAsyncTask.execute();

			}
		}
	}

	/**
	 * 注册更新广播
	 */
	private void registerReceiver()
	{
		// The action string must match what the React update service broadcasts. The receiver is
		// removed either in the non-forced React branch or in onDestroy.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		reactUpdateBroadcastReceiver = new ReactUpdateBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welvevio.react.update");
		mLocalBroadcastManager.registerReceiver(reactUpdateBroadcastReceiver, intentFilter);
	}

	@Override
	protected void beforeSetContentViewSetting()
	{
		setShowBug(false);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏显示
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void setupView()
	{
		showNavigationBar(false);//设启动页虚拟按键栏不可见
		firstImageView = (ImageView)findViewById(R.id.firtImageView);
		// A 2000 ms fade; goMainActivity still keeps the screen up for at least 3000 ms in total.
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(2000);
		firstImageView.startAnimation(aa);
	}

	@Override
	protected void handlerOnTimeout(int requestCode)
	{
		// Any request that times out through sendRequest skips the rest of the chain and leaves
		// the splash.
		this.goMainActivity();
	}

	/**
	 * 请求版本code
	 */
	private void requestVersion()
	{
		if (NetWorkUtils.isConnectNetWork(mContext))
		{
			String url = VersionManager.getInstance().getUpdateConfiguration().getUrl();
			LogUtils.d("url==========" + url);
			VolleyTools.sendStringRequest(Request.Method.GET, url,
					new VolleyTools.StringNetworkListener()
					{
						@Override
						public void onResponse(String result)
						{
							super.onResponse(result);
							if (StringUtils.isEmpty(result))
							{
								goMainActivity();
								return;
							}

							LogUtils.d("result:" + result);

							// The same reply string is parsed twice, once for app version info
							// here and once below for React bundle info.
							versionInfo = VersionManager.getAppVersionInfoFromALiYun(mContext, result);
							if (versionInfo != null)
							{
								VersionManager.getInstance().setVersionInfo(versionInfo);
								ReactInfo reactInfo = ReactUpdateManager.getReactVersionInfoFromALiYun(mContext, result);
								//强制更新
								if (versionInfo.isForceUpgrade())
								{
									VersionManager.checkVersionBackground(mContext, versionInfo);
								}
								//非强制更新
								else
								{
									VersionManager.checkVersionBackground(mContext, versionInfo);
									// For a forced React update only the update service starts
									// here. requestSSZId then comes from
									// ReactUpdateBroadcastReceiver once the download fails or the
									// unzip finishes. The non-forced path calls it immediately and
									// stops listening, so the launch chain runs only once.
									if(reactInfo != null){
										if(reactInfo.isForceUpdate()){
											startUpdateService(reactInfo);
										}else{
											startUpdateService(reactInfo);
											mLocalBroadcastManager.unregisterReceiver(reactUpdateBroadcastReceiver);
											requestSSZId();
										}
									}
									else{
										requestSSZId();
									}
								}
							}
							else
							{
								//直接登录
								goMainActivity();
							}
						}

						/**
						 * 请求失败
						 */
						@Override
						public void onError(int errorCode)
						{
							super.onError(errorCode);
							LogUtils.d("onError");
							//直接登录
							goMainActivity();
						}

						/**
						 * 请求超时
						 */
						@Override
						public void onTimeout()
						{
							super.onTimeout();
							LogUtils.d("onTimeout");
							//直接登录
							goMainActivity();
						}
					});
		}
		else
		{
			this.goMainActivity();
		}
	}

	/**
	 * 获取弹窗内容
	 */
	private void requestDialogInfo()
	{
		// A debug switch in shared preferences replaces the network fetch with locally stored
		// text. Empty stored text leaves GuideManager unchanged, and navigation follows either
		// way.
		boolean isAbDebug = SharedPreferencesData.getInstance().getBoolean("AB_TEST_DEBUG", false);
		if(isAbDebug){
			String result = SharedPreferencesData.getInstance().getString("AB_TEST_DEBUG_TEXT","");
			if(!StringUtils.isEmpty(result)){
				GuideManager.getInstance().setMessageInfo(result);
			}
			goMainActivity();
		}
		else{
			if (NetWorkUtils.isConnectNetWork(mContext))
			{
				String url = CommonUtils.getRequestAddressUrl("/base/experimentConf");
				LogUtils.d("url=============" + url);
				// The reply arrives in onResponseResult under REQUEST_DIALOG.
				sendRequest(Request.Method.GET, url, null, false, REQUEST_DIALOG);
			}
			else
			{
				this.goMainActivity();
			}
		}
	}

	/**
	 * 请求SSZId
	 */
	private void requestSSZId()
	{
		if (NetWorkUtils.isConnectNetWork(mContext))
		{
			// %1$s becomes 0 and %2$s becomes the version name with dots replaced by hyphens; for
			// example "2.3.1" gives ".../checkNewVersion/0/2-3-1".
			String url = String.format(CommonUtils.getRequestAddressUrl("/base/checkNewVersion/%1$s/%2$s"), 0,
					AppInfoUtils.getAppVersionName(mContext).replaceAll("\\.", "-"));
			LogUtils.d("url=" + url);
			UserClientInfo clientInfo = PhoneInfoUtils.getPhoneInfo(mContext);

			// 如果已获取到地址
			if (!LocationUtils.isNullLocation())
			{
				clientInfo.setLat(LocationUtils.getLatitude());
				clientInfo.setLng(LocationUtils.getLongitude());
			}
			clientInfo.setSszID(AppUserManager.getSSZID());
			// If serialising the client info fails, jsonObject stays null and the POST below is
			// still sent.
			JSONObject jsonObject = null;
			try
			{
				jsonObject = new JSONObject(GsonTools.class2String(clientInfo));
				LogUtils.d("jsonObject=" + jsonObject.toString());

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The reply arrives in onResponseResult under REQUEST_VERSION.
			sendRequest(Request.Method.POST, url, jsonObject, false, REQUEST_VERSION);
		}
		else
		{
			this.goMainActivity();
		}

	}

	/**
	 * 开启reactnative更新
	 */
	private void startUpdateService(ReactInfo reactVersionInfo)
	{
		String url = reactVersionInfo.getStaticVersion();
		// Download and unzip progress comes back as local broadcasts handled by
		// ReactUpdateBroadcastReceiver.
		ReactUpdateManager.startUpdateService(mContext, reactVersionInfo);
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode)
	{
		super.handlerOnError(errorCode, requestCode);
		// Any request error, for either request code, ends the chain and leaves the splash.
		this.goMainActivity();
	}

	/**
	 * Overridden with an empty body, so the base class's behaviour for this hook does not happen
	 * on this screen.
	 */
	@Override
	protected void skipLoginActivity()
	{
	}

	/**
	 * 跳转到主界面
	 */
	private void goMainActivity()
	{
		final long nowTime = System.currentTimeMillis();
		// 启动页至少显示3秒
		TIME = nowTime - TIME > 3000L ?0:3000L - (nowTime - TIME);
		Handler handler = new Handler();
		Runnable runnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 是否第一次使用
				if (AppConstant.APP_ID == 1 && AppInfoUtils.isFirtUse(mContext, "VERSION_CODE_KEY"))
				{
					intent = new Intent(LaunchActivity.this, GuideActivity.class);
				}
				else
				{
					intent = new Intent(LaunchActivity.this, HomeActivity.class);
				}
				intent.putExtra("versionInfo", versionInfo);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back on the next screen
				// does not return here.
				LaunchActivity.this.finish();
			}
		};
		handler.postDelayed(runnable, TIME);

	}

	@Override
	protected void networkFail(int requestCode)
	{
		// Only the version request continues to the main screen from here; other request codes are
		// ignored by this override.
		if (requestCode == REQUEST_VERSION)
		{
			this.goMainActivity();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (reactUpdateBroadcastReceiver != null)
		{
			// The receiver and the manager are assigned together in registerReceiver, so checking
			// one covers both.
			mLocalBroadcastManager.unregisterReceiver(reactUpdateBroadcastReceiver);
		}
	}

	@Override
	public void onBackPressed()
	{
		//禁用返回键
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode)
	{
		switch (requestCode)
		{
		case REQUEST_VERSION:
		{
			try
			{
				//获取实体类对象
				VersionInfo versionInfo = GsonTools.getObject(jsonObject.getString("result"), VersionInfo.class);
				if(versionInfo != null){
					// A debug id stored under LOGIN_SSZID_DEBUG takes precedence over the id
					// returned by the server.
					String tempSszid = SharedPreferencesData.getInstance().getString("LOGIN_SSZID_DEBUG","");
					if(StringUtils.isEmpty(tempSszid)){
						tempSszid = versionInfo.getSszId();
					}
					if(!StringUtils.isEmpty(tempSszid)){
						//绑定sszId到Umeng
						UMengBindUtils.bindUmeng(mContext, "userId", tempSszid);
						//保存SSZId
						String sszID = "SSZID="+tempSszid;
						SharedPreferencesData.getInstance().putString("USER_AUTH_CODE", sszID);
					}
				}
				//获取活动内容
				requestDialogInfo();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				requestDialogInfo();
			}
			break;
		}
		case REQUEST_DIALOG:
		{

			try
			{
				// Navigation happens whether this parse succeeds or fails; only a non-empty result
				// is passed to GuideManager.
				String result = jsonObject.getString("result");
				LogUtils.d("resutl===" + result);
				if (!StringUtils.isEmpty(result))
				{
					GuideManager.getInstance().setMessageInfo(result);
				}
				goMainActivity();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				goMainActivity();
			}

			break;
		}
		default:
			break;
		}

	}

	/**
	 * Handles status broadcasts from the React update service. A successful download only logs and
	 * waits for the unzip status. A failed download, or any unzip result, resumes the chain with
	 * requestSSZId. Other status keys do nothing.
	 */
	private class ReactUpdateBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.welvevio.react.update"))
			{
				String statusKey = intent.getStringExtra("REACT_UPDATE_SATUS");
				switch (statusKey)
				{
				case "UPDATE_DOWNLOAD_STATUS":
					boolean downloadStatus = intent.getBooleanExtra("UPDATE_DOWNLOAD_STATUS", false);
					if (downloadStatus)
					{
						LogUtils.d("file download success=================");
					}
					else
					{
                         requestSSZId();
					}
					break;

				case "UPDATE_UNZIP_STATUS":
					boolean unzipStatus = intent.getBooleanExtra("UPDATE_UNZIP_STATUS", false);
					if (unzipStatus)
					{
						LogUtils.d("file unzip success=================");
						requestSSZId();
					}
					else
					{
						requestSSZId();
					}
					break;
				}
			}
		}

	}

	/**
	 * 动态权限
	 */
	private void openPermissions()
	{
		// Runtime permission prompts apply only from API 23 onward; on older versions this method
		// does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			List<String> permissionsList = new ArrayList<>();
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			// Only permissions not yet granted are requested. If both are already held, no dialog
			// appears and updateLocation is not triggered from this flow.
			if (permissionsList.size() > 0)
			{
				ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
		{
			// Both permissions default to granted so that one not included in this request,
			// because it was held already, still counts. For example, if only storage was
			// requested, location stays granted and updateLocation runs.
			Map<String, Integer> perms = new HashMap<>();
			// Initial
			perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

			// Fill with actual results from user
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);

			// Check for ACCESS_FINE_LOCATION
			if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				((App)getApplication()).updateLocation();
			}
			break;
		}
		default:
			break;
		}
	}
}
