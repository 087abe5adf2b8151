/*
 * Tests a pool registered under the name "Test" through ThreadPoolManager: what happens when
 * assignment runs past a full queue (timeout and interruption), the cap on concurrent tasks,
 * recovery from a throwing task, and what stopping does to queued work. Each test builds its pool
 * with startPool and the After hook stops it by name. The blocking helper's release and ran
 * latches let a test pin tasks in the worker or queue and then count which of them really ran.
 */
package com.welnolio.utility.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class ThreadPoolTest {

    /**
     * Set by each test and read by awaitExecuting and by the anonymous caller thread.
     */
    private ThreadPool pool;

    /**
     * Stops the pool by name after every test, including one that fails partway.
     */
    @After
    public void stopPool() {
        ThreadPoolManager.stopThreadPool("Test");
    }

    @Test
    public void assignPastAFullQueueTimesOutOrIsInterrupted() throws Exception {
        // One worker and a queue of one: the first task holds the worker, the second fills the
        // queue, so a third must wait.
        pool = startPool(1, 1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(2);
        assertEquals(0L, pool.assignTask(blocking(release, ran), 1000));
        // Waits until the worker has taken the first task; otherwise the second could still find
        // the queue occupied.
        awaitExecuting(1);
        assertEquals(0L, pool.assignTask(blocking(release, ran), 1000));
        assertEquals(1, pool.getTaskQueueSize());

        long start = System.currentTimeMillis();
        assertTrue(pool.assignTask(blocking(release, ran), 200) != 0L);
        // The bound of 190 rather than 200 leaves room for clock granularity.
        assertTrue(System.currentTimeMillis() - start >= 190);

        // An array lets the anonymous thread hand its result back, since captured locals cannot be
        // reassigned.
        final long[] interruptedResult = new long[1];
        Thread caller = new Thread() {
            public void run() {
                interruptedResult[0] = pool.assignTask(blocking(release, ran), 60000);
            }
        };
        caller.start();
        // Polls until the caller is counted as waiting, so the interrupt lands during the wait and
        // not before assignTask.
        while (pool.getTaskWaitCount() == 0) {
            Thread.sleep(5);
        }
        caller.interrupt();
        caller.join(5000);
        assertTrue(interruptedResult[0] != 0L);
        assertEquals(0, pool.getTaskWaitCount());

        // Only the two accepted tasks can count down ran, so its count of 2 matches them.
        release.countDown();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void runsAtMostMaxPoolSizeTasksAtOnce() throws Exception {
        pool = startPool(2, 10);
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger mostRunning = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(6);
        // Six 30 ms tasks fit the queue of 10; the cap of 2 workers must hold mostRunning at 2.
        for (int i = 0; i < 6; i++) {
            assertEquals(0L, pool.assignTask(new Runnable() {
                public void run() {
                    int now = running.incrementAndGet();
                    if (now > mostRunning.get()) {
                        mostRunning.set(now);
                    }
                    sleep(30);
                    running.decrementAndGet();
                    done.countDown();
                }
            }, 1000));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, mostRunning.get());
        // Both workers remain after all tasks finish.
        assertEquals(2, pool.getCurrentPoolSize());
    }

    @Test
    public void aThrowingTaskLeavesThePoolWorking() throws Exception {
        pool = startPool(1, 5);
        pool.assignTask(new Runnable() {
            public void run() {
                throw new IllegalStateException("task failed");
            }
        }, 1000);
        CountDownLatch ran = new CountDownLatch(1);
        // A latch of count 0 lets this task run straight through.
        pool.assignTask(blocking(new CountDownLatch(0), ran), 1000);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(1, pool.getCurrentPoolSize());
    }

    @Test
    public void aStoppedPoolStartsNoQueuedTask() throws Exception {
        pool = startPool(1, 5);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(2);
        pool.assignTask(blocking(release, ran), 1000);
        awaitExecuting(1);
        pool.assignTask(blocking(release, ran), 1000);

        // Stops while one task runs and one waits in the queue.
        ThreadPoolManager.stopThreadPool("Test");
        release.countDown();
        while (pool.getCurrentPoolSize() > 0) {
            Thread.sleep(5);
        }
        // A remaining count of 1 shows only the running task finished; the queued one never
        // started.
        assertEquals(1, ran.getCount());
        assertTrue(pool.assignTask(blocking(release, ran), 1000) != 0L);
        assertEquals(null, ThreadPoolManager.getThreadPool("Test"));
    }

    private static ThreadPool startPool(int maxPoolSize, int maxTaskQueueSize) {
        ThreadPool threadPool = ThreadPoolManager.createNewThreadPool("Test", maxPoolSize, maxTaskQueueSize);
        threadPool.startPool();
        return threadPool;
    }

    private void awaitExecuting(int count) throws InterruptedException {
        while (pool.getTaskExecutionCount() != count) {
            Thread.sleep(5);
        }
    }

    /**
     * Swallows interruption and still counts down ran, so an interrupted task counts as having
     * run.
     */
    private static Runnable blocking(final CountDownLatch release, final CountDownLatch ran) {
        return new Runnable() {
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException exp) {
                }
                ran.countDown();
            }
        };
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exp) {
        }
    }
}
