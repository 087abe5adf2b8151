/*
 * Collects snapshots of registered ThreadPool objects into two HTML strings: a long one with each
 * pool's figures and threads, and a short one with one summary line per pool. A snapshot is built
 * by doOnDemandMonitoring, either on request or from a daemon thread that startMonitoring creates
 * and that repeats every minute. The single instance is created eagerly and shared. Every method
 * that reads or writes the pool list or the strings synchronizes on that instance, so a reader
 * always gets the last finished snapshot. stopMonitoring interrupts the thread, forgets the pools
 * and resets both strings to the no-check message.
 */
package com.welnolio.utility.threadpool.monitor;

import com.welnolio.utility.threadpool.ThreadPool;
import com.welnolio.utility.threadpool.utils.logger.LoggerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the registered thread pools now and then, and keeps the last check as HTML for the
 * management console.
 */
public class ThreadMonitorManager {

    private static final String MODULE_NAME = "Thread Monitor";
    private static final String NO_CHECK_MSG = "No thread monitoring done yet.";

    /** Time in milliseconds between two checks of the monitoring thread. */
    private static final long MONITOR_INTERVAL = 60 * 1000;

    /**
     * Created when the class loads; with the constructor private, getInstance always returns this
     * one object.
     */
    private static ThreadMonitorManager instance = new ThreadMonitorManager();

    private List monitorables = new ArrayList();
    private Thread monitorThread;
    /**
     * Both descriptions hold NO_CHECK_MSG until the first check, and again after stopMonitoring.
     */
    private String monitorDescription = NO_CHECK_MSG;
    private String shortMonitorDescription = NO_CHECK_MSG;

    private ThreadMonitorManager() {
    }

    public static ThreadMonitorManager getInstance() {
        return instance;
    }

    public synchronized void addMonitorable(ThreadPool threadPool) {
        // The list allows duplicates, so a pool added twice appears twice in each description.
        monitorables.add(threadPool);
    }

    /**
     * Starts a daemon thread that checks the pools at once and then every MONITOR_INTERVAL.
     */
    public synchronized void startMonitoring() {
        // Each call builds a new thread and keeps only the newest one in monitorThread, which is
        // the one stopMonitoring interrupts.
        monitorThread = new Thread(new Runnable() {
            public void run() {
                // The flag test catches an interrupt that arrives during a check; an interrupt
                // during the sleep instead ends the loop through the catch below.
                while (!Thread.currentThread().isInterrupted()) {
                    // The first check runs at once, before the first sleep.
                    doOnDemandMonitoring();
                    try {
                        Thread.sleep(MONITOR_INTERVAL);
                    } catch (InterruptedException interruptedExp) {
                        return;
                    }
                }
            }
        }, "ThreadMonitor");
        // As a daemon thread it does not keep the JVM alive once the other threads have ended.
        monitorThread.setDaemon(true);
        monitorThread.start();
        LoggerProvider.getLogger().infoLog(logMessage("Thread monitoring started."));
    }

    /**
     * Ends the monitoring thread and forgets the pools and the last check.
     */
    public synchronized void stopMonitoring() {
        // monitorThread is null when monitoring was never started or was already stopped, so a
        // repeated stop only clears and resets.
        if (monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
        // After this a restart monitors nothing until pools are added again.
        monitorables.clear();
        monitorDescription = NO_CHECK_MSG;
        shortMonitorDescription = NO_CHECK_MSG;
        LoggerProvider.getLogger().infoLog(logMessage("Thread monitoring stopped."));
    }

    public synchronized void doOnDemandMonitoring() {
        StringBuffer description = new StringBuffer();
        StringBuffer shortDescription = new StringBuffer();
        // Each pool getter takes that pool's own lock separately, so the figures in one summary
        // line can come from slightly different moments.
        for (int i = 0; i < monitorables.size(); i++) {
            ThreadPool threadPool = (ThreadPool) monitorables.get(i);
            description.append("<br><b>").append(threadPool.getPoolName()).append("</b><br>")
                    .append(threadPool.getPoolDesciptionHTML())
                    .append(threadPool.getThreadDescriptionHTML()).append("<br>");
            // For a pool named Agent with 2 of 2 threads, one of them busy, this adds "Agent :
            // threads 2/2, busy 1, queued 0, waiting 0<br>".
            shortDescription.append(threadPool.getPoolName())
                    .append(" : threads ").append(threadPool.getCurrentPoolSize()).append("/").append(threadPool.getMaxPoolSize())
                    .append(", busy ").append(threadPool.getTaskExecutionCount())
                    .append(", queued ").append(threadPool.getTaskQueueSize())
                    .append(", waiting ").append(threadPool.getTaskWaitCount()).append("<br>");
        }
        // Both strings are swapped in only after they are fully built, and under this lock, so the
        // getters never see a half-built snapshot. With no pools both become empty strings, not
        // NO_CHECK_MSG.
        monitorDescription = description.toString();
        shortMonitorDescription = shortDescription.toString();
        LoggerProvider.getLogger().debugLog(logMessage(shortMonitorDescription));
    }

    public synchronized String getMonitorDescription() {
        return monitorDescription;
    }

    public synchronized String getShortMonitorDescription() {
        return shortMonitorDescription;
    }

    private static String logMessage(String message) {
        return new StringBuffer().append(" [ ").append(MODULE_NAME).append(" ] ").append(message).toString();
    }
}
