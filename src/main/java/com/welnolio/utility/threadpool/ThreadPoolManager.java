package com.welnolio.utility.threadpool;

import java.util.Hashtable;

/**
 * Keeps the thread pools by name.
 */
public class ThreadPoolManager {

    private static Hashtable threadPools = new Hashtable();

    /**
     * Makes a new pool under this name, replacing any pool held under it. The pool runs no task
     * until it is started.
     */
    public static ThreadPool createNewThreadPool(String poolName, int maxPoolSize, int maxTaskQueueSize) {
        ThreadPool threadPool = new ThreadPool(poolName, maxPoolSize, maxTaskQueueSize);
        threadPools.put(poolName, threadPool);
        return threadPool;
    }

    /**
     * @return the pool, or null when none exists under this name
     */
    public static ThreadPool getThreadPool(String poolName) {
        return (ThreadPool) threadPools.get(poolName);
    }

    /**
     * Stops the pool and forgets it.
     */
    public static void stopThreadPool(String poolName) {
        ThreadPool threadPool = (ThreadPool) threadPools.remove(poolName);
        if (threadPool != null) {
            threadPool.stopPool();
        }
    }
}
