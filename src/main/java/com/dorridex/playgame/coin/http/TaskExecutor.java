/*
 * A shared fixed pool of three threads runs every task, and extra tasks wait in an unbounded
 * queue.
 */
package com.dorridex.playgame.coin.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor {
	private static ThreadPoolExecutor pool = ( ThreadPoolExecutor ) Executors.newFixedThreadPool(3);
	
	public static void execute( Runnable task ) {
		pool.execute( task );
	}
}
