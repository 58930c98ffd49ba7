package com.welvevio.sszlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.umeng.message.PushAgent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host, as a phone would be: starts the stub server and the app from its manifest (Application,
 * then the launcher activity), lets the looper settle, prints the screen and saves a PNG of it.
 * With -Dsteps=FILE it acts as the user and the phone, one step a line, and shows the screen after
 * each: tap ID_OR_TEXT | type ID TEXT | back | wait MS | push JSON | fix LAT,LNG[,CITY[,PROVINCE[,ADDRESS]]].
 * Run by the README's start command; not one of the tests (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The port the app's assets/config.properties names for its server. */
    static final int PORT = 8090;

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int shown;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            settle();
            show("start");
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(steps), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    step(line);
                    settle();
                    show(line);
                }
                in.close();
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        Activity top = screens.peek().get();
        if (verb.equals("tap")) {
            View v = find(line.substring(4).trim());
            if (v == null) throw new IllegalArgumentException("no view: " + line);
            tap(v);
        } else if (verb.equals("type")) {
            View v = find(parts[1]);
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + line);
            ((EditText) v).setText(parts.length > 2 ? parts[2] : "");
        } else if (verb.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else top.onBackPressed();
        } else if (verb.equals("wait")) {
            long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } else if (verb.equals("push")) {
            PushAgent.deliverCustomMessage(line.substring(5).trim());
        } else if (verb.equals("fix")) {
            String[] f = line.substring(4).trim().split(",", 5);
            BDLocation fix = new BDLocation();
            fix.setLocType(BDLocation.TypeGpsLocation);
            fix.setLatitude(Double.parseDouble(f[0]));
            fix.setLongitude(Double.parseDouble(f[1]));
            if (f.length > 2) fix.setCity(f[2]);
            if (f.length > 3) fix.setProvince(f[3]);
            if (f.length > 4) fix.setAddrStr(f[4]);
            LocationClient.setFix(fix);
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Runs the main looper, follows started and finished activities, until nothing moves for a while. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            boolean moved = !shadowOf(android.os.Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                moved = true;
            }
            if (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) screens.peek().restart().resume();
                moved = true;
            }
            if (moved) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return screens.peek().get().getWindow().getDecorView();
    }

    private View find(String idOrText) {
        View root = root();
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && idOrText.equals(((TextView) v).getText().toString().trim())) return v;
        }
        return null;
    }

    private static void tap(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.isClickable()) {
                at.performClick();
                return;
            }
        }
        v.performClick();
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void show(String step) throws Exception {
        Activity top = screens.peek().get();
        StringBuilder sb = new StringBuilder("== ").append(++shown).append(". ").append(step).append('\n');
        sb.append("activity: ").append(top.getClass().getName()).append('\n');
        List<View> all = new ArrayList<>();
        collect(top.getWindow().getDecorView(), all);
        sb.append("texts:");
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" [").append(((TextView) v).getText()).append(']');
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<View> dv = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dv);
            sb.append("\ndialog:");
            for (View v : dv) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    sb.append(" [").append(((TextView) v).getText()).append(']');
                }
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        View decor = root();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, String.format("%02d.png", shown));
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            sb.append("\nscreen: ").append(png.getPath());
        }
        System.out.println(sb);
    }
}
