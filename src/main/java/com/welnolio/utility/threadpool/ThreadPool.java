package com.welnolio.utility.threadpool;

import com.welnolio.utility.threadpool.utils.logger.LoggerProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A named pool of worker threads fed from a bounded task queue. All counts and the queue are
 * guarded by this pool's monitor, which is also what waiting workers and callers wait on.
 */
public class ThreadPool {

    private static final String MODULE_NAME = "Thread Pool";

    /** assignTask result: the task is queued. */
    public static final long TASK_ASSIGNED = 0;
    /** assignTask result: the queue stayed full for the whole timeout. */
    public static final long TASK_ASSIGN_TIMEOUT = -1;
    /** assignTask result: the caller was interrupted while waiting for room. */
    public static final long TASK_ASSIGN_INTERRUPTED = -2;
    /** assignTask result: the pool is stopped. */
    public static final long POOL_STOPPED = -3;

    private String poolName;
    private int maxPoolSize;
    private int maxTaskQueueSize;
    private LinkedList taskQueue = new LinkedList();
    private List workers = new ArrayList();
    private int taskExecutionCount;
    private int taskWaitCount;
    private int threadNumber;
    private boolean started;
    private boolean stopped;

    public ThreadPool(String poolName, int maxPoolSize, int maxTaskQueueSize) {
        this.poolName = poolName;
        this.maxPoolSize = maxPoolSize;
        this.maxTaskQueueSize = maxTaskQueueSize;
    }

    public synchronized void startPool() {
        started = true;
        addWorkers();
        LoggerProvider.getLogger().infoLog(logMessage("started with " + workers.size() + " threads."));
    }

    /**
     * Queues the task for a pool thread. While the queue is full this waits for room for up to
     * timeout milliseconds.
     * @return TASK_ASSIGNED (0) when queued, otherwise one of the negative results
     */
    public synchronized long assignTask(Runnable task, long timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        while (!stopped && taskQueue.size() >= maxTaskQueueSize) {
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0) {
                LoggerProvider.getLogger().warnLog(logMessage("timeout of " + timeout + " ms occurred while assigning task " + task));
                return TASK_ASSIGN_TIMEOUT;
            }
            taskWaitCount++;
            try {
                wait(remaining);
            } catch (InterruptedException interruptedExp) {
                LoggerProvider.getLogger().warnLog(logMessage("interrupted while assigning task " + task));
                return TASK_ASSIGN_INTERRUPTED;
            } finally {
                taskWaitCount--;
            }
        }
        if (stopped) {
            return POOL_STOPPED;
        }
        taskQueue.addLast(task);
        notifyAll();
        return TASK_ASSIGNED;
    }

    /**
     * No queued task is started after this, and each thread ends once its current task is done.
     */
    public synchronized void stopPool() {
        stopped = true;
        taskQueue.clear();
        notifyAll();
        LoggerProvider.getLogger().infoLog(logMessage("stopped."));
    }

    /**
     * On a running pool, threads are added at once when the size grows; when it shrinks, surplus
     * threads end as they become idle.
     */
    public synchronized void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        if (started) {
            addWorkers();
        }
        notifyAll();
    }

    public synchronized void setMaxTaskQueueSize(int maxTaskQueueSize) {
        this.maxTaskQueueSize = maxTaskQueueSize;
        notifyAll();
    }

    public synchronized int getMaxPoolSize() {
        return maxPoolSize;
    }

    /** Threads the pool has now. */
    public synchronized int getCurrentPoolSize() {
        return workers.size();
    }

    /** Tasks running now. */
    public synchronized int getTaskExecutionCount() {
        return taskExecutionCount;
    }

    /** Tasks waiting in the queue. */
    public synchronized int getTaskQueueSize() {
        return taskQueue.size();
    }

    /** Callers waiting in assignTask for room in the queue. */
    public synchronized int getTaskWaitCount() {
        return taskWaitCount;
    }

    public String getPoolName() {
        return poolName;
    }

    public synchronized String getPoolDesciptionHTML() {
        StringBuffer result = new StringBuffer();
        result.append("Pool name : ").append(poolName);
        result.append("<br>Maximum threads : ").append(maxPoolSize);
        result.append("<br>Current threads : ").append(workers.size());
        result.append("<br>Executing tasks : ").append(taskExecutionCount);
        result.append("<br>Maximum queue size : ").append(maxTaskQueueSize);
        result.append("<br>Queued tasks : ").append(taskQueue.size());
        result.append("<br>Callers waiting for queue : ").append(taskWaitCount);
        return result.toString();
    }

    /**
     * One line per thread: idle, or busy with its task and for how long.
     */
    public synchronized String getThreadDescriptionHTML() {
        StringBuffer result = new StringBuffer();
        long now = System.currentTimeMillis();
        for (int i = 0; i < workers.size(); i++) {
            Worker worker = (Worker) workers.get(i);
            result.append("<br>").append(worker.getName()).append(" : ");
            if (worker.currentTask == null) {
                result.append("idle");
            } else {
                result.append("busy for ").append(now - worker.taskStartTime).append(" ms running ").append(worker.currentTask);
            }
        }
        return result.toString();
    }

    private void addWorkers() {
        while (!stopped && workers.size() < maxPoolSize) {
            Worker worker = new Worker(poolName + "-Thread-" + (++threadNumber));
            workers.add(worker);
            worker.start();
        }
    }

    private String logMessage(String message) {
        return new StringBuffer().append(" [ ").append(MODULE_NAME).append(" ] ").append(poolName).append(" : ").append(message).toString();
    }

    private class Worker extends Thread {

        private Runnable currentTask;
        private long taskStartTime;

        Worker(String name) {
            super(name);
        }

        public void run() {
            while (true) {
                synchronized (ThreadPool.this) {
                    while (!stopped && taskQueue.isEmpty() && workers.size() <= maxPoolSize) {
                        try {
                            ThreadPool.this.wait();
                        } catch (InterruptedException interruptedExp) {
                        }
                    }
                    if (stopped || workers.size() > maxPoolSize) {
                        workers.remove(this);
                        return;
                    }
                    currentTask = (Runnable) taskQueue.removeFirst();
                    taskStartTime = System.currentTimeMillis();
                    taskExecutionCount++;
                    // Wakes callers waiting for room in the queue.
                    ThreadPool.this.notifyAll();
                }
                try {
                    currentTask.run();
                } catch (Throwable taskExp) {
                    LoggerProvider.getLogger().errorLog(logMessage("task " + currentTask + " raised " + taskExp), taskExp);
                } finally {
                    synchronized (ThreadPool.this) {
                        taskExecutionCount--;
                        currentTask = null;
                    }
                }
            }
        }
    }
}
