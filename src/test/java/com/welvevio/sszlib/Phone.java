package com.welvevio.sszlib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.umeng.message.PushAgent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone, for the start and the job tests: opens the app's activities as Android would, follows
 * the ones they start and finish and runs the services they start, lets the looper settle, acts as the
 * user (tap, type, back, a permission answer, shake) and as the device (push message, location fix,
 * camera, gallery), and shows the screen (texts, dialog, toast, an intent that leaves the app, a PNG).
 */
public class Phone {

    static {
        PhoneUrls.install();
    }

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int shown;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    /** The last intent the app started that no activity of its own takes (camera, installer...), until shown. */
    public Intent outside;
    /**
     * How far the phone's clock got in the tests before, in this JVM. Robolectric sets the clock
     * back for each test while the app's statics (e.g. the time of the last tap) stay; a phone's
     * clock never runs back, so a new phone starts a second past it.
     */
    private static long clockReached;
    /** The screens (activity classes) started since the screen was last shown, those that closed again too. */
    private final List<String> opened = new ArrayList<>();
    /** The stub server, when the host hands it over: the codes it sent and the captcha it drew, a version to publish. */
    public stubserver.StubServer server;
    /** The intents the app started, each with its copy made as it started it (Android parcels it then). */
    private final java.util.Map<Intent, Intent> started = new java.util.IdentityHashMap<>();

