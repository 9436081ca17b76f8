package com.dorridex.playgame.coin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dorridex.playgame.coin.util.PluginLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the example and the tests: the game's meta-data, the platform setting,
 * the plug-in folder, and a bounded wait that runs the main looper.
 */
public final class GameHost {
	public static void prepare(String platformUrl, boolean withMetaData) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putInt("APP_ID", 1001);
		metaData.putInt("CHANNEL_ID", 33);
		if (withMetaData) {
			metaData.putString("APP_KEY", "game-key");
			metaData.putString("APP_SECRET", "game-secret");
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		System.setProperty("playgc.platform.url", platformUrl);
		PluginLoader.basePath = app.getCacheDir().getPath() + "/";
	}

	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}
}
