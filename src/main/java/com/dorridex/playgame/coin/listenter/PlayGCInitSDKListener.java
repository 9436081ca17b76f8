/*
 * Callback through which the SDK hands the game its init result code, 9009 on success in the
 * tests.
 */
package com.dorridex.playgame.coin.listenter;

public interface PlayGCInitSDKListener {
	public void onInitRstCode(int code);
}
