package com.welvevio.reactnativelibs.core.widget.password;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pattern drawn on the gesture password view reaches JS as onChange({password}) with the points in drawing order. */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordViewManagerTest {

    private final List<Object[]> events = new ArrayList<>();

    /** The bridge is native code; this stand-in instance records what is sent to JS. */
    private CatalystInstance recordingInstance() {
        final Object emitter = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RCTEventEmitter.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("receiveEvent")) {
                            events.add(args);
                        }
                        return null;
                    }
                });
        final Object queues = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ReactQueueConfiguration.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CatalystInstance.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getReactQueueConfiguration")) {
                            return queues;
                        }
                        if (method.getName().equals("getJSModule")) {
                            return emitter;
                        }
                        return null;
                    }
                });
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnPatternIsSentToJsInDrawingOrder() {
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.initializeWithInstance(recordingInstance());
        ThemedReactContext themed = new ThemedReactContext(reactContext, reactContext);
        View view = new GesturePasswordViewManager().createView(themed, null);
        view.setId(7);
        view.layout(0, 0, 300, 300);

        // cells are 100 px: top row 0 1 2, middle row 3 4 5
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 150);
        touch(view, MotionEvent.ACTION_UP, 250, 160);

        assertEquals(1, events.size());
        assertEquals(7, events.get(0)[0]);
        assertEquals("topChange", events.get(0)[1]);
        assertEquals("0125", ((ReadableMap) events.get(0)[2]).getString("password"));
    }
}
