/*
 * Example game that starts the SDK with itself as both context and listener. Every callback
 * becomes one text line in answers, e.g. "pay 9021 T1 9027", which the tests then wait for and
 * compare exactly.
 */
package com.dorridex.playgame.coin.example;

import android.app.Activity;
import android.os.Bundle;

import com.dorridex.playgame.coin.listenter.PlayGCInitSDKListener;
import com.dorridex.playgame.coin.listenter.PlayGCLoginListener;
import com.dorridex.playgame.coin.listenter.PlayGCPayListener;
import com.dorridex.playgame.coin.listenter.PlayGCQueryInfoListener;
import com.dorridex.playgame.coin.manager.PlayGCManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: starts the SDK from onCreate and prints every answer it gets.
 */
public class GameActivity extends Activity implements PlayGCInitSDKListener, PlayGCLoginListener,
		PlayGCPayListener, PlayGCQueryInfoListener {
	public final List<String> answers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The second argument is the game acting as the listener.
		PlayGCManager.instance().initSDK(this, this);
	}

	@Override
	public void onInitRstCode(int code) {
		answer("init " + code);
	}

	@Override
	public void onLoginResult(int code, Object msg) {
		answer("login " + code + " " + msg);
	}

	@Override
	public void onPayResult(int code, Object msg, int payChannel) {
		answer("pay " + code + " " + msg + " " + payChannel);
	}

	@Override
	public void onQueryInfoRstCode(int queryType, int code, Object msg) {
		answer("query " + queryType + " " + code + " " + msg);
	}

	/**
	 * Prints each answer and keeps it, so callers can match by list position or by contains.
	 */
	private void answer(String answer) {
		System.out.println("game got: " + answer);
		answers.add(answer);
	}
}
