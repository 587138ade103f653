/*
 * Runs tasks on one shared pool of four threads; extra tasks wait in the pool's queue until a
 * thread is free.
 */
package com.solteto.tianfengkezhan.bsutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
