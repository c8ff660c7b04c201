/*
 * Stand-in for the KJFrame library's KJAsyncTask: runs work on a background thread pool.
 */
package org.kymjs.kjframe.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJAsyncTask {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
