// Robolectric shadow: React Native's frame callbacks are not posted, as no script runs.
package com.welvevio.shadows;

import android.view.Choreographer;

import com.facebook.react.uimanager.ReactChoreographer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each frame React Native runs the script's timers, its view updates, animations and events. With no
 * script those have nothing to do, while their callbacks post themselves again each frame, which on
 * Robolectric's clock never lets the looper settle.
 */
@Implements(ReactChoreographer.class)
public class ShadowReactChoreographer {

	@Implementation
	protected void postFrameCallback(ReactChoreographer.CallbackType type, Choreographer.FrameCallback frameCallback) {
	}
}
