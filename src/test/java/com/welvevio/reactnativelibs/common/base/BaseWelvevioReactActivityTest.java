package com.welvevio.reactnativelibs.common.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An RN screen opens the component named in the manager and hands the intent extras to JS as its initial props. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseWelvevioReactActivityTest.HostApp.class)
public class BaseWelvevioReactActivityTest {

    /** The host the RN screens need; the app's own Application plays this part. */
    public static class HostApp extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            protected boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(new MainReactPackage());
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    @Test
    public void intentExtrasBecomeTheLaunchOptions() {
        WelvevioReactManager.getInstance().setComponentName("detail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWelvevioReactActivity.class);
        intent.putExtra("componentName", "detail");
        intent.putExtra("url", "http://test.webapp.example:8090/VegaWeb/app");
        BaseWelvevioReactActivity activity = Robolectric.buildActivity(BaseWelvevioReactActivity.class, intent).setup().get();

        assertEquals("detail", activity.getMainComponentName());
        assertEquals("http://test.webapp.example:8090/VegaWeb/app", activity.delegate.getLaunchOptions().getString("url"));
    }
}
