/*
 * Drives one shared PlayGCManager through all its jobs against a local PlatformServer that offers
 * version 8 of the bundled library. GameActivity's onCreate runs initSDK, and job() then wraps
 * each call, waiting for a new callback answer or a started screen and printing what changed. The
 * jobs share the manager and the game's answers list, so their order matters. Direct pay comes
 * only after the MM pay has fetched the account, the float button is clicked only after it is
 * shown, and the last query runs only after closeSDK.
 */
package com.dorridex.playgame.coin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorridex.playgame.coin.manager.PlayGCConfigManager;
import com.dorridex.playgame.coin.manager.PlayGCManager;
import com.dorridex.playgame.coin.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The example: the host's part (platform server stand-in, meta-data, plug-in folder), then the
 * game's part, calling each job in turn and printing its answer. It asserts nothing.
 * Run it with: mvn test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	private final Application app = RuntimeEnvironment.getApplication();
	private GameActivity game;

	/**
	 * Notes how many answers and which toast exist before the call, then waits about 5 s at most
	 * for a new answer or a started screen. If that time runs out, it still prints, with an empty
	 * answer slice.
	 */
	private void job(String name, Runnable call) throws InterruptedException {
		int before = game.answers.size();
		String toast = ShadowToast.getTextOfLatestToast();
		call.run();
		GameHost.waitFor(() -> game.answers.size() > before || shadowOf(app).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at,
		// so the next job does not report the same screen again.
		Intent started = shadowOf(app).getNextStartedActivity();
		String screen = started == null ? "" : ", screen " + showScreen(started);
		System.out.println("== " + name + ": answers " + game.answers.subList(before, game.answers.size()) + screen
				+ (ShadowToast.getTextOfLatestToast() == toast ? "" : ", toast " + ShadowToast.getTextOfLatestToast()));
	}

	/** opens the platform screen that the SDK started, prints it, and clicks it */
	private String showScreen(Intent intent) {
		// The click sends DO_TO_FINISH to the screen's handler, and idling the main looper
		// delivers it, so isFinishing then shows whether the screen closed.
		TextView view = GameHost.openScreen(intent);
		String shown = "\"" + view.getText() + "\"";
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shown + (((Activity) view.getContext()).isFinishing() ? ", closed on click" : "");
	}

	@Test
	public void run() throws Exception {
		// The server offers the bundled library itself. The tests show that 7 does not count as
		// newer, so offering 8 makes init go through the download.
		PlatformServer server = new PlatformServer(8, new File("src/main/res/raw/playgclib.apk"));
		GameHost.prepare(server.url(), true);
		System.out.println("== platform server stand-in at " + server.url() + ", offering version 8");
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameHost.waitFor(() -> !game.answers.isEmpty());
		System.out.println("== start the SDK: answers " + game.answers + ", library version now "
				+ PlayGCConfigManager.instance().getStaticLibVersion());

		final PlayGCManager sdk = PlayGCManager.instance();
		System.out.println("== switch activity: " + sdk.setCurrentActivity(game));
		job("pay (MM pay screen)", () -> sdk.intentPayActivity(game, GameHost.payValues(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG)));
		job("pay (under 10 values)", () -> sdk.intentPayActivity(game, "401"));
		// This comes after the MM pay job has stored the account, in the same order as
		// fetchAccountThenDirectPay in the tests.
		app.getSharedPreferences("play_game_config", Context.MODE_PRIVATE).edit().putBoolean("DirectPayPatterm", true).commit();
		job("direct pay by Alipay", () -> sdk.intentPayActivity(game, GameHost.payValues("9027")));
		job("direct pay by Unicom", () -> sdk.intentPayActivity(game, GameHost.payValues("9028")));
		// The eleventh value "true" asks for the Unicom screen, which is started with mode -100.
		job("direct pay by Unicom, shown", () -> sdk.intentPayActivity(game, GameHost.payValues("9028", "true")));
		job("direct pay, unknown channel", () -> sdk.intentPayActivity(game, GameHost.payValues("42")));
		sdk.managerFloatView(game, PlayGCManager.MANAGER_FLOATVIEW_SHOW);
		GameHost.waitFor(() -> GameHost.floatButton(game) != null);
		job("float view shown, clicked", () -> GameHost.floatButton(game).performClick());
		job("query", () -> sdk.getInfoByHttp(3, null, game));
		job("open a platform screen", () -> sdk.toActivity(PlayGCManager.ACTIVITY_RECHARGE_FLAG, new ArrayList<String>(Arrays.asList("a", "b"))));
		// closeSDK removes the float view and drops the instance, so instance() afterwards returns
		// a different manager.
		sdk.closeSDK();
		System.out.println("== close: float view left " + GameHost.floatButton(game) + ", new instance "
				+ (sdk != PlayGCManager.instance()));
		job("query without init", () -> PlayGCManager.instance().getInfoByHttp(game, 5, null, game));
		server.stop();
	}
}
