/*
 * Each test starts its own game and waits for "init 9009" where init must succeed.
 * PlayGCManager.instance() and the pay classes' paid flags are static, so tearDown resets the
 * flags and closes the SDK, which gives the next test a fresh manager. Answers are compared as the
 * text lines GameActivity records.
 */
package com.dorridex.playgame.coin.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorridex.playgame.coin.example.GameActivity;
import com.dorridex.playgame.coin.example.GameHost;
import com.dorridex.playgame.coin.http.FileDownloader;
import com.dorridex.playgame.coin.listenter.PlayGCIDownloadFileListener;
import com.dorridex.playgame.coin.server.PlatformServer;
import com.dorridex.playgame.coin.ui.PlayGCActivity;
import com.dorridex.playgame.coin.util.PluginLoader;
import com.unicom.woopenchannelsmspayment.UnicomWoOpenPayment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One test a job of the SDK, as a game calls it, on the platform server and plug-in stand-ins;
 * then the branches those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGCManagerTest {
	/**
	 * Differs from the bundled library, so comparing the installed bytes shows which one init
	 * kept.
	 */
	private static final byte[] SERVED_LIB = { 'P', 'K', 5, 6, 'n', 'e', 'w' };
	/** a closed port on loopback: no platform answers there */
	private static final String NO_PLATFORM = "http://127.0.0.1:9" + PlatformServer.PATH;
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;
	private GameActivity game;

	@After
	public void tearDown() {
		PayTask.setPaid(false);
		UnicomWoOpenPayment.setPaid(false);
		PlayGCManager.instance().closeSDK();
		if (server != null) {
			server.stop();
		}
	}

	/** the platform server stand-in offers the given version, then the game starts */
	private void startGame(int version) throws Exception {
		serve(version);
		GameHost.prepare(server.url(), true);
		startGame();
	}

	private void serve(int version) throws Exception {
		File file = File.createTempFile("served", ".apk");
		file.deleteOnExit();
		Files.write(file.toPath(), SERVED_LIB);
		server = new PlatformServer(version, file);
	}

	private void startGame() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		awaitAnswer("init 9009");
	}

	private byte[] installedLib() throws Exception {
		return Files.readAllBytes(new File(PluginLoader.basePath + app.getPackageName() + "/playgclib.apk").toPath());
	}

	private byte[] bundledLib() throws Exception {
		try (InputStream in = app.getResources().openRawResource(com.dorridex.playgame.coin.R.raw.playgclib)) {
			return in.readAllBytes();
		}
	}

	private void awaitAnswer(String answer) throws Exception {
		assertTrue(game.answers + " lacks " + answer, GameHost.waitFor(() -> game.answers.contains(answer)));
	}

	/**
	 * Consumes the started intent, so each call sees only screens started after the previous one,
	 * and checks that the screen is PlayGCActivity.
	 */
	private Intent awaitStartedScreen() throws Exception {
		GameHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayGCActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The first MM pay makes the plug-in store the guest account. Only after that is
	 * DirectPayPatterm switched on, so later pay calls go to direct pay.
	 */
	private void fetchAccountThenDirectPay() throws Exception {
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG));
		awaitStartedScreen();
		app.getSharedPreferences("play_game_config", Context.MODE_PRIVATE).edit()
				.putBoolean("DirectPayPatterm", true).commit();
	}

	private void dropNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the SDK sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	// initSDK
	@Test
	public void initDownloadsANewerLibraryAndChecksLoginAgainOnSecondInit() throws Exception {
		startGame(8);
		assertEquals(8, PlayGCConfigManager.instance().getStaticLibVersion());
		// When 8 is offered, init downloads and installs the served bytes behind the 资源更新 progress
		// dialog, which it dismisses once done.
		assertArrayEquals(SERVED_LIB, installedLib());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("资源更新", shadowOf(progress).getTitle());
		assertTrue(shadowOf(progress).hasBeenDismissed());

		// A second initSDK on the same manager answers 9009 again.
		PlayGCManager.instance().initSDK(game, game);
		assertTrue(GameHost.waitFor(() -> game.answers.size() == 2));
		assertEquals(Arrays.asList("init 9009", "init 9009"), game.answers);
	}

	@Test
	public void downloadTellsThePathItWroteAlsoForAFolderWithoutSeparator() throws Exception {
		serve(8);
		final String[] saved = new String[1];
		// The folder has no trailing separator, yet the path given to onDownloadFileSuccess must
		// still point at the written bytes. run() executes on the test thread, so the download has
		// finished when it returns.
		new FileDownloader(server.address() + "/playgclib.apk", app.getCacheDir().getPath(), "lib.apk",
				new PlayGCIDownloadFileListener() {
					public void onDownloadFileProcess(int process, int maxValue) {
					}

					public void onDownloadFileSuccess(String filePath) {
						saved[0] = filePath;
					}

					public void onDownloadFileFailed(String filePath) {
					}
				}).run();
		assertArrayEquals(SERVED_LIB, Files.readAllBytes(new File(saved[0]).toPath()));
	}

	@Test
	public void initKeepsTheBundledLibraryWhenThePlatformHasNoNewerOne() throws Exception {
		// 7 is not newer than what is installed, so the version reads 7 and the installed file
		// equals the bundled one.
		startGame(7);
		assertEquals(7, PlayGCConfigManager.instance().getStaticLibVersion());
		assertArrayEquals(bundledLib(), installedLib());
	}

	@Test
	public void initFallsBackToTheBundledLibraryWhenThePlatformIsSilent() throws Exception {
		// This socket accepts connections but never replies.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			GameHost.prepare("http://127.0.0.1:" + silent.getLocalPort() + PlatformServer.PATH, true);
			game = Robolectric.buildActivity(GameActivity.class).setup().get();
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			// 200 ms in, init has not answered yet. The answer only comes once the main looper's
			// clock is moved 5 s on, so the fallback waits on a delayed task, not on the silent
			// connection.
			assertTrue(game.answers.isEmpty());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			awaitAnswer("init 9009");
			assertArrayEquals(bundledLib(), installedLib());
		}
	}

	@Test
	public void initWithoutNetworkUsesTheBundledLibrary() throws Exception {
		// No platform listens at NO_PLATFORM and the device is offline, yet init still answers
		// 9009 with the bundled library.
		GameHost.prepare(NO_PLATFORM, true);
		dropNetwork();
		startGame();
		assertArrayEquals(bundledLib(), installedLib());

		PlayGCManager.instance().getInfoByHttp(3, null, game);
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG));
		PlayGCManager.instance().doDirectPay(new ArrayList<Object>(Arrays.asList(GameHost.payValues("9027"))));
		// Offline, the query and the Alipay direct pay answer 9005 网络异常. The MM pay gives no
		// answer at all, only a toast asking to reconnect.
		assertEquals(Arrays.asList("init 9009", "query 3 9005 网络异常", "pay 9005 网络异常 9031"), game.answers);
		assertEquals("用户信息缺失,请连接网络重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void initWithoutMetaDataShowsTheToast() throws Exception {
		// Without APP_KEY and APP_SECRET, init only shows a toast and does not call back.
		GameHost.prepare(NO_PLATFORM, false);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取用户信息失败，请重新再试!", ShadowToast.getTextOfLatestToast());
		assertTrue(game.answers.isEmpty());
	}

	// switching activity, pay, float view and query before initSDK
	@Test
	public void callsBeforeInitAreRefused() throws Exception {
		// get() without setup() skips onCreate, so initSDK never runs in this test.
		game = Robolectric.buildActivity(GameActivity.class).get();
		PlayGCManager manager = PlayGCManager.instance();
		assertFalse(manager.setCurrentActivity(app));
		assertEquals("请先初始化sdk!", ShadowToast.getTextOfLatestToast());
		manager.managerFloatView(app, PlayGCManager.MANAGER_FLOATVIEW_SHOW);
		assertEquals("请初始化SDK", ShadowToast.getTextOfLatestToast());
		manager.intentPayActivity(game, GameHost.payValues(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG));
		manager.getInfoByHttp(3, null, game);
		// A refused pay answers 9010 with channel 9031 and a refused query answers 9024, while
		// switching activity and the float view give only toasts.
		assertEquals(Arrays.asList("pay 9010 请初始化SDK 9031", "query 3 9024 请初始化SDK"), game.answers);
	}

	// setCurrentActivity
	@Test
	public void setCurrentActivityAfterInit() throws Exception {
		startGame(7);
		assertTrue(PlayGCManager.instance().setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get()));
	}

	// the MM pay screen, reporting unpaid when clicked, then closing
	@Test
	public void payFetchesTheAccountThenOpensTheMmPayScreen() throws Exception {
		startGame(7);
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG));
		Intent intent = awaitStartedScreen();
		// The account comes from APP_ID 1001 and CHANNEL_ID 33 in the meta-data.
		assertEquals("guest_1001_33", PlayGCConfigManager.instance().getAccount());
		assertEquals(PlayGCManager.ACTIVITY_MMUNIPAY_FLAG, intent.getIntExtra(PlayGCManager.ACTIVITY_MODE, 0));

		TextView view = GameHost.openScreen(intent);
		// On the click, the plug-in reports the MM screen as unpaid (9022, channel 9029) and then
		// finishes the screen.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("init 9009", "pay 9022 unpaid 9029"), game.answers);
		assertTrue(((Activity) view.getContext()).isFinishing());
	}

	@Test
	public void payRejectsFewValuesAndUnknownScreens() throws Exception {
		startGame(7);
		// Fewer than ten values are refused at once with a toast, so no wait is needed. An unknown
		// mode such as 999 gives a toast and starts no screen.
		PlayGCManager.instance().intentPayActivity(game, "401", "T1");
		assertEquals("缺少参数", ShadowToast.getTextOfLatestToast());
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("999"));
		GameHost.waitFor(() -> "找不到对应的页面！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("找不到对应的页面！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// direct pay by Alipay
	@Test
	public void directPayThroughAlipay() throws Exception {
		startGame(7);
		fetchAccountThenDirectPay();
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("9027"));
		// PayTask answers 6001 until setPaid(true), which the SDK reports as 9022 取消支付. Once paid,
		// it reports 9021 with trade no T1.
		awaitAnswer("pay 9022 取消支付 9027");
		PayTask.setPaid(true);
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("9027"));
		awaitAnswer("pay 9021 T1 9027");
	}

	// direct pay by Unicom, paid, unpaid and shown; then an unknown channel
	@Test
	public void directPayThroughUnicomAndAFailedOrder() throws Exception {
		startGame(7);
		fetchAccountThenDirectPay();
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("9028"));
		// An unpaid Unicom order is reported as 9022, with the error code and text ahead of the
		// trade no.
		awaitAnswer("pay 9022 错误码:1,错误信息:unpaid T1 9028");
		UnicomWoOpenPayment.setPaid(true);
		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("9028"));
		awaitAnswer("pay 9021 T1 9028");

		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("9028", "true"));
		Intent intent = awaitStartedScreen();
		// The eleventh value "true" starts a screen with mode -100 whose text lists the intent
		// extras, among them the trade no as chlOrderId.
		assertEquals(-100, intent.getIntExtra(PlayGCManager.ACTIVITY_MODE, 0));
		String shown = GameHost.openScreen(intent).getText().toString();
		assertTrue(shown, shown.startsWith("screen -100: ") && shown.contains("chlOrderId=T1"));

		PlayGCManager.instance().intentPayActivity(game, GameHost.payValues("42"));
		// A channel the plug-in does not know answers 9022 with channel 9031.
		awaitAnswer("pay 9022 unknown pay channel 42 9031");
	}

	// the float view shows after the account is fetched, opens its page, goes on close
	@Test
	public void floatViewShowsOpensItsPageAndGoesOnClose() throws Exception {
		startGame(7);
		PlayGCManager.instance().managerFloatView(game, PlayGCManager.MANAGER_FLOATVIEW_SHOW);
		GameHost.waitFor(() -> GameHost.floatButton(game) != null);
		GameHost.floatButton(game).performClick();
		assertEquals(PlayGCManager.ACTIVITY_MY_WEALTH_FLAG,
				awaitStartedScreen().getIntExtra(PlayGCManager.ACTIVITY_MODE, 0));

		PlayGCManager closed = PlayGCManager.instance();
		closed.closeSDK();
		// closeSDK removes the float button and replaces the instance, and the new instance can be
		// initialised again.
		assertNull(GameHost.floatButton(game));
		assertNotSame(closed, PlayGCManager.instance());
		game.answers.clear();
		PlayGCManager.instance().initSDK(game, game);
		awaitAnswer("init 9009");
	}

	// getInfoByHttp
	@Test
	public void queryAnswersFromTheAccount() throws Exception {
		startGame(7);
		PlayGCManager.instance().getInfoByHttp(3, null, game);
		// Before any account is stored, the query answers -1. Showing the float view stores
		// guest_1001_33, and then the same query answers 0 with it.
		awaitAnswer("query 3 -1 no account on this device");
		PlayGCManager.instance().managerFloatView(game, PlayGCManager.MANAGER_FLOATVIEW_SHOW);
		GameHost.waitFor(() -> !PlayGCConfigManager.instance().getAccount().isEmpty());
		PlayGCManager.instance().getInfoByHttp(3, null, game);
		awaitAnswer("query 3 0 guest_1001_33");
	}

	// getInfoByHttp without initSDK, then a game that inits after it
	@Test
	public void queryWithoutInitLoadsConfigAndPlugin() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).get();
		GameHost.prepare(NO_PLATFORM, false);
		// The overload with a context loads the config itself. Without meta-data it answers 9014
		// at once, with meta-data the plug-in answers, and a later initSDK still succeeds.
		PlayGCManager.instance().getInfoByHttp(app, 5, null, game);
		assertEquals(Arrays.asList("query 5 9014 获取应用配置信息失败"), game.answers);

		GameHost.prepare(NO_PLATFORM, true);
		PlayGCManager.instance().getInfoByHttp(app, 5, null, game);
		awaitAnswer("query 5 -1 no account on this device");
		PlayGCManager.instance().initSDK(app, game);
		awaitAnswer("init 9009");
	}

	// toActivity
	@Test
	public void toActivityShowsThePluginScreenUntilItCloses() throws Exception {
		startGame(7);
		PlayGCManager.instance().toActivity(PlayGCManager.ACTIVITY_RECHARGE_FLAG, new ArrayList<String>(Arrays.asList("a", "b")));
		Intent intent = awaitStartedScreen();
		TextView view = GameHost.openScreen(intent);
		// ACTIVITY_RECHARGE_FLAG shows as 403, and the values list reaches the plug-in unchanged.
		assertEquals("screen 403: [a, b]", view.getText().toString());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((Activity) view.getContext()).isFinishing());
	}
}
