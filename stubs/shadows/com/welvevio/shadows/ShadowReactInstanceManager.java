// Robolectric shadow: React Native's instance manager builds the native module registry but starts no JS runtime.
package com.welvevio.shadows;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.cxxbridge.NativeModuleRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The JS engine (JSC) and the bundle are native Android code, so no React context is ever set up.
 * In their place the registries are built as createReactContext builds them, from the core package
 * and the packages the app hands in: two native modules of one name fail here as on a phone.
 */
@Implements(className = "com.facebook.react.XReactInstanceManagerImpl")
public class ShadowReactInstanceManager {

	@RealObject
	private Object realManager;

	@Implementation
	protected void recreateReactContextInBackgroundFromBundleLoader() {
		ReflectionHelpers.setField(realManager, "mSourceUrl",
				ReflectionHelpers.<JSBundleLoader>getField(realManager, "mBundleLoader").getSourceUrl());
		ReactApplicationContext context = new ReactApplicationContext(
				ReflectionHelpers.<Context>getField(realManager, "mApplicationContext"));
		List<ReactPackage> packages = new ArrayList<>();
		packages.add(ReflectionHelpers.<ReactPackage>callConstructor(
				ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.facebook.react.CoreModulesPackage").asSubclass(ReactPackage.class),
				ClassParameter.from(ReactInstanceManager.class, realManager),
				ClassParameter.from(DefaultHardwareBackBtnHandler.class, ReflectionHelpers.getField(realManager, "mBackBtnHandler")),
				ClassParameter.from(UIImplementationProvider.class, ReflectionHelpers.getField(realManager, "mUIImplementationProvider"))));
		packages.addAll(ReflectionHelpers.<List<ReactPackage>>getField(realManager, "mPackages"));
		NativeModuleRegistry.Builder nativeModules = new NativeModuleRegistry.Builder();
		JavaScriptModuleRegistry.Builder jsModules = new JavaScriptModuleRegistry.Builder();
		for (ReactPackage reactPackage : packages) {
			ReflectionHelpers.callInstanceMethod(realManager, "processPackage",
					ClassParameter.from(ReactPackage.class, reactPackage),
					ClassParameter.from(ReactApplicationContext.class, context),
					ClassParameter.from(NativeModuleRegistry.Builder.class, nativeModules),
					ClassParameter.from(JavaScriptModuleRegistry.Builder.class, jsModules));
		}
		nativeModules.build();
		jsModules.build();
	}
}
