package com.sellenex.pinsdk.datamanager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.sellenex.pinsdk.api.HttpClient;
import com.sellenex.pinsdk.api.HttpResponse;
import com.sellenex.pinsdk.database.DatabaseHelper;
import com.sellenex.pinsdk.server.DataReportService;
import com.sellenex.pinsdk.server.Old_DataReportService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采样类，负责从终端采集蜂窝网络数据。
 */
public class Old_CollectingDataBak {
    private static final int STATE_DEAD = 0;
    private static final int STATE_ALIVE = 1;
    private static Context appContext;

    // 半天的毫秒数
    private static final long halfDayLevelValue = 12 * 3600 * 1000;
    /**
     * All fields are static, so every caller shares one sampling thread, one set of system
     * services and one database helper.
     */
    private static int state = STATE_DEAD;
    private static LocationManager locationManager = null;
    private static TelephonyManager telephonyManager = null;
    private static DatabaseHelper dbHelper = null;
    private static Handler samplingHandler = null;
    private static boolean isAppDebug = false;

    /**
     * The helper is created lazily and recreated after onDestory has closed it and set it to null.
     */
    private static DatabaseHelper getDbHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "coll_data", 1);
        }
        return dbHelper;
    }

    private static void init(Context context) {
        appContext = context;
        dbHelper = getDbHelper(context);
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public static void onResume(Context context) {
        onResume(context, false);
    }

    /**
     * app.onResume()时调用。
     */
    public static void onResume(Context context, boolean isDebug) {
        // The state must be ALIVE before sampling starts, otherwise the first fixes would be
        // discarded by the listener.
        state = STATE_ALIVE;
        isAppDebug = isDebug;
        init(context);
        Log.d("Samping:", "MainTID:" + String.valueOf(Thread.currentThread().getId()));
        Log.d("Samping:", "SampleTState:"
                + (samplingHandler != null ? String.valueOf(samplingHandler.getLooper().getThread().getState()) : ""));
        // Each provider has its own listener and may add its own coll_data row; the "type" column
        // tells them apart.
        sample(context, LocationManager.GPS_PROVIDER);
        sample(context, LocationManager.NETWORK_PROVIDER);

        // startService is called on every resume, and a service that is already running just
        // receives another start command.
        Intent intent = new Intent(context, Old_DataReportService.class);
        context.startService(intent);
    }

    public static void onStart(Context context, boolean isDebug) {
        Intent startServiceIntent = new Intent(context, DataReportService.class);
        context.startService(startServiceIntent);

        scheduleJob(context);
    }

    @TargetApi(21)
    private static void scheduleJob(Context context) {
        ComponentName mServiceComponent = new ComponentName(context, DataReportService.class);
        // Job id 1 is fixed, so scheduling again replaces the earlier job instead of adding
        // another one.
        JobInfo.Builder builder = new JobInfo.Builder(1, mServiceComponent);
        builder.setPeriodic(200);
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(builder.build());
    }

    /**
     * app.onDestory()时调用。
     */
    public static void onDestory() {
        state = STATE_DEAD;
        if (locationManager != null) {
            locationManager = null;
        }
        if (telephonyManager != null) {
            telephonyManager = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (samplingHandler != null) {
            samplingHandler.getLooper().getThread().interrupt();
            // quit() discards queued messages, including any pending 30-second listener removal.
            // The next onResume starts a new sampling thread.
            samplingHandler.getLooper().quit();
            samplingHandler = null;
        }
    }

    public static void onDestory(Context context) {
        Intent intent = new Intent(context, Old_DataReportService.class);
        // Requires that onResume has run earlier, since the service is stopped through appContext.
        appContext.stopService(intent);
    }

    /**
     * 启动采集线程继续采集。
     *
     * @param context
     * @param locationType
     */
    private static void sample(Context context, String locationType) {
        // A single shared HandlerThread runs all sampling. The GPS and network requests posted by
        // onResume are processed in order on the same looper.
        Handler handler = getThreadHandler();
        handler.post(getSamplingProc(context, locationType));
        Log.d("Samping:", "SamplingTID:" + String.valueOf(handler.getLooper().getThread().getId()));
    }

    private static Handler getThreadHandler() {
        Handler handler;
        if (samplingHandler != null) {
            handler = samplingHandler;
        }
        else {
            HandlerThread thread = new HandlerThread("sampling");
            thread.start();
            handler = new Handler(thread.getLooper());
            samplingHandler = handler;
        }
        return handler;
    }

    /**
     * 创建线程。
     *
     * @param threadName
     * @return
     */
    private static Handler getThreadHandler(final String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        return handler;
    }

    private static Runnable getSamplingProc(Context context, String locationType) {
        SamplingProc samplingProc = new SamplingProc();
        samplingProc.setContext(context);
        samplingProc.setLocationType(locationType);
        return samplingProc;
    }

    /**
     * 检查定位权限，检查结果未被使用。
     *
     * @param context
     */
    private static void checkPermission(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * 创建LocationListener。
     *
     * @return
     */
    private static LocationListener getLocationListener() {
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                Log.d("Samping:", "ListenerTID:" + String.valueOf(Thread.currentThread().getId()));

                Log.d("Samping:", "STATE:" + state);
                Log.d("Samping:", "location:" + location.getLatitude() + "," + location.getLongitude());

                // Callbacks that arrive after onDestory only log. This flag is what keeps late
                // fixes out of the database.
                if (state == STATE_ALIVE) {
                    saveSample(location);
                    savePing(location);

                }
                else if (state == STATE_DEAD) {
                    Log.i("signalcheck", "located at dead state");
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        return locationListener;
    }

    private static SampleData getCellInfos() {
        SampleData sampleData = new SampleData();
        List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
        int proAreaDataSize = 0;
        if (cellInfos != null && cellInfos.size() > 0) {
            for (int i = 0; i < cellInfos.size(); i++) {
                CellInfo cellInfo = cellInfos.get(i);
                if (cellInfo instanceof CellInfoLte) {
                    // 转换成CellInfoLte
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                    // 获取小区号
                    int pci = cellIdentityLte.getPci();
                    // 获取信号强度
                    CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                    // 转换成String后分割
                    String[] cparts = cellSignalStrengthLte.toString().split(" ");
                    // Values are cut from fixed token positions of
                    // CellSignalStrengthLte.toString(). For example, a token "rsrp=-95" gives -95
                    // after substring(5). Any other layout throws NumberFormatException or
                    // ArrayIndexOutOfBoundsException, and nothing in this class catches it.
                    // Neighbour slots store rsrp and rsrq only, never rssnr.
                    if (cellInfoLte.isRegistered()) {
                        sampleData.pci_0 = pci;
                        // 按字段位置截取 toString() 中的数值
                        sampleData.rsrp_0 = Integer.parseInt(cparts[2].substring(5));
                        sampleData.rsrq_0 = Integer.parseInt(cparts[3].substring(5));
                        sampleData.rssnr_0 = Integer.parseInt(cparts[4].substring(6));
                    }
                    else {
                        proAreaDataSize++;
                        switch (proAreaDataSize) {
                            case 1:
                                sampleData.pci_1 = pci;
                                sampleData.rsrp_1 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_1 = Integer.parseInt(cparts[3].substring(5));
                                break;
                            case 2:
                                sampleData.pci_2 = pci;
                                sampleData.rsrp_2 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_2 = Integer.parseInt(cparts[3].substring(5));
                                break;
                            case 3:
                                sampleData.pci_3 = pci;
                                sampleData.rsrp_3 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_3 = Integer.parseInt(cparts[3].substring(5));
                                break;
                        }
                    }
                }
                // The check sits outside the LTE branch, so scanning stops as soon as a third
                // neighbour is stored. A registered cell listed after that point is never read,
                // and its pci_0/rsrp_0/rsrq_0/rssnr_0 stay 0. Non-LTE cells are skipped, and if
                // several LTE cells report as registered, the last one wins.
                if (proAreaDataSize == 3) {
                    return sampleData;
                }
            }

        }
        return sampleData;
    }

    /**
     * 保存当前样本。
     *
     * @param location
     */
    private static void saveSample(Location location) {
        SampleData sampleData = getCellInfos();
        sampleData.latitude = location.getLatitude();
        sampleData.longitude = location.getLongitude();
        sampleData.locationTime = location.getTime();
        sampleData.mProvider = location.getProvider();

        // 清除12h前的数据。
        clearData(location.getTime(), "coll_data");

        if (isAppDebug) {
            // 把sampleData输出在Toast
            Toast.makeText(appContext, sampleData.toString(), Toast.LENGTH_LONG).show();
        }

        Log.d("Samping:", "celldata:" + sampleData.toString());

        ContentValues values = new ContentValues();
        values.put("timestamp", sampleData.locationTime);
        values.put("lng", sampleData.longitude);
        values.put("lat", sampleData.latitude);
        values.put("type", sampleData.mProvider);

        values.put("pci_0", sampleData.pci_0);
        values.put("rsrp_0", sampleData.rsrp_0);
        values.put("rsrq_0", sampleData.rsrq_0);
        values.put("rssnr_0", sampleData.rssnr_0);

        values.put("pci_1", sampleData.pci_1);
        values.put("rsrp_1", sampleData.rsrp_1);
        values.put("rsrq_1", sampleData.rsrq_1);

        values.put("pci_2", sampleData.pci_2);
        values.put("rsrp_2", sampleData.rsrp_2);
        values.put("rsrq_2", sampleData.rsrq_2);

        values.put("pci_3", sampleData.pci_3);
        values.put("rsrp_3", sampleData.rsrp_3);
        values.put("rsrq_3", sampleData.rsrq_3);

        // After onDestory, dbHelper is null and the sample is dropped without being written.
        if (dbHelper != null) {
            SQLiteDatabase writeDB = dbHelper.getWritableDatabase();

            long back = writeDB.insert("coll_data", null, values);
            Log.i("coll back id is ", back + "");
        }
    }

    /**
     * 请求拨测服务器上的ping目标，根据command来确定执行的种类，如果是ping就执行，
     * 将拨测结果保存在ping_data表中。
     * 
     * @param location
     */
    private static void savePing(Location location) {
        // ping前清除12h前的ping数据。
        clearData(location.getTime(), "ping_data");
        // Purging runs before the fetch, so old ping rows are removed even when the request fails.
        String url = "https://203.0.113.10:10443/signalcheck-api/rest/pingtarget/findAll";
        HttpResponse response = HttpClient.get(url, null);
        if (response.getCode() == 200) {
            JSONArray pinglist = response.getJsonMessageArr();
            if ((pinglist != null) && (pinglist.length() > 0)) {
                try {
                    for (int i = 0; i < pinglist.length(); i++) {
                        JSONObject ping = pinglist.getJSONObject(i);
                        String command = ping.getString("command");
                        // Only entries whose command is "ping" are run; all others are ignored. A
                        // JSONException on one entry stops the remaining entries.
                        if ("ping".equals(command)) {
                            String host_name = ping.getString("url");
                            int cnt = ping.getInt("count");
                            setPingData(cnt, host_name, location);
                        }
                    }
                }
                catch (JSONException e) {
                    Log.e("signalcheck", "pinglist_jsonexception", e);
                }
            }
        }
    }

    /**
     * 同步保存当前样本，并执行拨测。
     *
     * @param sampleData
     */
    private static synchronized void saveSample(SampleData sampleData) {
        ContentValues values = new ContentValues();
        values.put("timestamp", sampleData.locationTime);
        values.put("lng", sampleData.longitude);
        values.put("lat", sampleData.latitude);
        values.put("type", sampleData.mProvider);

        values.put("pci_0", sampleData.pci_0);
        values.put("rsrp_0", sampleData.rsrp_0);
        values.put("rsrq_0", sampleData.rsrq_0);
        values.put("rssnr_0", sampleData.rssnr_0);

        values.put("pci_1", sampleData.pci_1);
        values.put("rsrp_1", sampleData.rsrp_1);
        values.put("rsrq_1", sampleData.rsrq_1);

        values.put("pci_2", sampleData.pci_2);
        values.put("rsrp_2", sampleData.rsrp_2);
        values.put("rsrq_2", sampleData.rsrq_2);

        values.put("pci_3", sampleData.pci_3);
        values.put("rsrp_3", sampleData.rsrp_3);
        values.put("rsrq_3", sampleData.rsrq_3);

        // dbHelper must be non-null here, because this overload has no null check.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        long back = writableDatabase.insert("coll_data", null, values);
        Log.i("coll back id is ", back + "");

        String url = "https://203.0.113.10:10443/signalcheck-api/rest/pingtarget/findAll";
        HttpResponse response = HttpClient.get(url, null);
        if (response.getCode() == 200) {
            JSONArray pinglist = response.getJsonMessageArr();
            if ((pinglist != null) && (pinglist.length() > 0)) {
                try {
                    for (int i = 0; i < pinglist.length(); i++) {
                        JSONObject ping = pinglist.getJSONObject(i);
                        String command = ping.getString("command");
                        if ("ping".equals(command)) {
                            String host_name = ping.getString("url");
                            int cnt = ping.getInt("count");
                            setPingData(cnt, host_name, writableDatabase, sampleData);
                        }
                    }
                }
                catch (JSONException e) {
                    Log.e("signalcheck", "saveSample_jsonexception", e);
                }
            }
        }
    }

    // 执行ping命令，解析最后两行统计结果并保存到ping_data。
    private static void setPingData(int pingCOUNT, String hostname, Location location) {
        StringBuffer tmp = new StringBuffer();
        try {
            Process p = Runtime.getRuntime().exec(
                    new String[]{"/system/bin/ping", "-c", String.valueOf(pingCOUNT), hostname});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = new String();
            // This read blocks until ping exits, so the calling thread waits for all pingCOUNT
            // probes. Each line gets "\r\n" added back so the later split can recover the
            // individual lines.
            while ((str = in.readLine()) != null) {
                str += "\r\n";
                tmp.append(str);
            }
        }
        catch (IOException e) {
            Log.e("signalcheck", "ping_ioexption", e);
        }
        if ((tmp != null) && (tmp.length() > 0)) { // 读到正常的PING返回
            try {
                String v = tmp.toString();
                String[] lines = v.split("\r\n");
                int num = lines.length;
                String[] data1, data2;
                data1 = data2 = null;
                if ((lines != null) && (num > 0)) {
                    // Ping output is read as the second-to-last line (the packet summary) and the
                    // last line (the rtt statistics). For "3 packets transmitted, 3 received, 0%
                    // packet loss, time 2003ms", split on spaces gives [0]="3", [3]="3", [5]="0%"
                    // and [9]="2003ms".
                    data1 = lines[num - 2].split(" ");
                    String[] parts = lines[num - 1].split(" = ");
                    parts[0].split("/");
                    // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", this gives "10.1",
                    // "12.3", "15.0" and "1.2 ms". DataFormat later trims the "ms" from mdev.
                    data2 = parts[1].split("/");
                }
                ContentValues values = new ContentValues();
                values.put("timestamp", location.getTime());
                values.put("lng", location.getLongitude());
                values.put("lat", location.getLatitude());
                values.put("timestamp", location.getTime());
                values.put("trans", data1[0]);
                values.put("rev", data1[3]);
                values.put("loss", data1[5]);
                values.put("time", data1[9]);
                values.put("min", data2[0]);
                values.put("avg", data2[1]);
                values.put("max", data2[2]);
                values.put("mdev", data2[3]);
                values.put("net", hostname);
                DataFormat(values);
                if (dbHelper != null) {
                    SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
                    long back = writeDB.insert("ping_data", null, values);
                    Log.i("ping back id is ", back + "");
                }
            }
            catch (Exception e) {
                // Any parsing or index error in this overload is only logged, and no ping_data row
                // is written for that target.
                Log.e("signalcheck", "pingarray_proc", e);
            }
        }
        else {
            return;
        }
    }

    private static void setPingData(int pingCOUNT,
            String hostname,
            SQLiteDatabase writableDatabase,
            SampleData sampleData) {
        StringBuffer tmp = new StringBuffer();
        try {
            Process p = Runtime.getRuntime().exec(
                    new String[]{"/system/bin/ping", "-c", String.valueOf(pingCOUNT), hostname});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = new String();
            while ((str = in.readLine()) != null) {
                str += "\r\n";
                tmp.append(str);
            }
            if ((tmp != null) && (tmp.length() > 0)) { // 读到正常的PING返回
                String v = tmp.toString();
                String[] lines = v.split("\r\n");
                int num = lines.length;
                String[] data1, data2;
                data1 = data2 = null;
                if ((lines != null) && (num > 0)) {
                    // This overload catches only IOException. A parse error here therefore
                    // propagates out of saveSample(SampleData) and skips the remaining ping
                    // targets.
                    data1 = lines[num - 2].split(" ");
                    String[] parts = lines[num - 1].split(" = ");
                    parts[0].split("/");
                    data2 = parts[1].split("/");
                }
                ContentValues values = new ContentValues();
                values.put("timestamp", sampleData.locationTime);
                values.put("trans", data1[0]);
                values.put("rev", data1[3]);
                values.put("loss", data1[5]);
                values.put("time", data1[9]);
                values.put("min", data2[0]);
                values.put("avg", data2[1]);
                values.put("max", data2[2]);
                values.put("mdev", data2[3]);
                values.put("net", hostname);
                DataFormat(values);
                long back = writableDatabase.insert("ping_data", null, values);
                Log.i("ping back id is ", back + "");
            }
            else {
                return;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换在ping_data中的数据格式。
     *
     * @param values
     */
    private static void DataFormat(ContentValues values) {
        // 丢包率写成小数的形式，而不是百分号形式
        String str1 = (String) values.get("loss");
        String str2 = (String) values.get("time");
        String str3 = (String) values.get("mdev");

        // The percent format follows the default locale. "25%" parses to 0.25 and "0%" to 0.0. For
        // time, "2003ms" becomes "2003", while mdev "1.2 ms" keeps its trailing space ("1.2 ").
        NumberFormat nformat = NumberFormat.getPercentInstance();
        try {
            values.put("loss", nformat.parse(str1).doubleValue());
            // substring范围为[beginIndex,endIndex)
            values.put("time", str2.substring(0, str2.lastIndexOf("ms")));
            values.put("mdev", str3.substring(0, str3.lastIndexOf("ms")));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void clearData(SampleData sampleData) {
        // 清除12h前的样本和ping数据
        String sTimestamp = String.valueOf(sampleData.locationTime - halfDayLevelValue);
        if (dbHelper != null) {
            SQLiteDatabase writeableDB = dbHelper.getWritableDatabase();
            writeableDB.delete("coll_data", "timestamp <= ?", new String[]{sTimestamp});
            writeableDB.delete("ping_data", "timestamp <= ?", new String[]{sTimestamp});
        }
    }

    /**
     * 清除指定表中12h前的数据。
     * 
     * @param locationTime
     * @param type_s
     */
    private static void clearData(Long locationTime, String type_s) {
        // Rows at or before the fix time minus 12 h are deleted. For a fix time of
        // 1,000,000,000,000, rows with timestamp <= 999,956,800,000 are removed. A null
        // locationTime throws on unboxing.
        String sTimestamp = String.valueOf(locationTime - halfDayLevelValue);
        if (dbHelper != null) {
            SQLiteDatabase writeableDB = dbHelper.getWritableDatabase();
            writeableDB.delete(type_s, "timestamp <= ?", new String[]{sTimestamp});
        }
    }

    /**
     * Neighbour slots that getCellInfos does not fill keep the value 0, and that 0 is what gets
     * stored. mProvider stays null until saveSample sets it.
     */
    static class SampleData {
        public long locationTime = 0;
        public double latitude = 0.0;
        public double longitude = 0.0;
        public String mProvider;
        public int pci_0;
        public int rsrp_0;
        public int rsrq_0;
        public int rssnr_0;
        public int pci_1;
        public int rsrp_1;
        public int rsrq_1;
        public int pci_2;
        public int rsrp_2;
        public int rsrq_2;
        public int pci_3;
        public int rsrp_3;
        public int rsrq_3;

        @Override
        public String toString() {
            StringBuilder sampleStringBuilder = new StringBuilder();
            sampleStringBuilder.append(mProvider).append(",").append(locationTime).append(",").append(latitude)
                    .append(",").append(longitude).append(",").append(pci_0).append(",").append(rsrp_0).append(",")
                    .append(rsrq_0).append(",").append(rssnr_0).append(",").append(pci_1).append(",").append(rsrp_1)
                    .append(",").append(rsrq_1).append(",").append(pci_2).append(",").append(rsrp_2).append(",")
                    .append(rsrq_2).append(",").append(pci_3).append(",").append(rsrp_3).append(",").append(rsrq_3);
            return sampleStringBuilder.toString();
        }
    }

    /**
     * Runs on the sampling thread; Looper.myLooper() returns that thread's looper, which receives
     * the location callback and the timeout.
     */
    static class SamplingProc implements Runnable {
        Context context;
        String locationType;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getLocationType() {
            return locationType;
        }

        public void setLocationType(String locationType) {
            this.locationType = locationType;
        }

        @Override
        public void run() {
            try {
                Looper myLooper = Looper.myLooper();
                checkPermission(context);
                final LocationListener locationListener = getLocationListener();
                // Passing this thread's looper means the location callback, along with
                // saveSample's database writes and savePing's HTTP request and ping process, all
                // run on the sampling thread rather than the main thread.
                locationManager.requestSingleUpdate(locationType, locationListener, myLooper);

                // 30秒后若仍未定位，自动将listener移除
                Handler myHandler = new Handler(myLooper);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission(context);
                        // A single update is unregistered once it fires, so this removal only
                        // matters when no fix arrived within the delay.
                        locationManager.removeUpdates(locationListener);
                    }
                }, 0X7530);
            }
            catch (Throwable t) {
                // Without location permission, requestSingleUpdate throws SecurityException. It
                // ends up here, so that provider takes no sample.
                Log.e("SamplingException", "SamplingException", t);
            }
        }
    }
}
