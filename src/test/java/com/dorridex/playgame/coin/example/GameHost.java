/*
 * prepare has to run before the game's onCreate, because it writes what initSDK reads: the
 * meta-data, the platform address and the plug-in folder. waitFor only works because it idles the
 * main looper between checks, which runs messages that background threads have posted there.
 */
package com.dorridex.playgame.coin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorridex.playgame.coin.ui.PlayGCActivity;
import com.dorridex.playgame.coin.util.PluginLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: the game's meta-data, the platform setting,
 * the plug-in folder, a bounded wait that runs the main looper, and what a person sees.
 */
public final class GameHost {
	/**
	 * APP_ID 1001 and CHANNEL_ID 33 are always set, which is why the guest account comes out as
	 * guest_1001_33. Without withMetaData, APP_KEY and APP_SECRET are absent and init ends in a
	 * toast.
	 */
	public static void prepare(String platformUrl, boolean withMetaData) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putInt("APP_ID", 1001);
		metaData.putInt("CHANNEL_ID", 33);
		if (withMetaData) {
			metaData.putString("APP_KEY", "game-key");
			metaData.putString("APP_SECRET", "game-secret");
		}
		// Replaces the whole bundle, so a later prepare with false really drops the key and secret
		// set before.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		System.setProperty("playgc.platform.url", platformUrl);
		// Ends with a separator because installed files are found at basePath + package name +
		// "/playgclib.apk".
		PluginLoader.basePath = app.getCacheDir().getPath() + "/";
	}

	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of idle plus a 10 ms sleep, about 5 s in all. It returns the
		// last check instead of throwing, so each caller decides whether to assert.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** ten pay values: the first, then trade no T1 and the rest in the plug-in's order (README) */
	public static Object[] payValues(Object first, Object... extra) {
		List<Object> values = new ArrayList<Object>(Arrays.asList(first, "T1", "coins", "6.00", "Game", "1",
				"Maker", "0", "400-000", "sig"));
		// Extra values go after the tenth, e.g. "true" at index 10.
		values.addAll(Arrays.asList(extra));
		return values.toArray();
	}

	/** starts the platform screen that the SDK asked for and gives the plug-in's view on it */
	public static TextView openScreen(Intent intent) {
		PlayGCActivity screen = Robolectric.buildActivity(PlayGCActivity.class, intent).setup().get();
		// The content frame's only child is the view that setContentView put there.
		return (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** the float button on the game's window, or null */
	public static View floatButton(Context game) {
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			// The first Button the window manager holds is taken to be the float view.
			if (view instanceof Button) {
				return view;
			}
		}
		return null;
	}
}
