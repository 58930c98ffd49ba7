/*
 * Shows tasks as markers on a Baidu map and reloads them whenever the map finishes loading or
 * moving, the location button is tapped, location permission is granted, or a type is picked in
 * the search popup. Each path ends in requestList, which sends a GET carrying the type, a center
 * point, the visible bounds and the city; onResponseResult then rebuilds the markers. The bounds
 * come from projecting corners that getScreen computes, so getScreen must run first. Marker i
 * always stands for the i-th task with nonzero coordinates, which is how a tapped marker finds its
 * task for the detail popup.
 */
package com.welvevio.sszlib.index.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.adapter.SearchAdatper;
import com.welvevio.sszlib.index.vo.LocationVO;
import com.welvevio.sszlib.index.vo.SearchInfoVO;
import com.welvevio.sszlib.multitask.activity.DynamicTaskWebviewDetailActivity;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.SearTypeUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.utils.point.GCJPointer;
import com.welvevio.sszlib.utils.point.PointUtils;
import com.welvevio.sszlib.utils.point.WGSPointer;
import com.welvevio.vega.model.base.IndexInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**地图模式下的页面
 */

public class MapActivity extends BaseRequestActivity {
    /**
     * Format for the navigation URI: latitude, longitude, then the encoded address as query. For
     * example, 39.9, 116.4 and "A B" give "geo:39.9,116.4?q=A%20B".
     */
    private String addressInfo = "geo:%1$s,%2$s?q=%3$s";
    private Context context;
    private MapView mapView; //地图view
    private BaiduMap map; //地图
    private LinearLayout searchLayout;
    private ImageView arrowImageView;
    private TextView searchNameTextView;
    /**
     * Replaced in onCreate by the "mapTaskType" extra and handed to the search popup's adapter as
     * its list of types.
     */
    private ArrayList<SearchInfoVO> mapTaskType = new ArrayList<>();
    /**
     * Tasks from the last response, in server order; getMarkedTask walks this list to resolve a
     * tapped marker.
     */
    private List<IndexInfo.TaskVO> zoneList = new ArrayList<>();
    private List<LocationVO> locationVOList = new ArrayList();
    /**
     * Task markers only, in the order they were added; the own-location marker is not stored here,
     * so removeAllMark leaves it on the map.
     */
    private List<Marker> markerList = new ArrayList<>();
    private PopupWindow searchPopupWindow;
    /**
     * Matches the last argument of sendRequest in requestList, so onResponseResult only handles
     * responses to that request.
     */
    private static final int REQUEST_INDEX = 1;
    /**
     * Sent as the first path segment of every list request; -1 until a type is chosen in goNext.
     */
    private int mScene = -1;//地图模式下的场景
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    private int titleHeight;//头部高度
    /**
     * Top-left corner of the map area; projected to the top latitude and longitude.
     */
    private Point point;//原点
    /**
     * Bottom-right corner of the map area: the screen height minus the status bar and the title
     * bar, so the bounds cover only the visible map.
     */
    private Point bottomRight;//屏幕右下角点
    private int statusBarHeight;//状态栏高度
    private LoadingDialogUtils loadingDialog;
    /**
     * The four bound fields stay 0.0 until getMapLngAndLat first runs, so an earlier request would
     * send zeros for them.
     */
    private double topLatitude;
    private double topLongitude;
    private double bottomLatitude;
    private double bottomLongitude;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 104;//定位权限请求码
    private float titleH = 48.0F;//头部高度(dp)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        context = this;
        // Cast to ArrayList because getSerializableExtra returns a plain Serializable.
        mapTaskType = (ArrayList<SearchInfoVO>) getIntent().getSerializableExtra("mapTaskType");

        // Runs before anything else reads point or bottomRight.
        getScreen();
        // setupViews sets map, which setupListeners and addMyLocation then use, so this order must
        // hold.
        setupViews();     //初始化view
        setupListeners();

