/*
 * Application object that configures the app at startup and hosts React Native. initConfig fills
 * the shared AppConstant and ReactConstant fields from the config.properties asset, with saved
 * preferences overriding the debug flags and the server root URL. onCreate then starts React
 * update handling, the map SDK, location tracking, share keys, push handling, and the upload and
 * update files. Location fixes arrive in onReceiveLocation, are stored in AppContant.bdLocation
 * and are forwarded to one optional listener. The nested ReactNativeHost reads the debug flag set
 * in initConfig and prefers a downloaded JS bundle over the packaged one.
 */
package com.welvevio.sszlib;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.welvevio.AppConstants;
import com.welvevio.common.umeng.message.PushMessageManager;
import com.welvevio.common.umeng.vo.ThirdKeyVO;
import com.welvevio.sszlib.VersionManager;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.BaseApplication;
import com.welvevio.libs.Config;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.reactnativelibs.ReactConstant;
import com.welvevio.reactnativelibs.core.date.ReactDatePackage;
import com.welvevio.reactnativelibs.core.image.ImagePickerPackage;
import com.welvevio.reactnativelibs.core.reactnativebaidumap.ReactMapPackage;
import com.welvevio.reactnativelibs.core.sound.RNAudioRecorderPackage;
import com.welvevio.reactnativelibs.core.sound.RNSoundPackage;
import com.welvevio.reactnativelibs.core.umeng.UmengPackage;
import com.welvevio.reactnativelibs.core.video.RNVideoPackage;
import com.welvevio.reactnativelibs.core.widget.password.GesturePasswordPackage;
import com.welvevio.reactnativelibs.update.ReactUpdateManager;
import com.welvevio.sszlib.multitask.react.auth.AuthPackage;
import com.welvevio.sszlib.multitask.react.common.CommPackage;
import com.welvevio.sszlib.multitask.react.share.SharePackage;
import com.welvevio.sszlib.multitask.react.task.DetailPackage;
import com.welvevio.sszlib.multitask.react.task.TaskPackage;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.RedDotManagerUtils;
import com.welvevio.sszlib.utils.map.MapListener;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.vega.model.RedirectParam;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nullable;

public class App extends BaseApplication implements MapListener, ReactApplication {

    private static final String CONFIG_FILE_NAME = "config.properties";

    /**
     * Starts true and changes only through setActive; nothing in this class reads it besides
     * isActive.
     */
    private boolean isActive = true;

    private LocationUtils locationUtils;

    private LocationListener locationListener;

    /**
     * Single-method callback invoked after every location result, including results rejected as
     * invalid.
     */
    public interface LocationListener{
        public void getLocationInfo();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReactUpdateManager.handleVersion(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        //友盟统计
        MobclickAgent.setDebugMode(AppConstant.IS_DEBUG);
        startLocation();
        RedDotManagerUtils.initRedDotManager();
        UMShareAPI.get(this);
        initUmengShare();
        initPushMessage();
        FileUploadManager.initALiYunFile(this);
        VersionManager.initAppUpdateFile(this);
        ReactUpdateManager.initReactUpdateFile(this);
    }


    private void initUmengShare(){
        // If the asset text is empty, or parsing yields null, no platform keys are set.
        String result = FileUtils.getAssetsJsonFile(this, "umengShare.json");
        if (!StringUtils.isEmpty(result)) {
            ThirdKeyVO thirdKeyVO = GsonTools.getObject(result, ThirdKeyVO.class);
            if (thirdKeyVO != null) {
                PlatformConfig.setWeixin(thirdKeyVO.getWXAppId(), thirdKeyVO.getWXAppSecret());
                PlatformConfig.setQQZone(thirdKeyVO.getQQAppId(), thirdKeyVO.getQQAppKey());
                PlatformConfig.setSinaWeibo(thirdKeyVO.getSinaWeiboKey(), thirdKeyVO.getSinaWeiboSecret(), thirdKeyVO.getRedirectUrl());
            }
        }
    }

