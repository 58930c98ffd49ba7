// Robolectric shadow: React Native's Arguments hand out the pure-Java maps instead of the native-backed ones.
package com.welvevio.shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * WritableNativeMap and WritableNativeArray need libreactnativejni, which a desktop JVM can't load.
 */
@Implements(Arguments.class)
public class ShadowArguments {

	@Implementation
	protected static WritableMap createMap() {
		return new JavaOnlyMap();
	}

	@Implementation
	protected static WritableArray createArray() {
		return new JavaOnlyArray();
	}
}
