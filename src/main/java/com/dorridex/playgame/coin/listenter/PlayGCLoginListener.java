/*
 * Callback for a login result, given as a code plus a message object.
 */
package com.dorridex.playgame.coin.listenter;

public interface PlayGCLoginListener {
	public void onLoginResult(int code, Object msg);
}
