/*
 * Callback for a query result, tagged with the query type the game asked for.
 */
package com.dorridex.playgame.coin.listenter;

public interface PlayGCQueryInfoListener {
	public void onQueryInfoRstCode(int queryType, int code, Object msg);
}
