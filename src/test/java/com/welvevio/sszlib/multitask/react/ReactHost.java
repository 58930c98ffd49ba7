package com.welvevio.sszlib.multitask.react;

import com.welvevio.sszlib.Phone;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the RN module tests: the React screen the JavaScript runs in, the context its native modules
 * get (resumed on that screen, as the bridge does), and a callback that keeps what the module hands
 * back to JavaScript.
 */
public class ReactHost {

    public final Activity activity;
    public final ReactApplicationContext context;

    private ReactHost(Activity activity) {
        this.activity = activity;
        this.context = new ReactApplicationContext(activity);
    }

    /** Opens the screen; modules made with {@link #context} afterwards see it on {@link #resume()}. */
    public static ReactHost open(Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return new ReactHost(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** The bridge resumes the modules on the screen. */
    public ReactHost resume() {
        context.onHostResume(activity);
        idle();
        return this;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the dialog's button (or any view) that shows the text. */
    public static void tap(Dialog dialog, String text) {
        View v = Phone.find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new IllegalArgumentException("no " + text);
        }
        v.performClick();
        idle();
    }

    /** The texts a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }


    /** A JS callback: keeps each call's arguments. */
    public static class Answers implements Callback {
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        /** The first argument of the last call, or null when never called. */
        public Object last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1)[0];
        }
    }
}