    private void initPushMessage(){
        PushMessageManager mPushMessageManager = PushMessageManager.getInstance();
        mPushMessageManager.initPushMessage(getApplicationContext());
        // Only handMessage acts: a non-empty message is parsed as a RedirectParam and used to open
        // the matching screen, while addMessage does nothing.
        mPushMessageManager.setMessgeCallBack(new PushMessageManager.MessgeCallBack() {
            @Override
            public void handMessage(Context context, String msg) {
                if(!StringUtils.isEmpty(msg)){
                    RedirectParam redirectParam = GsonTools.getObject(msg, RedirectParam.class);
                    CommonSwitchUtils.switchActivity(context, redirectParam, true);
                }
            }

            @Override
            public void addMessage(Context context) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context attaches, before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    private void startLocation() {
        // The null check makes repeated calls a no-op, and the listener is set before start so the
        // first fix reaches onReceiveLocation.
        if (locationUtils == null) {
            locationUtils = new LocationUtils(getApplicationContext());
            locationUtils.init();
            locationUtils.setMapListener(this);
            locationUtils.start();
        }
    }

    public void updateLocation() {
        // Does nothing if startLocation has not run yet.
        if (locationUtils != null) {
            locationUtils.updateLocation();
        }
    }

    @Override
    protected void initConfig() {
        Properties properties = FileUtils.getFromAssets(this, CONFIG_FILE_NAME);
        // A null or empty result triggers a second read of the same asset; if that read also
        // returns null, every configuration field keeps its previous value.
        if (properties == null || properties.isEmpty()) {
            properties = FileUtils.getFromAssets(this, CONFIG_FILE_NAME);
            if (properties == null) return;
        }

        // Boolean.parseBoolean yields false for a missing key, so absent flags read as off; the
        // appId read below throws NumberFormatException if that key is missing or not a number.
        AppConstant.IS_SHOW_LOG = Boolean.parseBoolean(properties.getProperty("isLog"));
        /**APP ID*/
        AppConstant.APP_ID = Integer.parseInt(properties.getProperty("appId"));
        LogUtils.d("appId is==================================" + AppConstant.APP_ID);
        // A stored IS_DEBUG_KEY preference wins over the file's isDebug value even when the stored
        // value is false, and the React debug flag below follows the same rule.
        if(SharedPreferencesData.getInstance().contains("IS_DEBUG_KEY")){
            AppConstant.IS_DEBUG = SharedPreferencesData.getInstance().getBoolean("IS_DEBUG_KEY", false);
        }else {
            /**是否调试模式，SDK使用的*/
            AppConstant.IS_DEBUG = Boolean.parseBoolean(properties.getProperty("isDebug"));
        }

        if(SharedPreferencesData.getInstance().contains("IS_REAC_DEBUG_KEY")){
            ReactConstant.IS_REACT_DEBUG = SharedPreferencesData.getInstance().getBoolean("IS_REAC_DEBUG_KEY", false);
        }else {
            /**是否jsbundle文件调试模式，SDK使用的*/
            ReactConstant.IS_REACT_DEBUG = Boolean.parseBoolean(properties.getProperty("isReactDebug"));
        }

        // The two task-related flags are read only for app id 2; for other ids they keep whatever
        // value Config already holds.
        if(AppConstant.APP_ID == 2){
            /**热力图 是否隐藏定位更新框*/
            Config.isHideGPSDialog = Boolean.parseBoolean(properties.getProperty("isHideGPSDialog"));
            /**热力图 是否开始强制刷新*/
            Config.isStartTask = Boolean.parseBoolean(properties.getProperty("isStartTask"));
        }

        /***工程资源文件目录名称*/
        AppConstant.PROJECT_NAME = properties.getProperty("fileCatalog");
        /***服务器配置*/
        AppConstant.SERVER_RESOUCE_NEW_URL = properties.getProperty("wenxinUrl");

        String url = SharedPreferencesData.getInstance().getString("SERVER_URL_ROOT_KEY", "");
        // Unlike the debug flags, an empty stored root URL counts as unset, and the file's url is
        // used instead.
        if(!StringUtils.isEmpty(url)){
            AppConstant.SERVER_URL_ROOT = url;
        }else {
            AppConstant.SERVER_URL_ROOT = properties.getProperty("url");
        }
        AppConstant.SERVER_RESOUCE_URL = properties.getProperty("resourceUrl");
        AppConstant.SERVER_BUNDLE_URL = properties.getProperty("bundleUrl");
        AppConstants.APP_FILE_APK = AppContant.NEW_APK;
        ReactConstant.REACT_UPDATE_URL = properties.getProperty("reactUpdateUrl");
        ReactConstant.REACT_DOWNLOAD_FILE_URL = properties.getProperty("reactZipDownloadUrl");
        ReactConstant.REACT_NEEXT_ACITVITY_NAME = properties.getProperty("reactNextActivityName");

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Double.MIN_VALUE in either coordinate marks a fix with no position; such a fix, or null,
        // is neither stored nor logged.
        if (null != location && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE){
            AppContant.bdLocation = location;

            LogUtils.d("longitude="+location.getLongitude()+" latitude="+location.getLatitude()+
                    " address="+location.getAddrStr()+" city="+location.getCity());
        }
        // The listener is called for every result, including null or rejected ones, so a listener
        // reading AppContant.bdLocation may see an earlier fix.
        if(locationListener != null){
            locationListener.getLocationInfo();
        }
    }

    public LocationUtils getLocationUtils() {
        return locationUtils;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /************************************************RN****************************************************************/
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the flag that initConfig derives from preferences or from
            // isReactDebug.
            return ReactConstant.IS_REACT_DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package exposes its native modules to JavaScript; MainReactPackage supplies the
            // core ones, and a module is reachable from JS only if its package is listed here.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new DetailPackage(),
                    new TaskPackage(),
                    new ReactDatePackage(),
                    new ImagePickerPackage(),
                    new RNAudioRecorderPackage(),
                    new RNSoundPackage(),
                    new SharePackage(),
                    new CommPackage(),
                    new UmengPackage(),
                    new ReactMapPackage(),
                    new AuthPackage(),
                    new GesturePasswordPackage(),
                    new RNVideoPackage()
            );
        }

        // The empty override means clear() on this host leaves its React instance in place instead
        // of running the default teardown.
        @Override
        public void clear() {

        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            // Looks for index.android.bundle in the directory ReactUpdateManager reports; when
            // that file exists, it is loaded in place of the bundle that the base host would pick.
            File jsFile = FileUtils.createFile(ReactUpdateManager.getReactPath(App.this.getApplicationContext()),"index.android.bundle");
            if(jsFile.exists()){
                return jsFile.getAbsolutePath();
            }
            return super.getJSBundleFile();
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
