package com.welvevio.reactnativelibs.core.widget.password;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * JS 的 GesturePasswordView：画完一次手势时 onChange({password})
 */
public class GesturePasswordViewManager extends SimpleViewManager<GestureLockView> {

    public static final String REACT_CLASS = "GesturePasswordView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected GestureLockView createViewInstance(final ThemedReactContext reactContext) {
        final GestureLockView view = new GestureLockView(reactContext);
        view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(String password) {
                WritableMap event = Arguments.createMap();
                event.putString("password", password);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
        return view;
    }
}
