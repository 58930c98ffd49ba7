// Robolectric shadow: SoLoader loads no native libraries.
package com.welvevio.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric the application info has no native library dir or apk to unpack from.
 */
@Implements(className = "com.facebook.soloader.SoLoader")
public class ShadowSoLoader {

	@Implementation
	protected static void init(Context context, boolean nativeExopackage) {
	}
}