    public Phone() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (clockReached > 0 && now < clockReached + 1000) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(clockReached + 1000 - now));
        }
        // the phone's media store and accelerometer
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        InstrumentationRegistry.getInstrumentation().addMonitor(new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started.put(intent, copy(intent));
                return null;
            }
        });
    }

    /** A copy of the intent, its extras through a Parcel, as Android hands it to the started activity. */
    private static Intent copy(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(Phone.class.getClassLoader());
        return copy;
    }

    /** Opens the launcher activity of the app's manifest. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity splash = top();
        settle();
        // a splash screen holds for its time on the phone's clock
        for (int i = 0; i < 10 && !screens.isEmpty() && top() == splash; i++) {
            step("wait 300");
            settle();
        }
    }

    /** The activity on top. */
    public Activity top() {
        return screens.peek().get();
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) throws Exception {
        // the started activity gets a copy, made when the app started it
        intent = started.containsKey(intent) ? started.remove(intent) : copy(intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        opened.add(type.getName());
        ActivityController<? extends Activity> same = sameTask(type, intent);
        if (same != null) {
            // singleTask / singleTop: the running one gets the intent, the ones above it close
            if (screens.peek() == same) {
                // the phone pauses it for the new intent and resumes it after
                same.pause().newIntent(intent).resume();
                return;
            }
            screens.peek().pause().stop();
            while (screens.peek() != same) {
                screens.peek().get().finish();
                screens.pop().destroy();
            }
            same.newIntent(intent);
            same.restart().resume();
            return;
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** The running activity a singleTask (anywhere) or singleTop (on top) activity reuses, or null. */
    private ActivityController<? extends Activity> sameTask(Class<? extends Activity> type, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get().getClass() == type && !c.get().isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && c == screens.peek()))) {
                return c;
            }
        }
        return null;
    }

    public void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        if (otherApps(verb, line) || pageScript(verb, line)) return;
        Activity top = screens.peek().get();
        if (verb.equals("tap")) {
            // "tap" alone taps the screen: the topmost window takes it (e.g. a first-run mask over it)
            View v = parts.length == 1 ? windows().get(0) : find(line.substring(4).trim());
            // "tap ID_OR_TEXT N": the Nth shown one of that id or text (e.g. a second photo slot's button)
            if (v == null && parts.length == 3 && parts[2].matches("\\d+")) v = find(parts[1], Integer.parseInt(parts[2]), false);
            if (v == null) throw new IllegalArgumentException("no view: " + line);
            // a window over it at its middle (a full-screen mask, a focusable popup) takes the touch first
            android.graphics.Rect seen = new android.graphics.Rect();
            if (parts.length == 1 || !v.getLocalVisibleRect(seen) || !overTakes(v, seen.exactCenterX(), seen.exactCenterY())) tap(v);
        } else if (verb.equals("type")) {
            View v = find(parts[1]);
            if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + line);
            // as a tap, it lands only on an enabled field with some of its area on screen
            reach(v);
            if (!v.isEnabled()) throw new IllegalStateException("disabled: " + v);
            String text = parts.length > 2 ? parts[2] : "";
            if (server != null) {
                // what the user reads on the phone: the code sent to a number, the captcha drawn
                java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:([^}]*)\\}").matcher(text);
                while (sms.find()) text = text.replace(sms.group(), String.valueOf(server.smsCode(sms.group(1))));
                text = text.replace("{captcha}", String.valueOf(server.captcha(Accounts.session())));
            }
            // the user clears the field and types key by key: the text watchers see each key
            EditText field = (EditText) v;
            field.setText("");
            for (char key : text.toCharArray()) {
                field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(key));
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } else if (verb.equals("back")) {
            Dialog dialog = dialog();
            View over = windows().get(0);
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else if (over != top.getWindow().getDecorView()
                    && (((android.view.WindowManager.LayoutParams) over.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                // a focusable window over the screen takes the back key first, as on a phone: an open popup closes
                over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                // the back key, as the phone sends it (onKeyDown, then onBackPressed)
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (verb.equals("scroll")) {
            // "scroll ID_OR_TEXT N": to the Nth one of that id or text (e.g. a second row's button)
            boolean nth = parts.length == 3 && parts[2].matches("\\d+");
            scroll(nth ? parts[1] : line.substring(7).trim(), nth ? Integer.parseInt(parts[2]) : 1);
        } else if (verb.equals("pull")) {
            // a finger drags the list down from its top and lets go (pull to refresh)
            View v = find(parts[1]);
            if (v == null) throw new IllegalArgumentException("no view: " + line);
            drag(v, v.getHeight() / 4f, v.getHeight() / 4f + v.getHeight() / 2f);
        } else if (verb.equals("touch")) {
            // "touch ID X,Y": a finger on the view at that point, in px from its top left (e.g. a map's marker)
            View v = find(parts[1]);
            if (v == null || parts.length < 3) throw new IllegalArgumentException("no view: " + line);
            String[] at = parts[2].split(",");
            if (!overTakes(v, Float.parseFloat(at[0]), Float.parseFloat(at[1]))) touch(v, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
        } else if (verb.equals("wait")) {
            long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
            while (System.currentTimeMillis() < end) {
                // the phone's clock runs too, so delayed posts come due
                shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } else if (verb.equals("publish")) {
            // the back office publishes a new version of the app, normal or forced
            server.publish(parts[1], parts.length > 2 && parts[2].equals("forced"));
        } else if (verb.equals("audit")) {
            // the back office audits a submitted task: "audit CUSTOM_TASK_ID pass|fail REASON"
            String[] a = line.split("\\s+", 4);
            if (!server.audit(Integer.parseInt(a[1]), a[2].equals("pass"), a.length > 3 ? a[3] : null)) throw new IllegalArgumentException("not audited: " + line);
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
        } else if (verb.equals("grant") || verb.equals("deny")) {
            // the user answers the permission dialog the screen opened
            ShadowActivity.IntentForResult asked = pending(PackageManager.ACTION_REQUEST_PERMISSIONS);
            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, verb.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (verb.equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
            shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else if (verb.equals("camera")) {
            // the camera writes its picture into the file the app named and hands it back
            ShadowActivity.IntentForResult capture = pending(MediaStore.ACTION_IMAGE_CAPTURE);
            MediaScanner.picture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(top).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        } else if (verb.equals("gallery")) {
            // the user picks the gallery's latest picture; a pick that crops writes it into the app's file
            ShadowActivity.IntentForResult pick = pending(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT);
            Uri cropped = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (cropped != null) MediaScanner.picture(new File(cropped.getPath()));
            shadowOf(top).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cropped != null ? cropped : MediaScanner.latest()));
        } else if (verb.equals("shake")) {
            SensorManager sensors = (SensorManager) top.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30f, 5f, 9.8f}).build());
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** The latest activity started for a result (the pending one), which must have one of the actions. */
    private static ShadowActivity.IntentForResult pending(String... actions) {
        ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        if (started == null || !Arrays.asList(actions).contains(started.intent.getAction())) {
            throw new IllegalStateException("nothing asks for " + Arrays.toString(actions) + (started == null ? "" : ": " + started.intent));
        }
        return started;
    }

    /**
     * Runs the main looper, follows started and finished activities and runs started services, until nothing moves for a while.
     * The phone's clock runs on meanwhile, as the user reads the screen: what comes due runs. Only a
     * started or finished screen, a request or a task out counts as moving, not a countdown's tick.
     */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        long ticked = quietSince;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            long now = System.currentTimeMillis();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(now - ticked, java.util.concurrent.TimeUnit.MILLISECONDS);
            ticked = now;
            boolean moved = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                moved = true;
            } else if (next != null) {
                outside = next;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                // the phone creates a service once and hands it each start
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                services.get(name).withIntent(service).startCommand(0, ++serviceStarts);
                moved = true;
            }
            if (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().pause().stop().destroy().get();
                if (!screens.isEmpty()) {
                    deliverResult(done, screens.peek().get());
                    screens.peek().restart().resume();
                }
                moved = true;
            }
            if (loadPages()) moved = true;
            if (moved || requestsOut() || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        clockReached = Math.max(clockReached, android.os.SystemClock.elapsedRealtime());
    }

    /** Whether requests of the app are out: sent and not yet answered to the screen that sent them. */
    private static boolean requestsOut() {
        com.android.volley.RequestQueue queue = com.welvevio.libs.utils.VolleyTools.requestQueue;
        if (queue == null) return false;
        final int[] out = {0};
        queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                if (!request.isCanceled()) out[0]++;
                return false;
            }
        });
        return out[0] > 0;
    }

    /** Hands a finished activity's result to the one below when that one started it for a result. */
    private static void deliverResult(Activity done, Activity below) {
        int requestCode;
        try {
            Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, done.getIntent()));
            requestCode = (Integer) ReflectionHelpers.getField(started, "requestCode");
        } catch (RuntimeException notStartedByTheApp) {
            return;
        }
        if (requestCode >= 0) {
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** The dialog on top of the top activity: the last shown one still showing there, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (!(owner instanceof Activity) || owner == top())) return d;
        }
        return null;
    }

    /** The shown windows of the top activity (its own at the bottom, then popups, overlays, the dialog), topmost first. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        View own = top().getWindow().getDecorView();
        for (android.view.ViewRootImpl root : android.view.WindowManagerGlobal.getInstance().getRootViews(top().getActivityToken())) {
            if (root.getView() != null && root.getView() != own && root.getView().isShown()) windows.add(0, root.getView());
        }
        windows.add(own);
        Dialog dialog = dialog();
        if (dialog != null) {
            // the dialog on top (back goes to it)
            windows.remove(dialog.getWindow().getDecorView());
            windows.add(0, dialog.getWindow().getDecorView());
        }
        return windows;
    }

    /** Where a window shows on the screen: the activity's fills it, the others sit where their gravity puts them. */
    private android.graphics.Rect frame(View window) {
        View decor = top().getWindow().getDecorView();
        android.graphics.Rect at = new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight());
        if (window == decor) return at;
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
        android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()), params.x, params.y, at);
        return at;
    }

    /**
     * A touch at that point of the view (px from its top left) goes to the topmost window over the view's
     * own that takes it, as on a phone: one that covers the point and takes touches (a full-screen mask),
     * or a focusable popup, which takes the touches outside it too (and dismisses itself where its code
     * says so); a dialog is left out. Returns whether one took it (the screen then prints so).
     */
    private boolean overTakes(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        android.graphics.Rect own = frame(v.getRootView());
        int sx = (int) (own.left + at[0] + x), sy = (int) (own.top + at[1] + y);
        Dialog dialog = dialog();
        for (View window : windows()) {
            if (window == v.getRootView()) return false;
            int flags = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if ((flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0 || dialog != null && window == dialog.getWindow().getDecorView()) continue;
            android.graphics.Rect frame = frame(window);
            if (frame.contains(sx, sy) || (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                touch(window, sx - frame.left, sy - frame.top);
                answers.add("the touch went to the window over it (" + window.getClass().getSimpleName() + ")");
                return true;
            }
        }
        return false;
    }

    /** The shown view of that id, else of that text or content description, in the topmost window that has one. */
    public View find(String idOrText) {
        return find(idOrText, 1, true);
    }

    /** The Nth of them; seen: one inside its window before one outside it, as a user taps what is shown. */
    private View find(String idOrText, int nth, boolean seen) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        boolean inList = nth > 1;
        for (View window : windows()) {
            List<View> all = new ArrayList<>();
            collect(window, all);
            for (int pass = 0; pass < 4; pass++) {
                // by id, then by text or description, each those inside their window first when seen
                if (!seen && pass % 2 == 0) continue;
                List<AdapterView<?>> lists = new ArrayList<>();
                for (View v : all) {
                    if (pass < 2 ? id == 0 || v.getId() != id : !(v instanceof TextView && idOrText.equals(((TextView) v).getText().toString().trim())
                            || v.getContentDescription() != null && idOrText.equals(v.getContentDescription().toString()))) continue;
                    if (pass % 2 == 0 && !inWindow(v)) continue;
                    // the Nth (N > 1) by its place in its list: the rows above the ones shown that hold one count first
                    View row = v;
                    while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                    if (inList && row.getParent() instanceof AdapterView && !lists.contains(row.getParent())) {
                        AdapterView<?> list = (AdapterView<?>) row.getParent();
                        lists.add(list);
                        for (int i = 0; i < list.getFirstVisiblePosition(); i++) {
                            View above = list.getAdapter().getView(i, null, list);
                            if (id != 0 ? above.findViewById(id) != null : find(above, idOrText) != null) nth--;
                        }
                        if (nth < 1) return null;
                    }
                    if (--nth == 0) return v;
                }
            }
        }
        return null;
    }

    /** The first view under root (shown or not, e.g. a popup's content) whose text is the given one. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * A finger's tap: it lands only on a view with some of its area inside its window (a popup's
     * content in the popup's own), else it fails (scroll to it first), and goes to the first view from
     * it up that is clickable, else to a list's row; a disabled one takes it and the step fails saying so.
     * A view in no window (a list's row the test had the adapter make) is not checked for its area.
     */
    public static void tap(View v) {
        reach(v);
        if (v instanceof android.widget.AbsSeekBar && v.isEnabled()) {
            // a bar takes the touch where it lands, its middle (a rating bar's stars, a seek bar's thumb)
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            return;
        }
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // the first clickable view from it up takes the touch, else a list's row gives its list an item click
            // (a listener on a view set not clickable is not called); a disabled one takes it and does nothing
            boolean clickable = at.isClickable() || at.isLongClickable();
            if ((clickable || at.getParent() instanceof AdapterView) && !at.isEnabled()) throw new IllegalStateException("disabled: " + at);
            if (clickable) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** A finger reaches only a view with some of its area inside its window (a view in no window is not checked). */
    private static void reach(View v) {
        if (!inWindow(v)) throw new IllegalStateException("outside the window: " + v);
    }

    private static boolean inWindow(View v) {
        return v.getWindowToken() == null || v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The visible texts of the top activity, then those of the windows over it (dialog, popups). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> all = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), all);
        }
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The visible texts under a view (e.g. a dialog that is not the latest one). */
    public static List<String> textsIn(View root) {
        List<String> texts = new ArrayList<>();
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * "script NAME.METHOD ARGS": the page's script calls the app's JavaScript interface NAME on the
     * screen's web view, or a React screen's JavaScript calls the native module NAME (no script engine
     * runs here; the steps file plays the script, as ReactHost does in the tests). One parameter takes
     * ARGS whole, several take ARGS split on spaces outside braces and brackets; a map or an array is
     * JSON, and a callback or promise (not in ARGS) prints what the module answers with the screen; only a
     * module's @ReactMethod (a page's @JavascriptInterface) is called, on the module the React instance
     * keeps under that name (an override wins), one for all steps; {page:FUNC.KEY} is KEY
     * of the JSON that the app last handed the page's FUNC (e.g. setPhoto), {callback:KEY} KEY of the
     * last map a callback answered that holds it (e.g. the camera's path).
     */
    private boolean pageScript(String verb, String line) throws Exception {
        if (!verb.equals("script")) return false;
        String[] parts = line.split("\\s+", 3);
        String name = parts[1].substring(0, parts[1].indexOf('.')), method = parts[1].substring(parts[1].indexOf('.') + 1);
        String args = parts.length > 2 ? parts[2] : "";
        List<Object> bridges = new ArrayList<>();
        List<android.webkit.WebView> views = new ArrayList<>();
        webViews(top().getWindow().getDecorView(), views);
        for (android.webkit.WebView view : views) bridges.add(shadowOf(view).getJavascriptInterface(name));
        if (top() instanceof com.facebook.react.ReactActivity) {
            // the modules the bridge keeps for the React instance (an override wins), made once, on the screen's context
            com.facebook.react.bridge.ReactContext react = ((com.facebook.react.ReactApplication) top().getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            for (com.facebook.react.bridge.NativeModule module : react.getCatalystInstance().getNativeModules()) if (module.getName().equals(name)) bridges.add(module);
        }
        for (Object bridge : bridges) {
            if (bridge == null) continue;
            java.util.regex.Matcher given = java.util.regex.Pattern.compile("\\{page:(\\w+)\\.(\\w+)\\}").matcher(args);
            while (given.find()) {
                if (!pageCalls.containsKey(given.group(1))) throw new IllegalArgumentException("the app handed the page no " + given.group(1) + ": " + line);
                args = args.replace(given.group(), new org.json.JSONObject(pageCalls.get(given.group(1))).getString(given.group(2)));
            }
            // {callback:KEY}: KEY of the last map a callback answered that holds it (e.g. the camera's photo path)
            java.util.regex.Matcher back = java.util.regex.Pattern.compile("\\{callback:(\\w+)\\}").matcher(args);
            while (back.find()) {
                String value = null;
                for (int i = answered.size() - 1; value == null && i >= 0; i--) {
                    if (answered.get(i) instanceof com.facebook.react.bridge.ReadableMap && ((com.facebook.react.bridge.ReadableMap) answered.get(i)).hasKey(back.group(1))) {
                        value = ((com.facebook.react.bridge.ReadableMap) answered.get(i)).getString(back.group(1));
                    }
                }
                if (value == null) throw new IllegalArgumentException("no callback answered " + back.group(1) + ": " + line);
                args = args.replace(back.group(), value);
            }
            for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
                // only what the script may call: a module's @ReactMethod, a page's @JavascriptInterface
                if (!m.getName().equals(method) || !m.isAnnotationPresent(bridge instanceof com.facebook.react.bridge.NativeModule
                        ? com.facebook.react.bridge.ReactMethod.class : android.webkit.JavascriptInterface.class)) continue;
                Class<?>[] types = m.getParameterTypes();
                // the script passes the parameters before the callbacks and the promise; JSON keeps its spaces
                int passed = 0, callbacks = 0;
                for (Class<?> type : types) {
                    if (type == com.facebook.react.bridge.Callback.class) callbacks++;
                    else if (type != com.facebook.react.bridge.Promise.class) passed++;
                }
                List<String> values = new ArrayList<>();
                int depth = 0, from = 0;
                for (int i = 0; i < args.length() && values.size() < passed - 1; i++) {
                    char c = args.charAt(i);
                    if (c == '{' || c == '[') depth++;
                    else if (c == '}' || c == ']') depth--;
                    else if (Character.isWhitespace(c) && depth == 0) {
                        if (i > from) values.add(args.substring(from, i));
                        from = i + 1;
                    }
                }
                values.add(args.substring(from));
                Object[] call = new Object[types.length];
                for (int i = 0, v = 0, k = 0; i < types.length; i++) {
                    if (types[i] == com.facebook.react.bridge.Callback.class) {
                        call[i] = answer(callbacks > 1 ? "callback " + ++k : "callback");
                        continue;
                    }
                    if (types[i] == com.facebook.react.bridge.Promise.class) {
                        call[i] = promise();
                        continue;
                    }
                    String value = values.get(v++);
                    call[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(value) : types[i] == int.class ? (Object) Integer.parseInt(value)
                            : types[i] == com.facebook.react.bridge.ReadableMap.class || types[i] == com.facebook.react.bridge.ReadableArray.class
                            ? readable(new org.json.JSONTokener(value).nextValue()) : value;
                }
                m.setAccessible(true);
                m.invoke(bridge, call);
                return true;
            }
        }
        throw new IllegalArgumentException("no page interface: " + line);
    }

    /** What the modules answered the script (callbacks, promises) and a window over the view that took a touch, until printed with the screen after the step. */
    public final List<String> answers = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** What the callbacks were handed, in order, for a later script's {callback:KEY}. */
    private final List<Object> answered = java.util.Collections.synchronizedList(new ArrayList<Object>());

    /** A script's callback: prints what the module hands it. */
    private com.facebook.react.bridge.Callback answer(final String name) {
        return new com.facebook.react.bridge.Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(name + ": " + Arrays.deepToString(args));
                answered.addAll(Arrays.asList(args));
            }
        };
    }

    /** A script's promise: prints how the module settles it. */
    private com.facebook.react.bridge.Promise promise() {
        return new com.facebook.react.bridge.Promise() {
            public void resolve(Object value) {
                answers.add("promise resolved: " + value);
            }
            public void reject(String code, String message, Throwable e) {
                answers.add("promise rejected: " + code + " " + message);
            }
            public void reject(String code, String message) {
                reject(code, message, null);
            }
            public void reject(String code, Throwable e) {
                reject(code, e.getMessage(), e);
            }
            public void reject(String message) {
                reject(null, message, null);
            }
            public void reject(Throwable e) {
                reject(null, e.getMessage(), e);
            }
        };
    }

    /** JSON as the bridge hands it to a module: objects and arrays as maps and arrays, a whole number as an int, others as doubles. */
    private static Object readable(Object json) throws org.json.JSONException {
        List<Object> items = new ArrayList<>();
        if (json instanceof org.json.JSONArray) {
            for (int i = 0; i < ((org.json.JSONArray) json).length(); i++) items.add(readable(((org.json.JSONArray) json).get(i)));
            return com.facebook.react.bridge.JavaOnlyArray.from(items);
        }
        if (json instanceof org.json.JSONObject) {
            for (java.util.Iterator<String> keys = ((org.json.JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                items.add(key);
                items.add(readable(((org.json.JSONObject) json).get(key)));
            }
            return com.facebook.react.bridge.JavaOnlyMap.of(items.toArray());
        }
        return json == org.json.JSONObject.NULL ? null : json instanceof Number && !(json instanceof Integer) ? (Object) ((Number) json).doubleValue() : json;
    }

    /**
     * Steps where another app or the launcher hands the app something: a link (a VIEW intent, as a
     * browser or a message hands it), the launcher after the user closed the app, the system crop, a
     * Wi-Fi network. Returns false for the other steps.
     */
    private boolean otherApps(String verb, String line) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (verb.equals("link")) {
            // the app's activity whose link filter takes it, in the app's task (singleTask: the running one)
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(line.substring(5).trim()))
                    .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            android.content.pm.ResolveInfo taker = app.getPackageManager().resolveActivity(view, 0);
            if (taker == null || !app.getPackageName().equals(taker.activityInfo.packageName)) throw new IllegalArgumentException("no activity of the app takes " + line);
            view.setClassName(app, taker.activityInfo.name);
            ActivityController<? extends Activity> same = sameTask(Class.forName(taker.activityInfo.name).asSubclass(Activity.class), view);
            if (same != null && same == screens.peek()) {
                // the other app was in front: the running screen was stopped, and comes back with the link
                same.pause().stop();
                same.newIntent(copy(view));
                same.restart().resume();
            } else {
                // the screen on top stops, as when the app starts one (those above a singleTask one close)
                open(view);
            }
        } else if (verb.equals("restart")) {
            // the user closes the app (its screens finish, its services stop) and starts it from the launcher;
            // its data stays, and its process, as Android keeps a cached one
            for (boolean first = true; !screens.isEmpty(); first = false) {
                ActivityController<? extends Activity> screen = screens.pop();
                screen.get().finish();
                if (first) screen.pause().stop();
                screen.destroy();
            }
            for (ServiceController<? extends Service> service : services.values()) service.destroy();
            services.clear();
            while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
                // the closed app's pending starts go with it
            }
            outside = null;
            launch();
        } else if (verb.equals("crop")) {
            // the user confirms the system crop: it writes the cropped picture into the app's file and hands it back
            ShadowActivity.IntentForResult crop = pending("com.android.camera.action.CROP");
            Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) MediaScanner.picture(new File(out.getPath()));
            shadowOf(top()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(out));
        } else if (verb.equals("wifi")) {
            // the phone joins a Wi-Fi network, which becomes its connection
            shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            return false;
        }
        return true;
    }

    /** The address each web view last loaded (the same string object while no new load came), and the texts of its page. */
    private final Map<View, String> pages = new java.util.WeakHashMap<>();
    private final Map<View, String> pageTexts = new java.util.WeakHashMap<>();
    /** What the app last handed each function of a page's script (javascript:FUNC('JSON')). */
    private final Map<String, String> pageCalls = new HashMap<>();

    /**
     * The phone's web engine: a web view of the app's screens given a new address loads the page from
     * the server with the cookies the app set, and tells the app's web client and chrome client that it
     * started, progressed and finished (or failed to connect), as a phone does. Returns whether one loaded.
     */
    private boolean loadPages() {
        List<android.webkit.WebView> views = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : screens) webViews(screen.get().getWindow().getDecorView(), views);
        boolean loaded = false;
        for (android.webkit.WebView view : views) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url == null || url == pages.get(view)) continue;
            pages.put(view, url);
            java.util.regex.Matcher call = java.util.regex.Pattern.compile("javascript:(\\w+)\\('(.*)'\\)").matcher(url);
            if (call.matches()) pageCalls.put(call.group(1), call.group(2));
            if (!url.startsWith("http")) continue; // a script the app runs in the page, or about:blank
            android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
            android.webkit.WebChromeClient chrome = shadowOf(view).getWebChromeClient();
            if (client != null) client.onPageStarted(view, url, null);
            if (chrome != null) chrome.onProgressChanged(view, 10);
            try {
                java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
                if (cookies != null) get.setRequestProperty("Cookie", cookies);
                get.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"); // as a web view asks
                int code = get.getResponseCode();
                java.io.InputStream in = code < 400 ? get.getInputStream() : get.getErrorStream();
                java.util.Scanner read = in == null ? null : new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
                String page = read != null && read.hasNext() ? read.next() : "";
                if (in != null) in.close();
                pageTexts.put(view, code + " " + page.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } catch (java.io.IOException e) {
                pageTexts.put(view, "no connection");
                if (client != null) client.onReceivedError(view, android.webkit.WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            if (chrome != null) chrome.onProgressChanged(view, 100);
            if (client != null) client.onPageFinished(view, url);
            loaded = true;
        }
        return loaded;
    }

    /** The toast the screen last printed. */
    private Toast lastToast;

    /** The texts under a toast's own view (never attached to a window here, so never shown). */
    private static List<String> toastTexts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) toastTexts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The web views under a view, shown or not (a page loads while its view is hidden). */
    private static void webViews(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView) out.add((android.webkit.WebView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), out);
    }

    /** Whether the app closed its last screen (back on Home, an exit). */
    public boolean ended() {
        return screens.isEmpty();
    }

    /**
     * Drags the list or scroll view holding the view of that id or text until the view shows whole
     * (while no such view is there yet, the one holding the first ones of it, else the first one on the
     * screen that scrolls on), or swipes the view pager holding it to its page; a list or scroll view
     * itself, or a view holding one, to its end. Its scroll listener sees the drag and the stop.
     */
    private void scroll(String idOrText, int nth) throws Exception {
        int way = 1;
        for (int i = 0; i < 50; i++) {
            View v = find(idOrText, nth, false);
            View box = v == null ? null : scroller(v);
            if (v == null) {
                // down to the end, then back up to the top: the list holding the first ones while the Nth isn't built yet,
                // else the first on the screen that scrolls on
                View first = nth > 1 ? find(idOrText, 1, false) : null;
                List<View> all = new ArrayList<>();
                for (View s = first; s != null && s.getParent() instanceof View; ) all.add(s = (View) s.getParent());
                for (View window : windows()) collect(window, all);
                for (int tries = 0; box == null && tries < 2; tries++) {
                    for (View s : all) {
                        if (box == null && (s instanceof android.widget.AbsListView || s instanceof android.widget.ScrollView) && s.canScrollVertically(way)) box = s;
                    }
                    if (box == null) way = -1;
                }
                if (box == null) throw new IllegalArgumentException("no view: scroll " + idOrText);
                drag(box, box.getHeight() / 2f + way * box.getHeight() / 4f, box.getHeight() / 2f - way * box.getHeight() / 4f);
            } else if (box != null) {
                // to its end, at least one drag
                if (i > 0 && !box.canScrollVertically(1)) return;
                drag(box, box.getHeight() * 3 / 4f, box.getHeight() / 4f);
            } else {
                // the innermost list or scroll view around it that it doesn't show whole in and that scrolls that way,
                // by at least an eighth of it (a drag of a few px past the touch slop moves nothing); a view pager
                // around a page at its side is swiped over two thirds of its width, which turns one page
                boolean dragged = false;
                for (box = v; !dragged && box.getParent() instanceof View; ) {
                    box = (View) box.getParent();
                    boolean pager = box instanceof android.support.v4.view.ViewPager;
                    if (!(pager || box instanceof android.widget.AbsListView || box instanceof android.widget.ScrollView)) continue;
                    int[] at = new int[2], boxAt = new int[2];
                    v.getLocationInWindow(at);
                    box.getLocationInWindow(boxAt);
                    int left = at[0] - boxAt[0], right = left + v.getWidth() - box.getWidth();
                    int top = at[1] - boxAt[1], below = top + v.getHeight() - box.getHeight();
                    if (pager) {
                        int side = right > 0 && left > 0 && box.canScrollHorizontally(1) ? 1 : left < 0 && box.canScrollHorizontally(-1) ? -1 : 0;
                        if (side != 0) drag(box, box.getWidth() / 2f + side * box.getWidth() / 3f, box.getHeight() / 2f, box.getWidth() / 2f - side * box.getWidth() / 3f, box.getHeight() / 2f);
                        dragged = side != 0;
                    } else if (below > 0 && top > 0 && box.canScrollVertically(1)) {
                        drag(box, box.getHeight() * 3 / 4f, box.getHeight() * 3 / 4f - Math.min(Math.max(below, box.getHeight() / 8), box.getHeight() / 2));
                        dragged = true;
                    } else if (top < 0 && box.canScrollVertically(-1)) {
                        drag(box, box.getHeight() / 4f, box.getHeight() / 4f + Math.min(Math.max(-top, box.getHeight() / 8), box.getHeight() / 2));
                        dragged = true;
                    }
                }
                if (!dragged) return;
            }
            settle();
        }
    }

    /** The view itself when it is a list or scroll view, else the first one it holds, or null. */
    private static View scroller(View v) {
        if (v instanceof android.widget.AbsListView || v instanceof android.widget.ScrollView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View s = scroller(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /**
     * A finger's slow drag on the view from its middle at fromY to toY (px from its top), held still
     * before it lets go (no fling), through its window as the phone hands touches in.
     */
    private void drag(View v, float fromY, float toY) {
        drag(v, v.getWidth() / 2f, fromY, v.getWidth() / 2f, toY);
    }

    /** The same drag from (fromX, fromY) to (toX, toY), e.g. sideways across a view pager. */
    private void drag(View v, float fromX, float fromY, float toX, float toY) {
        int slop = android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        float x = toX + Math.signum(toX - fromX) * slop, to = toY + (toY < fromY ? -slop : toY > fromY || toX == fromX ? slop : 0);
        long down = android.os.SystemClock.uptimeMillis();
        send(v, down, android.view.MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            send(v, down, android.view.MotionEvent.ACTION_MOVE, fromX + (x - fromX) * i / 10, fromY + (to - fromY) * i / 10);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        send(v, down, android.view.MotionEvent.ACTION_MOVE, x, to);
        send(v, down, android.view.MotionEvent.ACTION_UP, x, to);
    }

    /** A finger's tap on the view at that point (px from its top left), through its window. */
    private void touch(View v, float x, float y) {
        long down = android.os.SystemClock.uptimeMillis();
        send(v, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        send(v, down, android.view.MotionEvent.ACTION_UP, x, y);
    }

    /** One touch event at a point of the view, handed to its window (the activity's goes through the activity); the clock runs 20 ms after it. */
    private void send(View v, long down, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        if (v.getRootView() == top().getWindow().getDecorView()) top().dispatchTouchEvent(event);
        else v.getRootView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Where each map on the screen draws its markers: the middle of each icon, in px from the map's top left (for touch). */
    private static String markers(List<View> views) {
        StringBuilder sb = new StringBuilder();
        for (View v : views) {
            if (!(v instanceof com.baidu.mapapi.map.MapView)) continue;
            com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) v).getMap();
            sb.append("\nmap ").append(v.getResources().getResourceEntryName(v.getId())).append(" markers:");
            for (com.baidu.mapapi.map.Overlay overlay : map.getOverlays()) {
                com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) overlay;
                if (marker.getPosition() == null || marker.getIcon() == null) continue;
                android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
                int h = v.getResources().getDrawable(marker.getIcon().getResourceId()).getIntrinsicHeight();
                sb.append(' ').append(p.x).append(',').append(p.y - (h > 0 ? h : 24) / 2);
            }
        }
        return sb.toString();
    }

    public void show(String step) throws Exception {
        if (screens.isEmpty()) {
            // the app closed its last screen: nothing shows
            System.out.println("== " + ++shown + ". " + step + "\nthe app has ended"
                    + (outside != null ? "\nstarted: " + outside.getAction() + (outside.getData() != null ? " " + outside.getData() : "") : ""));
            outside = null;
            return;
        }
        Activity top = top();
        StringBuilder sb = new StringBuilder("== ").append(++shown).append(". ").append(step).append('\n');
        sb.append("activity: ").append(top.getClass().getName()).append('\n');
        sb.append("texts:");
        for (String text : texts()) {
            sb.append(" [").append(text).append(']');
        }
        List<View> views = new ArrayList<>();
        collect(top.getWindow().getDecorView(), views);
        for (View v : views) {
            // a web page isn't drawn here: its address and the cookies the phone sends it (not a script the app ran in it)
            String url = v instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) v).getLastLoadedUrl() : null;
            if (url != null && url.startsWith("http")) sb.append("\npage: ").append(url).append(" cookies: ").append(android.webkit.CookieManager.getInstance().getCookie(url));
            if (url != null && url == pages.get(v) && pageTexts.containsKey(v)) sb.append("\npage shows: ").append(pageTexts.get(v));
        }
        sb.append(markers(views));
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("\n(a dialog shows)");
        }
        List<View> windows = windows();
        if (windows.size() > (dialog != null && dialog.isShowing() ? 2 : 1)) {
            sb.append("\n(a window shows over the screen: a popup or an overlay)");
        }
        Toast toast = ShadowToast.getLatestToast();
        // a toast shows once, after the step that made it; one made with its own view (the app's ToastUtils) shows that view's texts
        if (toast != null && toast != lastToast) sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast() == null && toast.getView() != null ? toastTexts(toast.getView(), new ArrayList<String>()) : ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        for (String answer : answers) sb.append('\n').append(answer);
        answers.clear();
        if (outside != null) sb.append("\nstarted: ").append(outside.getAction()).append(outside.getData() != null ? " " + outside.getData() : "")
                .append(outside.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
                        ? " " + Arrays.toString(outside.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) : "");
        outside = null;
        if (!opened.isEmpty()) sb.append("\nstarted screens: ").append(android.text.TextUtils.join(", ", opened));
        opened.clear();
        View decor = top.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (int i = windows.size() - 2; i >= 0; i--) {
                // the windows over it (dialogs, popups, overlays), where their gravity puts them
                View over = windows.get(i);
                if ((((android.view.WindowManager.LayoutParams) over.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(0x80000000);
                android.graphics.Rect at = frame(over);
                canvas.save();
                canvas.translate(at.left, at.top);
                over.draw(canvas);
                canvas.restore();
            }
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
