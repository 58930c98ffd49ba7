package com.sellenex.pinsdk.server;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sellenex.pinsdk.api.HttpResponse;
import com.sellenex.pinsdk.api.IApi;
import com.sellenex.pinsdk.database.DatabaseHelper;
import com.sellenex.pinsdk.datamanager.CellularSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

/**
 * Background job service that periodically samples LTE cell signal data, stores it locally and
 * reports it to the sample address.
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CellularService extends JobService {
    /**
     * Age limit used by clearData as the deletion cutoff.
     */
    static final long HALF_DAY_LEVEL_VALUE = 43200000;//12*60*60*1000
    private static final String TAG = "signalcheck";
    /**
     * Five minutes, 300,000 ms.
     */
    static final int JOB_PERIODIC_REPORT = 5*60*1000;
    /**
     * Two seconds, in ms.
     */
    static final int JOB_PERIODIC_SAMPLE = 2000;
    static final int JOB_ID_SAMPLE = CellularSdk.JOB_ID_SAMPLE_CELL;
    static final int JOB_ID_REPORT = CellularSdk.JOB_ID_REPORT;
    JobScheduler js = null;
    LocationManager lm = null;
    TelephonyManager tm = null;
    DatabaseHelper dh = null;

    Handler sampleHandler = null;

    LocationListener ll = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "Location= provider: " + location.getProvider() + ", time: " + location.getTime()
                    + ", lon:" + location.getLongitude() + ", lat:" + location.getLatitude() + ", alt:"
                    + location.getAltitude() + ", speed" + location.getSpeed());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged=provider: " + provider + " ,status: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled=provider: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled=provider: " + provider);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // init must run first because scheduleJob dereferences js.
        init();
        scheduleJob(this);
        Log.i(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Calendar cal= Calendar.getInstance();//使用日历类
        long batchId = cal.getTimeInMillis();//得到long类型当前时间
        Log.i(TAG, "on start job: " + params.getJobId() + ", batchid: " + batchId);
        boolean reschedule = false;
        // Both jobs return true, which keeps them running until jobFinished is called.
        if (params.getJobId() == JOB_ID_SAMPLE) {
            sample(params);
            reschedule = true;
        }
        else if (params.getJobId() == JOB_ID_REPORT) {
            report(params);
            reschedule = true;
        }
        return reschedule;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "on stop job: " + params.getJobId());
        // Returning true asks the scheduler to reschedule the interrupted job.
        return true;
    }

    private void init() {
        if (js == null) {
            js = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        }
        if (lm == null) {
            lm = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        }
        if (tm == null) {
            tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        }
        if (dh == null) {
            dh = new DatabaseHelper(this, "coll_data", 1);
        }
    }

    /**
     * Scheduling with an ID that is already scheduled replaces that job, so calling this from both
     * onCreate and onStartCommand keeps one sample job and one report job.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJob(Context context) {
        // schedule sample and report jobs
        ComponentName mServiceComponent = new ComponentName(context, CellularService.class);
        JobInfo.Builder sampleJobBuilder = new JobInfo.Builder(JOB_ID_SAMPLE, mServiceComponent);
        sampleJobBuilder.setPeriodic(JOB_PERIODIC_SAMPLE);
        int jobid = js.schedule(sampleJobBuilder.build());
        Log.d(TAG, "sample-job-id: " + jobid);
        JobInfo.Builder reportJobBuilder = new JobInfo.Builder(JOB_ID_REPORT, mServiceComponent);
        reportJobBuilder.setPeriodic(JOB_PERIODIC_REPORT);
        // The report job waits until some network connection is available.
        reportJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        int reportJid = js.schedule(reportJobBuilder.build());
        Log.d(TAG, "report-job-id: " +reportJid);
    }
    /**
     * Without fine or coarse location permission, nothing is sampled and jobFinished is not
     * called.
     */
    private void sample(final JobParameters params) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Requests a fix at most every 1,000 ms with no minimum distance. Updates only reach
            // the log listener.
            lm.requestLocationUpdates("fused", 1000, 0,ll);
            getSampleHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Returning false lets the Handler also run its own handleMessage. Returning
                    // true consumes the message without finishing the job.
                    boolean unregister = true;
                    if (ActivityCompat.checkSelfPermission(CellularService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(CellularService.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        lm.removeUpdates(ll);
                        // needsReschedule is true, so the scheduler runs this job again according
                        // to its backoff policy.
                        jobFinished(params, true);
                        unregister = false;
                    }
                    return unregister;
                }

            }).post(new Runnable() {
                @Override
                public void run() {
                    saveSample();
                }
            });
        }
    }

    /**
     * cb is used only when the handler is first created. Later calls return the cached handler and
     * ignore their cb argument.
     */
    private Handler getSampleHandler(Handler.Callback cb) {
        if (sampleHandler != null) {
            return sampleHandler;
        }

        // A single background thread carries sampling, so the database insert runs off the main
        // thread.
        HandlerThread ht = new HandlerThread("sampling");
        ht.start();
        Handler h = new Handler(ht.getLooper(), cb);
        sampleHandler = h;
        return h;
    }

    private void saveSample() {
        SampleData sampleData = getCellInfos();
        Log.d("Samping:", "celldata:"+sampleData.toString());
        ContentValues cv = new ContentValues();
        cv.put("timestamp", sampleData.locationTime);
        cv.put("lng", sampleData.longitude);
        cv.put("lat", sampleData.latitude);
        cv.put("type", sampleData.mProvider);
        cv.put("pci_0", sampleData.pci_0);
        cv.put("rsrp_0", sampleData.rsrp_0);
        cv.put("rsrq_0", sampleData.rsrq_0);
        cv.put("rssnr_0", sampleData.rssnr_0);
        cv.put("pci_1", sampleData.pci_1);
        cv.put("rsrp_1", sampleData.rsrp_1);
        cv.put("rsrq_1", sampleData.rsrq_1);
        cv.put("pci_2", sampleData.pci_2);
        cv.put("rsrp_2", sampleData.rsrp_2);
        cv.put("rsrq_2", sampleData.rsrq_2);
        cv.put("pci_3", sampleData.pci_3);
        cv.put("rsrp_3", sampleData.rsrp_3);
        cv.put("rsrq_3", sampleData.rsrq_3);
        if (dh != null) {
            SQLiteDatabase db = dh.getWritableDatabase();
            long rowid = db.insert("coll_data", null, cv);
            Log.i("coll back id is ", rowid+"");
        }
        // Message 1 reaches the callback above, which stops location updates and finishes the job.
        // It is sent even when dh is null and no row is written.
        sampleHandler.sendEmptyMessage(1);
    }

    private SampleData getCellInfos() {
        // get cell info
        final SampleData sampleData = new SampleData();
        List<CellInfo> infos = tm.getAllCellInfo();
        int proAreaDataSize = 0;
        // A null or empty list returns a sample whose cell fields are all zero.
        if (infos != null && infos.size() > 0) {
            for(int i = 0; i < infos.size(); ++i) {
                CellInfo info = infos.get(i);
                if (info instanceof CellInfoLte){
                    CellInfoLte cellinfolte=(CellInfoLte)info;
                    CellIdentityLte cellid=cellinfolte.getCellIdentity();
                    int pcid=cellid.getPci();
                    //获得信号强度值
                    CellSignalStrengthLte cellsl=cellinfolte.getCellSignalStrength();
                    String strokedbm=cellsl.toString();
                    boolean registered = cellinfolte.isRegistered();
                    // Depends on the platform's toString layout: tokens 2, 3 and 4 carry a key
                    // prefix of 5, 5 and 6 characters before the number. A different layout throws
                    // NumberFormatException or ArrayIndexOutOfBoundsException here.
                    String[] cparts = strokedbm.split(" ");
                    // The registered cell fills slot 0. If several cells are registered, the last
                    // one in the list overwrites the earlier ones.
                    if (registered) {
                        sampleData.pci_0 = pcid;
                        sampleData.rsrp_0 = Integer.parseInt(cparts[2].substring(5));
                        sampleData.rsrq_0 = Integer.parseInt(cparts[3].substring(5));
                        sampleData.rssnr_0 = Integer.parseInt(cparts[4].substring(6));
                    }else {
                        // Unregistered LTE neighbours fill slots 1 to 3 in list order. Non-LTE
                        // entries are skipped without taking a slot.
                        ++proAreaDataSize;
                        switch (proAreaDataSize) {
                            case 1:
                                sampleData.pci_1 = pcid;
                                sampleData.rsrp_1 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_1 = Integer.parseInt(cparts[3].substring(5));
                                break;
                            case 2:
                                sampleData.pci_2 = pcid;
                                sampleData.rsrp_2 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_2 = Integer.parseInt(cparts[3].substring(5));
                                break;
                            case 3:
                                sampleData.pci_3= pcid;
                                sampleData.rsrp_3 = Integer.parseInt(cparts[2].substring(5));
                                sampleData.rsrq_3 = Integer.parseInt(cparts[3].substring(5));
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Stops once three neighbours are stored, so any later registered cell in the list
                // is not read.
                if (proAreaDataSize == 3) {
                    break;
                }
            }
        }
        return sampleData;
    }

    private void clearData(Long locationTime, String type) {
        // Rows at or before 12 hours earlier are deleted. For example, locationTime
        // 1,000,000,000,000 gives the cutoff 999,956,800,000. type is used as the table name.
        String timeDiff = "" + (locationTime - HALF_DAY_LEVEL_VALUE);
        if (dh != null) {
            SQLiteDatabase db = dh.getWritableDatabase();
            db.delete(type, "timestamp <= ?", new String[]{timeDiff});
        }
    }

    /**
     * On its own thread, posts the stored samples as a JSON array of coll_data rows to the sample
     * address (system property signalcheck.url, else IApi.PIN_URL). Once the server answers 200,
     * clearData purges the rows 12 hours older than the report; the job then finishes through
     * sampleJh.
     */
    private void report(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long reportTime = Calendar.getInstance().getTimeInMillis();
                HttpResponse response = new HttpResponse();
                try {
                    JSONArray samples = new JSONArray();
                    Cursor c = dh.getReadableDatabase().rawQuery("SELECT * FROM coll_data", null);
                    while (c.moveToNext()) {
                        JSONObject sample = new JSONObject();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            switch (c.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    sample.put(c.getColumnName(i), c.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    sample.put(c.getColumnName(i), c.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    sample.put(c.getColumnName(i), c.getString(i));
                                    break;
                                default:
                                    sample.put(c.getColumnName(i), JSONObject.NULL);
                                    break;
                            }
                        }
                        samples.put(sample);
                    }
                    c.close();
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("signalcheck.url", IApi.PIN_URL)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(samples.toString().getBytes("UTF-8"));
                    os.close();
                    response.setCode(conn.getResponseCode());
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        bos.write(buf, 0, n);
                    }
                    is.close();
                    response.setJsonMessage(bos.toString("UTF-8"));
                    Log.i(TAG, "report: " + samples.length() + " samples, answer " + response.getCode() + " " + response.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "report error", e);
                }
                if (response.getCode() == 200) {
                    clearData(reportTime, "coll_data");
                }
                sampleJh.sendMessage(sampleJh.obtainMessage(JOB_ID_REPORT, params));
            }
        }, "reporting").start();
    }
    static class SampleData {
        public long locationTime = 0;
        public double latitude = 0;
        public double longitude = 0;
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
            StringBuilder ssb = new StringBuilder();
            ssb.append(mProvider).append(",").append(locationTime).append(",")
                    .append(latitude).append(",").append(longitude).append(",")
                    .append(pci_0).append(",").append(rsrp_0).append(",").append(rsrq_0).append(",").append(rssnr_0).append(",")
                    .append(pci_1).append(",").append(rsrp_1).append(",").append(rsrq_1).append(",")
                    .append(pci_2).append(",").append(rsrp_2).append(",").append(rsrq_2).append(",")
                    .append(pci_3).append(",").append(rsrp_3).append(",").append(rsrq_3);
            return ssb.toString();
        }
    }
    private Handler sampleJh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: " + msg.what);
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });


}
