package com.welvevio.sszlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The start, as a phone would run the app: starts the stub server and the app from its manifest
 * (Application, then the launcher activity), lets it settle, prints the screen and saves a PNG.
 * With -Dsteps=FILE it acts as the user and the phone, one step a line, and shows the screen after
 * each: tap [ID_OR_TEXT [N]] | type ID TEXT ({sms:PHONE}, {captcha}) | back | wait MS | push JSON
 * | fix LAT,LNG[,CITY[,PROVINCE[,ADDRESS]]] | publish VERSION [forced] | audit ID pass|fail REASON | grant | deny | camera
 * | gallery | shake | crop | link URL | restart | wifi | script NAME.METHOD ARGS | scroll ID_OR_TEXT [N]
 * | pull ID | touch ID X,Y. When the app closes its last screen it prints that the app has ended and stops.
 * Run by the README's start command; not one of the tests (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The port the app's assets/config.properties names for its server. */
    static final int PORT = 8090;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(PORT);
        try {
            // the phone has a map app that takes a place (a marker's 导航)
            android.content.ComponentName maps = new android.content.ComponentName("com.example.maps", "com.example.maps.Main");
            android.content.IntentFilter geo = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
            geo.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            geo.addDataScheme("geo");
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
            Phone phone = new Phone();
            phone.server = server;
            phone.launch();
            phone.show("start");
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(steps), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    phone.step(line);
                    phone.settle();
                    phone.show(line);
                    if (phone.ended()) break;
                }
                in.close();
            }
        } finally {
            server.stop();
        }
    }
}
