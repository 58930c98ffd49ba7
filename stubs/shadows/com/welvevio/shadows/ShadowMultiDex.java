// Robolectric shadow: MultiDex.install does nothing, as on a VM that loads every dex itself.
package com.welvevio.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has all classes on its class path; the real install fails its VM version check.
 */
@Implements(className = "android.support.multidex.MultiDex")
public class ShadowMultiDex {

	@Implementation
	protected static void install(Context context) {
	}
}
