/*
 * Shows a Baidu map for coordinates and an address passed in the launching Intent. It places a
 * marker there and an info window with the address text above it. Clicking the window opens the
 * location in an external map app through a geo: URI. onCreate must read the extras first, then
 * create the map in setupViews, then call addMark, because addMark needs both the coordinates and
 * the map. The MapView lifecycle is forwarded from onPause, onResume and onDestroy.
 */
package com.welvevio.sszlib.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.point.GCJPointer;
import com.welvevio.sszlib.utils.point.PointUtils;
import com.welvevio.sszlib.utils.point.WGSPointer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * 百度地图
 * 根据传入的经纬度和地址显示地图
 */
@SuppressWarnings("deprecation")
public class AddressActivity extends BaseRequestActivity {

    private MapView mapView;
    private BaiduMap map;

    /**
     * Both coordinates stay 0 when the Intent lacks them, so the map then centres on (0, 0).
     */
    private double latitude = 0;
    private double longitude = 0;
    private String address;

    private Context context;
    /**
     * Positional template filled in onClick as latitude, longitude, then the URI-encoded address.
     */
    private String addressInfo = "geo:%1$s,%2$s?q=%3$s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_task_address_activity);
        context = this;
        getIntentExtra();
        setupViews();
        addMark();
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        setTitleText(getResources().getString(R.string.address_message));
        mapView = (MapView) findViewById(R.id.mapView);

        map = mapView.getMap();
        //使用普通地图
        map.setMapType(1);
    }

    /**
     * 获取Intent值
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // When the extra is absent this is null, and the label in addMark then reads "[...]null".
        address = intent.getStringExtra("address");

    }

    /**
     * 添加位置标记和地址详细信息
     */
    private void addMark() {
        //添加marker
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.position);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        map.addOverlay(option);

        //根据经纬度移动到该位置
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15.0F).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);

        // Inflated with no parent because the InfoWindow, not a layout, hosts this view.
        View view = getLayoutInflater().inflate(R.layout.dynamic_task_address_map_view, null);

        TextView addressTextView = (TextView) view.findViewById(R.id.addressTextView);
        addressTextView.setLines(2);
        String addressResult = "[" + getResources().getString(R.string.address) +
                "]" + address;
        addressTextView.setText(addressResult);

        //信息窗口略微偏移到标记上方
        LatLng pt = new LatLng(latitude + 0.00022, longitude + 2e-05);

        //点击信息窗口时用外部地图应用打开该地址
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored coordinates go through PointUtils.bd09_To_Gcj02 and then to a WGS
                // pointer. Only the WGS latitude and longitude go into the URI, e.g.
                // "geo:30.1,120.2?q=...".
                GCJPointer gcj = PointUtils.bd09_To_Gcj02(latitude, longitude);
                WGSPointer wgs = gcj.toExactWGSPointer();
                // Uri.encode escapes spaces and reserved characters in the address, so they cannot
                // split the query part of the URI.
                String info = String.format(addressInfo, Double.valueOf(wgs.getLatitude()),
                        Double.valueOf(wgs.getLongitude()), Uri.encode(address));
                Uri mUri = Uri.parse(info);
                Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
                // startActivity would throw ActivityNotFoundException if no app handles the URI,
                // so a toast asking to install a map app is shown instead.
                if (AppInfoUtils.isIntentAvailable(context, mIntent)) {
                    startActivity(mIntent);
                } else {
                    ToastUtils.showToast(context, getString(R.string.install_map_app), Toast.LENGTH_SHORT);
                }
            }
        });

        //显示地址信息窗口
        InfoWindow mInfoWindow = new InfoWindow(view, pt, 0);
        map.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onPause() {
        // The MapView must receive each lifecycle call so the map pauses, resumes and frees its
        // resources together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

}
