/*
 * Exercises AgentService end to end with test managers and workers. It covers whole runs and their
 * totals, the default providers (watched through a captured log4j appender), and stopping the
 * whole service or one run by run name, schedule id or run id. It also covers reports and pool
 * monitoring during a run, tuning a running service, retries while the agent queue is full,
 * external properties, a status-only setup, and refusal of bad or repeated starts. Gated cases
 * hold entity tasks on a CountDownLatch so reports see runs in progress, and they open the gate in
 * finally blocks so the runs can end.
 */
package com.welnolio.utility.agentframework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.data.AgentMasterEntityRunState;
import com.welnolio.utility.agentframework.data.AgentRunState;
import com.welnolio.utility.agentframework.data.AgentServiceSummaryData;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.logger.DefaultXMLLogger;
import com.welnolio.utility.threadpool.ThreadPool;
import com.welnolio.utility.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class AgentServiceTest extends AgentServiceTestSupport {

    /**
     * These are the exact stop reasons expected in completed details for a finished run and for a
     * stopped run.
     */
    private static final String COMPLETED = "Agent execution completed.";
    private static final String STOP_REQUESTED = "Stop request received.";

    @Test
    public void runsSchedulesEndToEnd() {
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker first = schedule(manager, "S1");
        TestAgentWorker second = schedule(manager, "S2");
        TestAgentWorker[] workers = { first, second };
        for (int i = 0; i < workers.length; i++) {
            // Each schedule has 5 masters of 7 entities, and every task sleeps 200 ms.
            workers[i].masterEntities = 5;
            workers[i].entitiesPerMaster = 7;
            workers[i].taskMillis = 200;
        }
        long start = System.currentTimeMillis();
        startService(manager);
        await(first.completed);
        await(second.completed);
        // Three rounds of two master chunks, each two masters of two rounds of 200 ms chunks.
        assertTrue(System.currentTimeMillis() - start < 5000);

        for (int i = 0; i < workers.length; i++) {
            AgentRunDetails details = workers[i].completedDetails;
            // The run id is "RUN-" followed by the schedule id.
            assertEquals("RUN-S" + (i + 1), details.getAgentRunId());
            assertEquals("S" + (i + 1), details.getAgentScheduleId());
            assertEquals(COMPLETED, details.getExecutionStopReason());
            assertFalse(details.isError());
            assertNotNull(details.getExecutionStopDate());
            assertEquals(5, details.getTotalMasterEntitiesProcessed());
            assertEquals(5, details.getTotalSuccessfulMasterEntities());
            // 5 masters of 7 entities each gives 35.
            assertEquals(35, details.getTotalEntitiesProcessed());
            // Per master three chunks of two and one of one, each reporting one failure.
            assertEquals(15, details.getTotalSuccessfulEntities());
            assertEquals(20, details.getTotalFailedEntities());
            assertTrue(details.getMasterEntityDescription().contains("M1~Master1:Success="));
            assertTrue(details.getMasterEntityDescription().contains("M5~Master5:Success="));
            // Post-processing runs exactly once per run.
            assertEquals(1, workers[i].postProcessCalls.get());
        }
    }

    @Test
    public void runsTheShippedSamples() {
        // The appender is called from pool threads, so the list is synchronized, and count locks
        // it while iterating.
        final List messages = Collections.synchronizedList(new ArrayList());
        AppenderSkeleton capture = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        // The capture sees only messages logged through the logger named after DefaultXMLLogger.
        Logger logger = Logger.getLogger(DefaultXMLLogger.class.getName());
        logger.addAppender(capture);
        try {
            assertEquals(0L, AgentService.startDefaultService().getResponseCode());
            long deadline = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds until at least three runs have reported completion.
            while (count(messages, "Agent run completed notification received") < 3 && System.currentTimeMillis() < deadline) {
                sleep(20);
            }
            assertEquals(AgentService.RUNNING, AgentService.getCurrentState());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the service running for
            // later tests.
            stopServiceAndWait();
            logger.removeAppender(capture);
        }
        int completedRuns = count(messages, "Agent run completed notification received");
        assertTrue(completedRuns >= 3);
        // Every run took the null run data branch, which ends it with -1010.
        assertEquals(completedRuns, count(messages, "Agent run environment list received is null."));
    }

    @Test
    public void stopsTheServiceDuringActiveRuns() {
        TestAgentManager manager = new TestAgentManager();
        // One latch holds both workers' tasks, so both runs are still active when the stop
        // arrives.
        CountDownLatch gate = new CountDownLatch(1);
        TestAgentWorker first = schedule(manager, "S1");
        TestAgentWorker second = schedule(manager, "S2");
        first.gate = gate;
        second.gate = gate;
        startService(manager);
        await(first.taskStarted);
        await(second.taskStarted);

        long stopStart = System.currentTimeMillis();
        AgentService.getCurrentService().stopService();
        // The gate opens only after the stop request, so the tasks return into runs that are
        // already stopping.
        gate.countDown();
        awaitState(AgentService.STOPPED);
        assertTrue(System.currentTimeMillis() - stopStart < 5000);

        assertStopped(first);
        assertStopped(second);
        // A stopped run skips post-processing.
        assertEquals(0, first.postProcessCalls.get());
        // Stopping the service removes its pools from ThreadPoolManager.
        assertNull(ThreadPoolManager.getThreadPool("Agent"));
        assertNull(ThreadPoolManager.getThreadPool("Entity"));

        // A fresh start after a full stop runs new schedules normally.
        TestAgentManager restarted = new TestAgentManager();
        TestAgentWorker third = schedule(restarted, "S3");
        startService(restarted);
        await(third.completed);
        assertEquals(COMPLETED, third.completedDetails.getExecutionStopReason());
    }

    @Test
    public void stopsOneRunAtATime() {
        // Three concurrent agents let all three runs be active at once.
        AgentService.setMaximumConcurrentAgents(3);
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker[] workers = new TestAgentWorker[3];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = schedule(manager, "S" + (i + 1));
            workers[i].masterEntities = 1;
            workers[i].entitiesPerMaster = 2;
            workers[i].gate = new CountDownLatch(1);
        }
        startService(manager);
        for (int i = 0; i < workers.length; i++) {
            await(workers[i].taskStarted);
        }
        AgentService service = AgentService.getCurrentService();

        // Unknown names and ids return false and stop nothing.
        assertFalse(service.stopAgentRun("RUN_MANAGER for ( S9 )"));
        assertFalse(service.stopAgentSchedule("S9"));
        assertFalse(service.stopScheduleByAgentRunId("RUN-S9"));

        assertTrue(service.stopAgentRun("RUN_MANAGER for ( S1 )"));
        workers[0].gate.countDown();
        assertStopped(workers[0]);
        // S2 has not completed yet, which shows that only the named run was stopped.
        assertEquals(1, workers[1].completed.getCount());

        assertTrue(service.stopAgentSchedule("S2"));
        workers[1].gate.countDown();
        assertStopped(workers[1]);
        assertEquals(1, workers[2].completed.getCount());

        assertTrue(service.stopScheduleByAgentRunId("RUN-S3"));
        workers[2].gate.countDown();
        assertStopped(workers[2]);
        // Stopping single runs leaves the service itself running.
        assertEquals(AgentService.RUNNING, AgentService.getCurrentState());
    }

    @Test
    public void reportsAnActiveRun() {
        TestAgentWorker worker = startGatedRun();
        AgentService service = AgentService.getCurrentService();
        try {
            assertEquals("Agent Service is running.", AgentService.getCurrentStateDescription());
            String details = service.getAgentRunManagerDetails();
            // The expected figures follow from pools of 2, 4 and 8 threads with 1, 2 and 4 of them
            // busy: the free counts are 2 - 1 = 1, 4 - 2 = 2 and 8 - 4 = 4.
            assertTrue(details.contains("Concurrency Limit     :  2"));
            assertTrue(details.contains("MASTER ENTITY MANAGER"));
            assertTrue(details.contains("Master entities to be processed      : 2 - [M1~Master1, M2~Master2]"));

            Hashtable managerDetails = service.getAgentManagerDetails();
            // The key is the run's name, and its value is an HTML block that starts with a
            // numbered bold header.
            assertTrue(((String) managerDetails.get("RUN_MANAGER for ( S1 )")).startsWith("<br><br><b>1. RUN_MANAGER for ( S1 )</b>"));

            Collection states = service.getAgentRunStates();
            assertEquals(1, states.size());
            AgentRunState runState = (AgentRunState) states.iterator().next();
            assertEquals("RUN_MANAGER for ( S1 )", runState.getAgentRunName());
            assertEquals(3, runState.getTotalEntitiesToBeProcessed());
            assertEquals(2, runState.getMasterEntityStateList().size());
            AgentMasterEntityRunState masterState = (AgentMasterEntityRunState) runState.getMasterEntityStateList().get(0);
            assertEquals(2, masterState.getEntityRunStateList().size());

            AgentServiceSummaryData summary = service.getAgentServiceSummary();
            assertEquals(2, summary.getTotalAgentRuns());
            assertEquals(1, summary.getActiveAgentRuns());
            assertEquals(2, summary.getActiveMasterEntiyAgentRuns());
            assertEquals(4, summary.getActiveEntityAgentRuns());

            Hashtable pools = service.getAgentServiceThreadPools();
            assertTrue(((String) pools.get("MasterEntity")).startsWith("Pool name : MasterEntity"));
            // Three pools in all: Agent, MasterEntity and Entity.
            assertEquals(3, pools.size());

            assertEquals(8, AgentService.getTotalAgentEntityRunManagers());
            assertEquals(1, AgentService.getFreeAgentRunManagers());
            assertEquals(2, AgentService.getFreeAgentMasterEntityRunManagers());
            assertEquals(4, AgentService.getFreeAgentEntityRunManagers());
        } finally {
            // The gate is opened even when an assertion fails, so the run can finish and the final
            // await returns.
            worker.gate.countDown();
        }
        await(worker.completed);
    }

    @Test
    public void monitorsThePoolThreads() {
        TestAgentWorker worker = startGatedRun();
        try {
            // Builds the monitor descriptions now instead of waiting for the periodic check; the
            // expected text follows ThreadMonitorManager's layout.
            AgentService.doThreadMonitoring();
            String description = AgentService.getMonitorDescription();
            assertTrue(description.contains("<b>Agent</b>"));
            assertTrue(description.contains("<b>MasterEntity</b>"));
            assertTrue(description.contains("Agent-Thread-"));
            assertTrue(description.contains("running RUN_MANAGER for ( S1 )"));
            assertTrue(description.contains("running ENTITY MANAGER"));
            assertTrue(description.contains(" : idle"));
            String shortDescription = AgentService.getShortMonitorDescription();
            // The run manager occupies one of the 2 Agent threads, and the four gated entity
            // chunks occupy 4 of the 8 Entity threads.
            assertTrue(shortDescription.contains("Agent : threads 2/2, busy 1, queued 0"));
            assertTrue(shortDescription.contains("MasterEntity : threads 4/4, busy 2"));
            assertTrue(shortDescription.contains("Entity : threads 8/8, busy 4"));
        } finally {
            worker.gate.countDown();
        }
    }

    @Test
    public void tunesARunningService() {
        TestAgentManager manager = new TestAgentManager();
        startService(manager);

        // The sizes change on a running service; the pool sizes are polled because ThreadPool ends
        // surplus threads only as they become idle.
        AgentService.setMaximumConcurrentEntities(3);
        AgentService.setMaximumConcurrentMasterEntities(6);
        ThreadPool entityPool = ThreadPoolManager.getThreadPool("Entity");
        assertEquals(3, entityPool.getMaxPoolSize());
        assertTrue(entityPool.getPoolDesciptionHTML().contains("Maximum queue size : 5"));
        awaitPoolSize(entityPool, 3);
        awaitPoolSize(ThreadPoolManager.getThreadPool("MasterEntity"), 6);

        // A long sleep, then a short one set while the service sleeps: the new schedule runs at once.
        int requests = manager.scheduleRequests.get();
        // After the long sleep is set, the loop waits until the service has asked for schedules
        // again, and the short pause lets it enter that sleep.
        AgentService.setServiceSleepTime(60000);
        while (manager.scheduleRequests.get() <= requests) {
            sleep(5);
        }
        sleep(100);
        TestAgentWorker worker = schedule(manager, "S1");
        long start = System.currentTimeMillis();
        // The shorter sleep must wake the sleeping service; finishing in under 10 seconds shows it
        // did not wait the full 60.
        AgentService.setServiceSleepTime(50);
        await(worker.completed);
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void retriesARunWhileTheAgentQueueIsFull() {
        // One thread and a queue of three: the fifth run waits for room, retrying every 50 ms.
        AgentService.setMaximumConcurrentAgents(1);
        // A 50 ms task timeout makes a blocked run give up quickly and retry.
        AgentService.setAgentTaskTimeOut(50);
        // The retry counter is cumulative, so the test only requires it to grow.
        long retries = AgentService.getAgentTaskRetry();
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker[] workers = new TestAgentWorker[5];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = schedule(manager, "S" + (i + 1));
            workers[i].masterEntities = 1;
            workers[i].entitiesPerMaster = 1;
            // 100 ms tasks keep the single agent thread busy long enough for the queue to fill.
            workers[i].taskMillis = 100;
        }
        startService(manager);
        for (int i = 0; i < workers.length; i++) {
            await(workers[i].completed);
            assertEquals(COMPLETED, workers[i].completedDetails.getExecutionStopReason());
        }
        assertTrue(AgentService.getAgentTaskRetry() > retries);
    }

    @Test
    public void handsExternalPropertiesToManagerAndWorker() {
        Hashtable properties = new Hashtable();
        properties.put("java.naming.provider.url", "localhost:1099");
        // Properties set before the start reach both the manager and the worker.
        AgentService.setExternalProperties(properties);
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker worker = schedule(manager, "S1");
        startService(manager);
        await(worker.completed);
        assertEquals("localhost:1099", manager.getExternalProperties().get("java.naming.provider.url"));
        assertEquals("localhost:1099", worker.getExternalProperties().get("java.naming.provider.url"));
    }

    @Test
    public void reportsStatusWithoutRunning() {
        // The state is saved to show that the status-only setup leaves it unchanged.
        int state = AgentService.getCurrentState();
        TestAgentManager manager = new TestAgentManager();
        manager.serviceStatus = false;
        AgentService.initAgentStatusService(new TestAgentManagerProvider(manager), new TestAgentWorkerProvider());
        assertFalse(AgentService.getCurrentService().getAgentServiceStatus());
        // The status is asked for at call time, not cached at setup, so flipping the flag changes
        // the next answer.
        manager.serviceStatus = true;
        assertTrue(AgentService.getStaticAgentServiceStatus());
        assertEquals(state, AgentService.getCurrentState());
        // The status-only setup creates no pools.
        assertNull(ThreadPoolManager.getThreadPool("Agent"));
    }

    @Test
    public void refusesABadOrSecondStart() {
        // A missing provider gives code -2 and names the missing value.
        AgentResultObject result = AgentService.startService(null, new TestAgentWorkerProvider());
        assertEquals(-2L, result.getResponseCode());
        assertEquals("Required value missing for Agent Manager Provider.", result.getErrorObject().getErrorMessage());
        result = AgentService.startService(new TestAgentManagerProvider(), null);
        assertEquals(-2L, result.getErrorObject().getErrorCode());
        assertTrue(result.getErrorObject().getErrorMessage().startsWith("Required value missing for Agent W"));

        // A second start at once, before the service thread has run, is refused too.
        assertEquals(0L, AgentService.startService(new TestAgentManagerProvider(), new TestAgentWorkerProvider()).getResponseCode());
        assertEquals(-1000L, AgentService.startService(new TestAgentManagerProvider(), new TestAgentWorkerProvider()).getResponseCode());
        awaitState(AgentService.RUNNING);
        result = AgentService.startService(new TestAgentManagerProvider(), new TestAgentWorkerProvider());
        assertEquals(-1000L, result.getResponseCode());
        // The refusal reason embeds the current state description.
        assertEquals("Could not start the service. - Reason Agent Service is running.", result.getErrorObject().getErrorMessage());
    }

    /** One run of two master-entity chunks, whose four entity chunks wait on the worker's gate. */
    private TestAgentWorker startGatedRun() {
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker worker = schedule(manager, "S1");
        worker.gate = new CountDownLatch(1);
        startService(manager);
        // Polls until four chunk sizes are recorded, meaning all four entity chunks have started
        // and are blocked on the gate.
        long deadline = System.currentTimeMillis() + 20000;
        while (worker.chunkSizes.size() < 4 && System.currentTimeMillis() < deadline) {
            sleep(10);
        }
        assertEquals(4, worker.chunkSizes.size());
        return worker;
    }

    /**
     * A stopped run has the stop reason, the stop-requested flag and the error flag all set.
     */
    private static void assertStopped(TestAgentWorker worker) {
        await(worker.completed);
        assertEquals(STOP_REQUESTED, worker.completedDetails.getExecutionStopReason());
        assertTrue(worker.completedDetails.isStopRequsted());
        assertTrue(worker.completedDetails.isError());
    }

    private static void awaitPoolSize(ThreadPool pool, int size) {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds, because threads join or leave the pool asynchronously.
        while (pool.getCurrentPoolSize() != size && System.currentTimeMillis() < deadline) {
            sleep(10);
        }
        assertEquals(size, pool.getCurrentPoolSize());
    }

    private static int count(List messages, String text) {
        int result = 0;
        // Iterating a Collections.synchronizedList needs its lock held; String.valueOf turns a
        // null message into "null" rather than throwing.
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                if (String.valueOf(messages.get(i)).contains(text)) {
                    result++;
                }
            }
        }
        return result;
    }
}
