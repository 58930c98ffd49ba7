// Robolectric shadow: React Native's instance manager builds the native module registry but starts no JS runtime;
// a stand-in catalyst instance (in place of the JS engine and the bridge) hands the modules out.
package com.welvevio.shadows;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModuleRegistry;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.cxxbridge.NativeModuleRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The JS engine (JSC) and the bundle are native Android code, so the bridge never starts.
 * In their place the registries are built as createReactContext builds them, from the core package
 * and the packages the app hands in: two native modules of one name fail here as on a phone. The
 * context becomes the manager's current one, as setupReactContext makes it, so the screen's
 * lifecycle and activity results reach the modules' listeners; its catalyst instance is a stand-in
 * that hands out the modules built here, and JavaScript modules whose calls reach no script
 * (the back key goes on to the screen, as JavaScript's default handler sends it).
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
		final NativeModuleRegistry modules = nativeModules.build();
		jsModules.build();
		final boolean[] destroyed = {false};
		ReflectionHelpers.setField(ReactContext.class, context, "mCatalystInstance", Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
				new Class<?>[] {CatalystInstance.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						switch (method.getName()) {
							case "getNativeModule": return modules.getModule((Class<NativeModule>) args[0]);
							case "hasNativeModule": return modules.hasModule((Class<NativeModule>) args[0]);
							case "getNativeModules": return modules.getAllModules();
							case "getJSModule": return script((Class<?>) args[args.length - 1]);
							case "isDestroyed": return destroyed[0];
							case "destroy": destroyed[0] = true; return null;
							default: return method.getReturnType() == boolean.class ? false : null;
						}
					}
				}));
		ReflectionHelpers.setField(realManager, "mCurrentReactContext", context);
		ReflectionHelpers.callInstanceMethod(realManager, "moveReactContextToCurrentLifecycleState");
	}

	/** A JavaScript module: no script takes its calls; an unhandled back key goes back to the screen. */
	private Object script(Class<?> jsModule) {
		return Proxy.newProxyInstance(jsModule.getClassLoader(), new Class<?>[] {jsModule}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("emit") && "hardwareBackPress".equals(args[0])) {
					ReflectionHelpers.callInstanceMethod(realManager, "invokeDefaultOnBackPressed");
				}
				return null;
			}
		});
	}

	/** No script runs the app in the root view. */
	@Implementation
	protected void attachMeasuredRootViewToInstance(ReactRootView rootView, CatalystInstance catalystInstance) {
	}
}
