package com.sellenex.pinsdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenex.pinsdk.database.DatabaseHelper;
import com.sellenex.pinsdk.datamanager.CellularSdk;
import com.welvevio.sszlib.StubServerRule;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

/**
 * The cell-signal sampler: CellularSdk schedules CellularService, whose sample job stores the LTE cells
 * and whose report job sends them to the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class CellularServiceTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void onCreateStartsTheServiceAndSchedulesSampleAndReportJobs() {
        Application app = RuntimeEnvironment.getApplication();
        CellularSdk.getInstance(app).onCreate();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CellularService.class.getName(), started.getComponent().getClassName());
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo sample = js.getPendingJob(CellularSdk.JOB_ID_SAMPLE_CELL);
        JobInfo report = js.getPendingJob(CellularSdk.JOB_ID_REPORT);
        assertEquals(CellularService.class.getName(), sample.getService().getClassName());
        assertTrue(sample.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, report.getNetworkType());
    }

    @Test
    public void sampleJobStoresServingAndNeighbourCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setAllCellInfo(Arrays.<CellInfo>asList(lte(true, 11, -95, -9, 12), lte(false, 22, -105, -12, 0)));

        runJob(CellularSdk.JOB_ID_SAMPLE_CELL);

        Cursor c = new DatabaseHelper(app, "coll_data").getReadableDatabase().rawQuery(
                "SELECT pci_0, rsrp_0, rsrq_0, rssnr_0, pci_1, rsrp_1, rsrq_1 FROM coll_data", null);
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(Arrays.asList(11, -95, -9, 12, 22, -105, -12), Arrays.asList(c.getInt(0), c.getInt(1),
                c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6)));
        c.close();
    }

    @Test
    public void reportJobSendsTheStoredSamplesAndPurgesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setAllCellInfo(Arrays.<CellInfo>asList(lte(true, 33, -88, -7, 15)));
        runJob(CellularSdk.JOB_ID_SAMPLE_CELL);

        runJob(CellularSdk.JOB_ID_REPORT);

        JsonArray held = JsonParser.parseString(stub.server.dump()).getAsJsonObject().getAsJsonArray("samples");
        assertEquals(1, held.size());
        JsonObject sample = held.get(0).getAsJsonObject();
        assertEquals(Arrays.asList(33, -88, -7, 15), Arrays.asList(sample.get("pci_0").getAsInt(),
                sample.get("rsrp_0").getAsInt(), sample.get("rsrq_0").getAsInt(), sample.get("rssnr_0").getAsInt()));
        Cursor c = new DatabaseHelper(app, "coll_data").getReadableDatabase().rawQuery("SELECT id FROM coll_data", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** Starts the job on a new service, as the scheduler does, and waits until it is finished. */
    private static void runJob(int jobId) throws InterruptedException {
        CellularService service = Robolectric.setupService(CellularService.class);
        JobParameters params = new JobParameters(null, null, jobId, null, null, null, 0,
                false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    private static CellInfo lte(boolean registered, int pci, int rsrp, int rsrq, int rssnr) {
        return CellInfoLteBuilder.newBuilder()
                .setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(pci).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder()
                        .setRsrp(rsrp).setRsrq(rsrq).setRssnr(rssnr).build())
                .build();
    }
}
