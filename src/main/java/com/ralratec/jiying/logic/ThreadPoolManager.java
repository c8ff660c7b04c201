/*
 * Process-wide singleton around a fixed pool of three worker threads; tasks added while all three
 * are busy wait in the queue until a thread frees up.
 */
package com.ralratec.jiying.logic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService service = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
