/*
 * Callback for a pay result: code, message and pay channel number, e.g. 9021 T1 9027.
 */
package com.dorridex.playgame.coin.listenter;

public interface PlayGCPayListener {
	public void onPayResult(int code, Object msg, int payChannel);
}
