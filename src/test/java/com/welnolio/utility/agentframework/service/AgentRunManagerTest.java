/*
 * Drives agent runs through the service, one schedule per case. The schedule helper returns the
 * TestAgentWorker that is later found under the same schedule id in
 * TestAgentWorkerProvider.workers, and its fields set how each stage behaves. Each assertion first
 * waits on the worker's completed latch and only then reads the run details handed to it. The last
 * case builds the three run managers directly and runs each one on the test thread, without the
 * service.
 */
package com.welnolio.utility.agentframework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.DefaultAgentSchedule;
import com.welnolio.utility.agentframework.entities.DefaultAgentRunEntity;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The stages of a run and the chunking rules, each schedule run through the service with its own
 * worker.
 */
public class AgentRunManagerTest extends AgentServiceTestSupport {

    @Test
    public void eachFailedStageEndsTheRunWithItsReason() {
        // Six schedules each fail at one stage: creating run details (returning null, throwing, or
        // returning a bare result), the pre-run step (throwing or returning an error), or an empty
        // master entity list.
        TestAgentManager manager = new TestAgentManager();
        schedule(manager, "C1").createMode = "null";
        schedule(manager, "C2").createMode = "throw";
        schedule(manager, "C3").createMode = "bare";
        schedule(manager, "P1").preMode = "throw";
        schedule(manager, "P2").preMode = "error";
        schedule(manager, "Z").masterEntities = 0;
        startService(manager);

        // These reasons are compared as exact text, including the double space inside the message.
        assertEquals("Could not create agent run details  - NULL response received.", failedReason("C1"));
        assertEquals("Could not create agent run details  - Runtime Exception raised - java.lang.IllegalStateException: no run details", failedReason("C2"));
        // A bare failing result carries no error text, so the reason is only its response code,
        // here -1.
        assertEquals("Response [ -1 ]", failedReason("C3"));
        assertEquals("Error while performing PRE AGENT RUN process. - Runtime Exception raised - java.lang.IllegalStateException: pre failed", failedReason("P1"));
        assertEquals("worker refused the run", failedReason("P2"));
        // Only the prefix is checked, because this reason has more text after it.
        assertTrue(failedReason("Z").startsWith("The master entity list received is either null or is of zero size."));
        // A run refused at the pre-run step never reaches post-processing.
        assertEquals(0, worker("P2").postProcessCalls.get());
        // Even when creating the run details returned null, the worker still receives completed
        // details that carry the schedule id.
        assertEquals("C1", worker("C1").completedDetails.getAgentScheduleId());
    }

    @Test
    public void masterEntitiesWithoutEntitiesOrDataAreCountedApart() {
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker worker = schedule(manager, "S1");
        // Of the four masters, M1 has an empty entity list and still counts as a success with 0
        // entities, while M2 (null run data) and M3 (throwing entity fetch) count as failed, which
        // gives 2 successes and 2 failures.
        worker.masterEntities = 4;
        worker.emptyEntityMasters.add("M1");
        worker.nullDataMasters.add("M2");
        // M3 comes first in its chunk, so no earlier entity list is left over.
        worker.throwEntityMasters.add("M3");
        startService(manager);
        await(worker.completed);

        AgentRunDetails details = worker.completedDetails;
        assertEquals("Agent execution completed.", details.getExecutionStopReason());
        assertEquals(2, details.getTotalSuccessfulMasterEntities());
        assertEquals(2, details.getTotalFailedMasterEntities());
        assertEquals(4, details.getTotalEntitiesProcessed());
        String description = details.getMasterEntityDescription();
        assertTrue(description.contains("M1~Master1:Success=0"));
        assertTrue(description.contains("M2~Master2:Failed=Error getting agent master entity run parameter list."));
        // The failure text ends with the exception's toString after "Reason is - Runtime Exception
        // raised - ".
        assertTrue(description.contains("M3~Master3:Failed=Error getting agent run entities, Reason is - Runtime Exception raised - java.lang.IllegalStateException: no entities"));
    }

    @Test
    public void aFailingTaskOrDetailUpdateStillEndsTheRun() {
        TestAgentManager manager = new TestAgentManager();
        TestAgentWorker nullTask = schedule(manager, "TN");
        // Whether the task is null or throws, each of the three entities in the single master
        // counts as failed and none as successful.
        nullTask.taskMode = "null";
        TestAgentWorker throwingTask = schedule(manager, "TT");
        throwingTask.taskMode = "throw";
        TestAgentWorker[] workers = { nullTask, throwingTask };
        for (int i = 0; i < workers.length; i++) {
            workers[i].masterEntities = 1;
            workers[i].entitiesPerMaster = 3;
        }
        // Only the run's first detail update succeeds; each master entity's later one throws.
        AgentService.setUpdateScheduleDelay(0);
        TestAgentWorker failedUpdates = schedule(manager, "U");
        // Failing detail updates do not mark the masters as failed: the run still completes and
        // counts its masters as successful.
        failedUpdates.failLaterUpdates = true;
        startService(manager);

        for (int i = 0; i < workers.length; i++) {
            await(workers[i].completed);
            assertEquals(0, workers[i].completedDetails.getTotalSuccessfulEntities());
            assertEquals(3, workers[i].completedDetails.getTotalFailedEntities());
        }
        await(failedUpdates.completed);
        assertEquals("Agent execution completed.", failedUpdates.completedDetails.getExecutionStopReason());
        assertEquals(3, failedUpdates.completedDetails.getTotalSuccessfulMasterEntities());
    }

