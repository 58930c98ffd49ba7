// Robolectric shadow: React Native's instance manager does not start the JS runtime.
package com.welvevio.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JS engine and the bridge are native Android code, so no React context is ever created.
 */
@Implements(className = "com.facebook.react.XReactInstanceManagerImpl")
public class ShadowReactInstanceManager {

	@Implementation
	protected void createReactContextInBackground() {
	}
}