        // Centers on the cached location if one exists; with no location yet (both values 0)
        // nothing is added and the map keeps its default view.
        addMyLocation();
        openPermissions();

    }

    /**
     开启权限
     */
    private void openPermissions(){
        // Before API 23 the permission is granted at install time, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocationPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);//6.0版本由于权限下需要动态申请。
            }
        }
    }
    /**
     回调函数，动态权限开启时的监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // An empty result array arrives when the request is interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((App)getApplication()).updateLocation();
                    ((App)getApplication()).setLocationListener(new App.LocationListener() {
                        @Override
                        public void getLocationInfo() {
                            addMyLocation();
                            getMapLngAndLat();
                            requestList(mScene,LocationUtils.getLongitude(),LocationUtils.getLatitude());
                        }
                    });

                } else {
                    // Denied: the map stays usable but without a position; the message points the
                    // user to system settings.
                    Toast.makeText(this,"定位权限被拒绝，请在系统设置的授权管理界面打开",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**获取屏幕属性
     *
     */
    private void getScreen(){
        screenWidth = DisplayUtils.getScreenWidth(mContext);
        screenHeight = DisplayUtils.getScreenHeight(mContext);

        LogUtils.e("screenWidth = "+screenWidth);
        LogUtils.e("screenHeight = "+screenHeight);
        // Converts the 48dp title bar height to pixels for the corner calculation. For example, on
        // a 1080x1920 screen with a 72px status bar and 144px title, bottomRight becomes (1080,
        // 1704).
        titleHeight = DisplayUtils.dip2px(this,titleH);
        statusBarHeight = DisplayUtils.getStatusBarHeight(mContext);

        point = new Point(0,0);
        bottomRight = new Point(screenWidth,screenHeight-statusBarHeight-titleHeight);

    }

    /**地图可视屏幕的经纬度
     * @return void
     */
    private void getMapLngAndLat(){
        if (map!=null) {
            if (point!=null) {
                // fromScreenLocation turns a pixel in the map view into a coordinate, so (0,0)
                // yields the northwest corner of what is shown.
                LatLng nowLatLng = map.getProjection().fromScreenLocation(point);
                topLatitude = nowLatLng.latitude;//上纬度
                topLongitude = nowLatLng.longitude;//上经度

                LatLng bottomLatLng = map.getProjection().fromScreenLocation(bottomRight);
                bottomLatitude = bottomLatLng.latitude;//下纬度
                bottomLongitude = bottomLatLng.longitude;//下经度
            }
        }
    }

    /**
     * 初始化view
     */
    private void setupViews() {
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(getResources().getString(R.string.index_mapview_moder));
        mapView = (MapView)findViewById(R.id.mapView);
        // Every later map call goes through this object, so it must be set before the listeners
        // are registered.
        map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);  //普通地图模式，还有一个地图模式是卫星模式：MAP_TYPE_SATELLITE
        searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
        arrowImageView = (ImageView)findViewById(R.id.arrowImageView);
        searchNameTextView = (TextView)findViewById(R.id.searchNameTextView);
        loadingDialog = LoadingDialogUtils.getInstance(this);
        // Clicks on the search bar go to this activity's onClick, which opens the type popup.
        searchLayout.setOnClickListener(this);
    }

    /**监听listener
     *
     */
    private void setupListeners(){
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            /**
             * 地图状态变化中
             * @param mapStatus 当前地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Bounds must be refreshed first, because updateMapState sends them with the
                // request.
                getMapLngAndLat();//获取可视区域坐标
                updateMapState(mapStatus);
            }
        });

        //点击marker跳出任务弹框
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker's position in markerList is matched to the task at that
                // position among the tasks that have coordinates.
                if (markerList != null && markerList.size() > 0) {
                    // Markers are matched by identity; the own-location marker is not in
                    // markerList, so tapping it opens nothing.
                    for (int i = 0; i < markerList.size(); i++) {
                        if (marker == markerList.get(i)) {
                            showPopView(getMarkedTask(i));
                        }
                    }
                }
                // Returns true for every marker tap, whether or not a popup was shown.
                return true;
            }
        });

        findViewById(R.id.ivLoaction).setOnClickListener(this);
        // Loading the map is the first moment the projection is ready, so the first bounds and
        // first list request happen here.
        map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                   getMapLngAndLat();
                requestList(mScene,LocationUtils.getLongitude(),LocationUtils.getLatitude());
            }
        });

    }

    /**
     * 返回第markerIndex个有坐标的任务
     */
    private IndexInfo.TaskVO getMarkedTask(int markerIndex) {
        // Counts only tasks with nonzero latitude and longitude, the same filter
        // getLocationMessage uses to place markers. For tasks A(0,0), B, C, marker 1 skips A,
        // counts B as 0 and returns C. Returns null when the index is past the last such task.
        int n = 0;
        for (IndexInfo.TaskVO taskVO : zoneList) {
            if (taskVO.getLat() != 0 && taskVO.getLng() != 0) {
                if (n == markerIndex) {
                    return taskVO;
                }
                n++;
            }
        }
        return null;
    }

    /**
     * 根据用户拖动地图的地盘位置获取列表，更新地图marker
     */
    private void updateMapState(MapStatus mapStatus) {
        // Uses the map center rather than the user's position, so the list follows the area the
        // user panned to.
        LatLng mCenterLatLng = mapStatus.target;
        //屏幕中心的Point，用于坐标运算
        double latitude = mCenterLatLng.latitude;//纬度
        //准备 经 纬度数据
        double longitude = mCenterLatLng.longitude;//经度
        LogUtils.d("location==========latitude="+latitude+"longitude="+longitude);
        // mScene is sent as the type, so a map move keeps the type picked in the search popup,
        // or the default scene (-1) if none was picked.
        requestList(mScene,longitude,latitude);
    }

    /**
     * 添加我所在位置的marker
     */
    private void addMyLocation(){
        // A value of 0 in either coordinate is treated as no known location.
        if (LocationUtils.getLatitude()!=0 && LocationUtils.getLongitude()!=0) {
            LatLng point = new LatLng(LocationUtils.getLatitude(), LocationUtils.getLongitude());
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sy_icon_me);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            // 在地图上添加Marker，并显示
            map.addOverlay(option);

            // Zoom level 15 centered on the user.
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
            // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            map.setMapStatus(mMapStatusUpdate);
        }
    }

    /**根据不同type请求数据
     *
     * @param type 请求的类型
     * @param longitude  经度
     * @param latitude   纬度
     */
    private void requestList(int type,double longitude,double latitude) {
        // City name is the last path segment of the request.
        String cityName = LocationUtils.getCity();
        if (LocationUtils.isNullLocation()) {
            // Fills the city segment whenever LocationUtils reports no location.
            cityName="-----";
        }
        // Eight segments in this order: type, longitude, latitude, top latitude, bottom latitude,
        // top longitude, bottom longitude, city. Doubles print through toString, e.g. type -1 at
        // 116.4, 39.9 gives ".../-1/116.4/39.9/...".
        String url = CommonUtils.getRequestAddressUrl(String.format("/template/IndexInfoByMapMode/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/%7$s/%8$s",
                type,longitude,latitude,topLatitude,bottomLatitude,topLongitude,bottomLongitude,cityName));
        LogUtils.e("url=="+url);
        // Request type 1 routes the answer to the REQUEST_INDEX branch of onResponseResult.
        sendRequest(Request.Method.GET, url, null, true, 1);
    }

    /**添加覆盖物上的点
     *
     * @param latitude
     * @param longitude
     */
    private void addMark(double latitude, double longitude) {
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.sy_icon_map);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker)map.addOverlay(option);
        // Appending in call order keeps marker i aligned with the i-th located task.
        markerList.add(marker);
    }

    /**
     * 移除所有 marker
     */
    private void removeAllMark() {
        // Each marker is removed from the map before the list is cleared, so no stale references
        // remain.
        if (!markerList.isEmpty()) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
    }

    /**
     * 在activity执行onPause时执行mMapView. onPause()，实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        if (mapView!=null) {
            mapView.onPause();
        }
        super.onPause();
    }
    /**
     * 在activity执行onResume时执行mMapView. onResume()，实现地图生命周期管理
     */
    @Override
    protected void onResume() {
        if (mapView!=null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestType) {
        int type = requestType;
        if(type == REQUEST_INDEX) {
            // Markers and tasks are cleared before parsing, so if "result" is missing the
            // JSONException leaves the map with no task markers.
            removeAllMark();
            zoneList.clear();
            LogUtils.d("=============jsonObject" + jsonObject.toString());
            JSONObject object;
            try {
                object = jsonObject;
                String result = object.getString("result");
                // Parses the "result" string into IndexInfo; a null result or a null task list
                // leaves the map empty.
                IndexInfo mInfo = GsonTools.getObject(result, IndexInfo.class);
                 if(mInfo!=null && mInfo.getTaskList()!=null) {
                    zoneList = mInfo.getTaskList();

                    if (!zoneList.isEmpty()) {
                        locationVOList.clear();
                        // Rebuilt in task order with the same zero filter as getMarkedTask, so
                        // marker taps resolve correctly.
                        locationVOList = getLocationMessage(zoneList);
                        for (int i = 0; i < locationVOList.size(); i++) {
                            addMark(locationVOList.get(i).getLatitude(), locationVOList.get(i).getLongitude());
                        }
                    }
               }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**从zoneList中获取坐标
     *
     * @param zoneList
     * @return
     */
    private List<LocationVO> getLocationMessage(List<IndexInfo.TaskVO> zoneList) {
        // Tasks with a zero latitude or longitude are skipped; changing this filter also needs the
        // same change in getMarkedTask.
        List<LocationVO> locationVOList = new ArrayList<LocationVO>();
        if (zoneList != null && zoneList.size() > 0) {
            for (int i = 0; i < zoneList.size(); i++) {
                if (zoneList.get(i).getLat() != 0 && zoneList.get(i).getLng() != 0) {
                    LocationVO locationVO = new LocationVO();
                    locationVO.setLatitude(zoneList.get(i).getLat());
                    locationVO.setLongitude(zoneList.get(i).getLng());
                    locationVOList.add(locationVO);
                }
            }
        }
        return locationVOList;
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mapView!=null) {
            mapView.onDestroy();
        }
        if (searchPopupWindow!=null) {
            // Dismissed here so the popup window does not outlive the activity's window.
            searchPopupWindow.dismiss();
            searchPopupWindow = null;
        }

        super.onDestroy();
    }

    /**显示popView的view
     *
     */
    private void showPopView(final IndexInfo.TaskVO taskVO) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.map_pop_view, null);
        LinearLayout showLayout = (LinearLayout)view.findViewById(R.id.showLayout);
        final ImageView showImageView = (ImageView)view.findViewById(R.id.showImageView);
        final LinearLayout middleLayout = (LinearLayout)view.findViewById(R.id.middleLayout);
        TextView addressDetailTextView = (TextView)view.findViewById(R.id.addressDetailTextView);
        TextView addressTextView = (TextView)view.findViewById(R.id.addressTextView);
        TextView tvIndexPriceAndIntegral = (TextView)view.findViewById(R.id.tvIndexPriceAndIntegral);
        TextView tvIndexIntegral = (TextView)view.findViewById(R.id.tvIndexIntegral);
        TextView doneTextView = (TextView)view.findViewById(R.id.doneTextView);
        TextView distanceTextView = (TextView)view.findViewById(R.id.distanceTextView);
        LinearLayout navigationLayout = (LinearLayout)view.findViewById(R.id.navigationLayout);
        Button detailButton = (Button)view.findViewById(R.id.detailButton);
        if (taskVO!=null) {
            // Bonus text followed by the currency string from resources.
            String priceStr = taskVO.getTaskBonus() + mContext.getString(R.string.yuan);
            int priceSize = taskVO.getTaskBonus().trim().length();
            int totalSize = priceStr.trim().length();

            // The range handed over starts after the trimmed bonus text and ends at the trimmed
            // total; for a bonus of "12.5" plus a one-character unit that is 4 to 5, the unit
            // suffix.
            tvIndexPriceAndIntegral.setText(TextViewStyleUtils.updateTextSize(priceStr, mContext.getResources().getDimensionPixelSize(R.dimen.f_12), priceSize, totalSize));
            // The coin line is hidden when there are zero or fewer coins.
            if (taskVO.getSszCoin() > 0) {
                tvIndexIntegral.setText(taskVO.getSszCoin() + getString(R.string.rank_earn_money));
            } else {
                tvIndexIntegral.setVisibility(View.GONE);
            }

            addressDetailTextView.setText(taskVO.getName());
            addressTextView.setText(getString(R.string.map_task_address, taskVO.getDetailAddress()));
            String doneStr = getString(R.string.map_task_done, taskVO.getConcernNum());
            // Colours the text from the fourth character to the end.
            doneTextView.setText(TextViewStyleUtils.updateTextColor(doneStr, ContextCompat.getColor(mContext,R.color.map_view_blue_text), 3, doneStr.length()));

            String distanceStr = getString(R.string.map_task_distance, SearTypeUtils.handleDistance(taskVO.getDistance()));
            distanceTextView.setText(TextViewStyleUtils.updateTextColor(distanceStr, ContextCompat.getColor(mContext, R.color.map_view_blue_text), 3, distanceStr.length()));
        }
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header toggles the middle section and swaps the arrow icon to match.
                if (middleLayout.getVisibility() == View.VISIBLE) {
                    middleLayout.setVisibility(View.GONE);
                    showImageView.setImageResource(R.drawable.iconxh_fwg2_xx);
                } else {
                    middleLayout.setVisibility(View.VISIBLE);
                    showImageView.setImageResource(R.drawable.icon_fwgl_xx);
                }

            }
        });

        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = taskVO.getDetailAddress();
                // Task coordinates are BD-09; they are converted to GCJ-02 and then to WGS-84
                // before going into the geo URI, which external map apps read.
                GCJPointer gcjPointer = PointUtils.bd09_To_Gcj02(taskVO.getLat(),taskVO.getLng());
                WGSPointer wgsPointer = gcjPointer.toExactWGSPointer();
                String address = String.format(addressInfo,wgsPointer.getLatitude(),wgsPointer.getLongitude(),Uri.encode(name));
                Uri mUri = Uri.parse(address);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                // Checks that some installed app can handle the geo URI before starting it;
                // otherwise a toast asks the user to install a map app.
                if (AppInfoUtils.isIntentAvailable(context, mIntent)) {
                    startActivity(mIntent);
                } else {      // 其他应用不可用
                    ToastUtils.showToast(context, getString(R.string.install_map_app), Toast.LENGTH_SHORT);
                }
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, DynamicTaskWebviewDetailActivity.class);
                mIntent.putExtra("templateId", taskVO.getTemplateId());
                mIntent.putExtra("taskurl", taskVO.getTaskUrl());
                mIntent.putExtra("isFixedPointGeneralize", taskVO.getMaskingImages());
                mIntent.putExtra("isNewbieGuideTask", taskVO.getType() == 3);//3表示新手任务，其他为普通任务
                startActivity(mIntent);

            }
        });

        // A new popup is built on every marker tap.
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside close the popup
        // on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom of the root layout, full width.
        popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 点击切换showCallout
     * @param type
     */
    private void updateCallout(String type) {
        // Filters the current tasks by type through SearTypeUtils.
        List<IndexInfo.TaskVO> taskVOList = SearTypeUtils.getListByType(zoneList,type);
        showAllCallout(taskVOList);
    }

    /**显示所有的callout点
     *
     * @param taskVOList
     */
    private void showAllCallout(List<IndexInfo.TaskVO> taskVOList) {
        int len = taskVOList.size();
        IndexInfo.TaskVO taskVO;
        for(int i =0;i<len;i++) {
            taskVO = taskVOList.get(i);
            if (taskVO.getLat() == 0 && taskVO.getLng() != 0) {

            }
        }
    }

    /**
     * 点击搜索图标后，popWindow
     */
    private void showSearchPop() {
        // Built once and reused, so later opens keep the same adapter and list.
        if (searchPopupWindow == null) {
            searchPopupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.map_search_view, null);
            ListView listView = (ListView)view.findViewById(R.id.listView);
            SearchAdatper adapter = new SearchAdatper(mContext,mapTaskType);
            // The adapter's add callback closes the popup and applies the chosen type through
            // goNext.
            adapter.setAddListener(new SearchAdatper.AddListener() {
                @Override
                public void add(SearchInfoVO searchInfoVO) {
                    if (searchPopupWindow!=null) {
                        searchPopupWindow.dismiss();
                    }
                    goNext(searchInfoVO);

                }
            });
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A plain row tap only closes the popup and resets the arrow; the type is not
                    // changed.
                    arrowImageView.setImageResource(R.drawable.icon_bg_sxi);
                    searchPopupWindow.dismiss();
                }
            });
            // Screen width minus 24dp.
            searchPopupWindow.setWidth(DisplayUtils.getScreenWidth(mContext)-DisplayUtils.dip2px(mContext,24));
            searchPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchPopupWindow.setContentView(view);
            searchPopupWindow.setFocusable(true);
            searchPopupWindow.setOutsideTouchable(true);
            searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Down arrow while the popup is open; the dismiss listener puts the other icon back.
        arrowImageView.setImageResource(R.drawable.icon_bg_xia);
        searchPopupWindow.showAsDropDown(searchLayout);
        searchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImageView.setImageResource(R.drawable.icon_bg_sxi);
            }
        });
    }

    /**选中筛选类型后，按该类型重新请求列表
     * @param searchInfoVO
     */
    private void goNext(SearchInfoVO searchInfoVO) {
        if (searchInfoVO!=null) {
            // Shows the chosen type's name in the search bar.
            searchNameTextView.setTextColor(ContextCompat.getColor(this,R.color.textcolor_black_666666));
            searchNameTextView.setText(searchInfoVO.getName());
            // The selected id is kept in mScene so later map moves reuse it.
            mScene = searchInfoVO.getId();
            requestList(mScene,LocationUtils.getLongitude(),LocationUtils.getLatitude());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.searchLayout) {
            showSearchPop();
        } else if (id == R.id.ivLoaction) {
            // Location button: recenter on the user, refresh the bounds, then reload with the
            // current type.
            addMyLocation();
            getMapLngAndLat();
            requestList(mScene,LocationUtils.getLongitude(),LocationUtils.getLatitude());
        }

    }
}
