package com.bellatro.client.android.service;

/**
 * extends FileCache ,add method "execute(Runnable)"
 */
public interface CachingExecutor extends FileCache {

	/**
	 * BaseHttpService runs these tasks on its request thread pool.
	 */
	void execute(Runnable task);
	
}
