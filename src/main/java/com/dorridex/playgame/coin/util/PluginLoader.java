/*
 * Loads a plugin apk from another package's data directory with a DexClassLoader, builds a
 * Resources object over its assets, and forwards UI, HTTP, login and payment calls to the plugin's
 * manager class by reflection. One loader is shared through getInstance. loadPlugin must succeed
 * first, because every other method reads the LibHolder it stores in the static libCache. Each
 * forwarding call creates a fresh manager instance. Failures are printed and reported as false or
 * a blank View rather than thrown.
 */
package com.dorridex.playgame.coin.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.dorridex.playgame.coin.ui.PlayGCActivity;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class PluginLoader {
	public static String basePath = "/data/data/";
	/**
	 * Created on the first getInstance call, which fixes the context for all later calls; contexts
	 * passed afterwards are ignored.
	 */
	public static PluginLoader instance = null;
	private Context context = null;
	public static HashMap libCache = new HashMap();

	public static PluginLoader getInstance(Context context) {
		if (instance == null) {
			instance = new PluginLoader(context);
		}
		return instance;
	}

	private PluginLoader(Context context) {
		this.context = context;
	}

	public final boolean loadPlugin(String packageName) {
		// For packageName "a.b" the plugin is read from /data/data/a.b/playgclib.apk.
		String fileName = basePath + packageName + "/playgclib.apk";
		try {
			LibHolder libHolder = new LibHolder(this);
			// Optimized dex goes to the app-private dexcache directory; the host class loader is
			// the parent, so shared types such as View and Handler resolve to the host's classes.
			String outDir = context.getDir("dexcache", 0).getPath();
			DexClassLoader libDexClassLoader = new DexClassLoader(fileName,
					outDir, null, context.getClassLoader());
			libHolder.libClass = libDexClassLoader.loadClass("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			// Build a Resources object backed by the plugin apk's assets
			Class assetManagerClzz = Class.forName("android.content.res.AssetManager");
			Object assetManager = assetManagerClzz.newInstance();
			Method addAssetPathMethod = assetManagerClzz.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			addAssetPathMethod.invoke(assetManager, new Object[] { fileName });
			Resources superResource = this.context.getResources();
			// The plugin Resources reuse the host's display metrics and configuration, so they
			// resolve for the same screen and settings.
			Constructor resConstructor = Resources.class.getConstructor(new Class[] {
					assetManagerClzz, superResource.getDisplayMetrics()
							.getClass(), superResource.getConfiguration()
							.getClass() });
			libHolder.libResources = ((Resources) resConstructor.newInstance(
					new Object[] { assetManager,
							superResource.getDisplayMetrics(),
							superResource.getConfiguration() }));
			libCache.put("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager",
					libHolder);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final View getComponentView(PlayGCActivity activity, int layoutId,
			Handler handler, ArrayList extendsArgs) {
		try {
			// If loadPlugin has not succeeded, this lookup returns null and the resulting
			// NullPointerException is caught below.
			LibHolder libHolder = (LibHolder) libCache
					.get("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			// layoutId is boxed because the plugin method is looked up with Integer.class, not
			// int.class.
			View componentView = (View) libHolder.libClass
					.getMethod(
							"getComponentView",
							new Class[] { Context.class, Activity.class,
									Integer.class, Resources.class,
									Handler.class, ArrayList.class }).invoke(
							libHolder.libClass.newInstance(),
							new Object[] { this.context, activity,
									Integer.valueOf(layoutId),
									libHolder.libResources, handler,
									extendsArgs });
			return componentView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the caller gets a blank View built on the loader's context rather than null.
		return new View(this.context);
	}

	public final boolean showFloatView(int viewNo, Handler handler) {
		try {
			LibHolder libHolder = (LibHolder) libCache
					.get("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			Method mgrMethod = libHolder.libClass
					.getMethod(
							"managerFloatView",
							new Class[] { Context.class, Integer.class,
									Resources.class, Handler.class });
			mgrMethod.invoke(libHolder.libClass.newInstance(),
					new Object[] { this.context, Integer.valueOf(viewNo),
							libHolder.libResources, handler });
			// true only means the reflective call returned without exception; any return value is
			// discarded.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean sendHttpRequest(int httpUrl, int oper, Object args,
			Handler handler) {
		try {
			LibHolder libHolder = (LibHolder) libCache
					.get("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			Method mgrMethod = libHolder.libClass
					.getMethod(
							"httpRequestManager",
							new Class[] { Context.class, Integer.class,
									Integer.class, Resources.class,
									Object.class, Handler.class });
			mgrMethod.invoke(libHolder.libClass.newInstance(),
					new Object[] { this.context, Integer.valueOf(httpUrl),
							Integer.valueOf(oper), libHolder.libResources,
							args, handler });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean checkLogin(Handler handler) {
		try {
			LibHolder libHolder = (LibHolder) libCache
					.get("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			Method mgrMethod = libHolder.libClass.getMethod(
					"checkLoginManager", new Class[] { Context.class,
							Handler.class });
			// This is the only forwarded call that does not pass the plugin Resources.
			mgrMethod.invoke(libHolder.libClass.newInstance(), new Object[] {
					this.context, handler });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean directPay(Handler handler, ArrayList args) {
		try {
			LibHolder libHolder = (LibHolder) libCache
					.get("com.dorridex.playgame.coin.lib.manager.PlayGCStaticLibManager");
			Method mgrMethod = libHolder.libClass.getMethod(
					"directPayManager", new Class[] { Context.class,
							Resources.class, Handler.class, ArrayList.class });
			mgrMethod.invoke(libHolder.libClass.newInstance(), new Object[] {
					this.context, libHolder.libResources, handler, args });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