    @Test
    public void chunksFollowTheOverruleAndTheLimits() {
        TestAgentManager manager = new TestAgentManager();
        // Master entities: the preferred size, or size / concurrency limit kept within 1 and the limit.
        TestAgentWorker preferredMasters = masterChunking(manager, "MP", 5, false, 2);
        TestAgentWorker limitedMasters = masterChunking(manager, "ML", 10, true, 2);
        TestAgentWorker smallMasters = masterChunking(manager, "MS", 3, true, 4);
        // Entities: the same, but a size under 1 becomes half the preferred size, at least 1.
        TestAgentWorker preferredEntities = entityChunking(manager, "EP", 5, false, 2, 1);
        TestAgentWorker limitedEntities = entityChunking(manager, "EL", 10, true, 2, 1);
        TestAgentWorker smallEntities = entityChunking(manager, "ES", 3, true, 4, 5);
        TestAgentWorker tinyEntities = entityChunking(manager, "ET", 3, true, 4, 1);
        startService(manager);

        assertEquals(3, masterChunks(preferredMasters));
        assertEquals(4, masterChunks(limitedMasters));
        assertEquals(3, masterChunks(smallMasters));
        assertEquals(Arrays.asList(new Integer[] { 1, 2, 2 }), chunkSizes(preferredEntities));
        assertEquals(Arrays.asList(new Integer[] { 1, 3, 3, 3 }), chunkSizes(limitedEntities));
        assertEquals(Arrays.asList(new Integer[] { 1, 2 }), chunkSizes(smallEntities));
        assertEquals(Arrays.asList(new Integer[] { 1, 1, 1 }), chunkSizes(tinyEntities));
    }

    @Test
    public void aRunIsStoppedBeforeItsStoppedEventAndStaysStopped() {
        // createMode "null" makes the run manager stop right after it starts; the entity manager
        // gets one entity and the master manager an empty list.
        TestAgentWorker worker = new TestAgentWorker();
        worker.agentSchedule = new DefaultAgentSchedule("S1", "SCH_S1");
        worker.createMode = "null";
        final List statesSeen = new ArrayList();
        IAgentRunListener listener = new IAgentRunListener() {
            public void agentRunStarted(IAgentRunManager agentRun) {
            }

            public void agentRunStopped(IAgentRunManager agentRun) {
                // The state is recorded inside the stopped event, so the assertion shows that a
                // run is already STOPPED when the event fires.
                statesSeen.add(Integer.valueOf(agentRun.getCurrentAgentRunState()));
            }
        };
        List entities = new ArrayList();
        entities.add(new DefaultAgentRunEntity("E1"));
        BaseAgentRunManager[] managers = {
                new AgentRunEntityManager(worker, listener, entities, null, null, new AgentRunDetails()),
                new AgentRunMasterEntityManager(worker, listener, new ArrayList(), null, new AgentRunDetails()),
                new AgentRunManager(worker, listener) };
        for (int i = 0; i < managers.length; i++) {
            ((Runnable) managers[i]).run();
            // A stop request that comes late, as a parent's may, leaves the run stopped.
            managers[i].stop();
            assertEquals(BaseAgentRunManager.STOPPED, managers[i].getCurrentAgentRunState());
        }
        Integer stopped = Integer.valueOf(BaseAgentRunManager.STOPPED);
        // Three stopped events in all, and each of them already reported STOPPED.
        assertEquals(Arrays.asList(new Integer[] { stopped, stopped, stopped }), statesSeen);
    }

    /**
     * One entity per master, so the recorded chunk count reflects only the master chunking.
     */
    private static TestAgentWorker masterChunking(TestAgentManager manager, String scheduleId, int masters, boolean overrule, int concurrency) {
        TestAgentWorker worker = schedule(manager, scheduleId);
        worker.masterEntities = masters;
        worker.entitiesPerMaster = 1;
        worker.masterOverrule = overrule;
        worker.masterConcurrency = concurrency;
        worker.masterChunkLimit = 3;
        return worker;
    }

    private static TestAgentWorker entityChunking(TestAgentManager manager, String scheduleId, int entities, boolean overrule, int concurrency, int preferred) {
        TestAgentWorker worker = schedule(manager, scheduleId);
        worker.masterEntities = 1;
        worker.entitiesPerMaster = entities;
        worker.entityOverrule = overrule;
        worker.entityConcurrency = concurrency;
        // Without overrule the preferred size is always 2; the given value applies only when
        // overruling.
        worker.entityPreferredChunk = overrule ? preferred : 2;
        worker.entityChunkLimit = 3;
        return worker;
    }

    /**
     * The run must have completed normally before its chunk count is trusted.
     */
    private static int masterChunks(TestAgentWorker worker) {
        await(worker.completed);
        assertEquals("Agent execution completed.", worker.completedDetails.getExecutionStopReason());
        return worker.masterChunks.get();
    }

    /**
     * The sizes are copied and sorted because chunks can finish in any order.
     */
    private static List chunkSizes(TestAgentWorker worker) {
        await(worker.completed);
        List sizes = new ArrayList(worker.chunkSizes);
        Collections.sort(sizes);
        return sizes;
    }

    private static TestAgentWorker worker(String scheduleId) {
        return (TestAgentWorker) TestAgentWorkerProvider.workers.get(scheduleId);
    }

    /**
     * A failed reason is accepted only if the run is marked as an error and no stop was requested.
     */
    private static String failedReason(String scheduleId) {
        TestAgentWorker worker = worker(scheduleId);
        await(worker.completed);
        assertTrue(worker.completedDetails.isError());
        assertFalse(worker.completedDetails.isStopRequsted());
        return worker.completedDetails.getExecutionStopReason();
    }
}
