/*
 * Gives JUnit tests a base class that puts the singleton AgentService into a known configuration
 * before each test and stops it after, plus test implementations of the manager, providers and
 * worker that it calls. A test registers a TestAgentWorker for a schedule id through schedule,
 * which stores it in the static TestAgentWorkerProvider.workers table and queues the schedule on a
 * TestAgentManager. When the service later takes that schedule, the provider hands it the same
 * worker. The worker's public fields decide how each callback answers, and its latches and
 * counters record what the service did, which tests read through await and awaitState.
 * sharedManager and the workers table are static and shared by every test in the JVM, which is why
 * resetService replaces or clears them each time.
 */
package com.welnolio.utility.agentframework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.DefaultAgentSchedule;
import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.entities.DefaultAgentRunEntity;
import com.welnolio.utility.agentframework.entities.DefaultAgentRunMasterEntity;
import com.welnolio.utility.agentframework.entities.IAgentRunEntity;
import com.welnolio.utility.agentframework.entities.IAgentRunMasterEntity;
import com.welnolio.utility.agentframework.managers.IAgentManager;
import com.welnolio.utility.agentframework.providers.IAgentManagerProvider;
import com.welnolio.utility.agentframework.providers.IAgentWorkerProvider;
import com.welnolio.utility.agentframework.utils.AgentErrorObject;
import com.welnolio.utility.agentframework.utils.AgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.AgentRunEntityProcessData;
import com.welnolio.utility.agentframework.utils.AgentRunEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;
import com.welnolio.utility.agentframework.worker.IAgentWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;

/**
 * A manager and a worker written as a framework user writes them, and the start and stop of the
 * singleton AgentService around each test.
 */
public abstract class AgentServiceTestSupport {

    /** The manager the JMX tests' provider class hands out. */
    public static TestAgentManager sharedManager = new TestAgentManager();

    /**
     * Stopping comes first so that no service left over from an earlier test is still running
     * while the static settings, sharedManager and the worker registry are replaced underneath it.
     */
    @Before
    public void resetService() {
        stopServiceAndWait();
        AgentService.setInitServiceDelay(0);
        AgentService.setServiceSleepTime(50);
        AgentService.setMaximumConcurrentAgents(2);
        AgentService.setMaximumConcurrentMasterEntities(4);
        AgentService.setMaximumConcurrentEntities(8);
        AgentService.setAgentTaskTimeOut(60000);
        AgentService.setUpdateScheduleDelay(120000);
        // Clears any external properties an earlier test handed to the service.
        AgentService.setExternalProperties(null);
        // A fresh manager starts with an empty schedule queue and a zero scheduleRequests count.
        // The no-argument TestAgentManagerProvider constructor reads sharedManager when it runs,
        // so providers built after this line get the new instance.
        sharedManager = new TestAgentManager();
        TestAgentWorkerProvider.workers.clear();
    }

    @After
    public void stopService() {
        stopServiceAndWait();
    }

    /** Stops a started service and waits for STOPPED; a status-only service is left alone. */
    public static void stopServiceAndWait() {
        AgentService service = AgentService.getCurrentService();
        // The state is read once, before any stop request, so the check below acts on the state
        // the service was in when this method was called.
        int state = AgentService.getCurrentState();
        if (service != null && (state == AgentService.RUNNING || state == AgentService.STARTUP_PROGRESS)) {
            service.stopService();
        }
        // Any state other than NOT_STARTED is awaited: a state already STOPPED returns at once.
        // For NOT_STARTED nothing here moves the service to STOPPED, so awaiting it would only run
        // to the deadline and fail.
        if (state != AgentService.NOT_STARTED) {
            awaitState(AgentService.STOPPED);
        }
    }

    /**
     * Polls every 10 ms for up to 20 000 ms. If the state still differs after that, the test fails
     * with the last state seen, e.g. "service state 1 did not become 3" for whatever values those
     * constants hold.
     */
    public static void awaitState(int state) {
        long deadline = System.currentTimeMillis() + 20000;
        while (AgentService.getCurrentState() != state) {
            if (System.currentTimeMillis() > deadline) {
                fail("service state " + AgentService.getCurrentState() + " did not become " + state);
            }
            sleep(10);
        }
    }

    public static void startService(TestAgentManager manager) {
        // Each call wraps the given manager in a new provider. The new TestAgentWorkerProvider
        // still sees every worker registered through schedule, because its table is static.
        AgentResultObject result = AgentService.startService(new TestAgentManagerProvider(manager), new TestAgentWorkerProvider());
        // A nonzero response code means the service refused to start, so the test fails before it
        // waits for RUNNING.
        assertEquals(0L, result.getResponseCode());
        awaitState(AgentService.RUNNING);
    }

    /** Adds a schedule to the manager and returns the worker that will run it. */
    public static TestAgentWorker schedule(TestAgentManager manager, String scheduleId) {
        TestAgentWorker worker = new TestAgentWorker();
        // The worker goes into the table before the schedule is queued. If the order were
        // reversed, a running service could take the schedule and ask the provider before
        // registration, and it would get a default worker instead of this one.
        TestAgentWorkerProvider.workers.put(scheduleId, worker);
        manager.addSchedule(scheduleId);
        return worker;
    }

    /**
     * Fails the test if the latch does not reach zero within 20 seconds, or if the waiting thread
     * is interrupted.
     */
    public static void await(CountDownLatch latch) {
        try {
            assertTrue("timed out", latch.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException exp) {
            fail("interrupted");
        }
    }

    /**
     * An interrupt ends the sleep early and is not rethrown.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exp) {
        }
    }

    /** Hands out each added schedule once, then null. */
    public static class TestAgentManager implements IAgentManager {
        /**
         * A FIFO queue of DefaultAgentSchedule objects. Every method that touches it is
         * synchronized on the manager, so adds from the test thread and takes from another thread
         * cannot interleave.
         */
        private LinkedList schedules = new LinkedList();
        public Hashtable externalProperties;
        public boolean serviceStatus = true;
        /**
         * Counts every call to getNextAgentsSchedule, including calls that return null and calls
         * that arrive through getNextAgentsScheduleExcluding.
         */
        public AtomicInteger scheduleRequests = new AtomicInteger();

        public synchronized void addSchedule(String scheduleId) {
            // The second argument is the id prefixed with "SCH_", so "S1" gives "SCH_S1".
            schedules.add(new DefaultAgentSchedule(scheduleId, "SCH_" + scheduleId));
        }

        public boolean initAgentService() {
            return true;
        }

        public void updateAgentSchedule() {
        }

        public synchronized IAgentSchedule getNextAgentsSchedule() {
            scheduleRequests.incrementAndGet();
            // Each queued schedule comes out once, in the order it was added; when the queue is
            // empty the result is null.
            return schedules.isEmpty() ? null : (IAgentSchedule) schedules.removeFirst();
        }

        public IAgentSchedule getNextAgentsScheduleExcluding(ArrayList excludeList) {
            // The exclude list is ignored, so a schedule in it can still be returned and is
            // counted like any other request.
            return getNextAgentsSchedule();
        }

        public void setExternalProperties(Hashtable properties) {
            externalProperties = properties;
        }

        public Hashtable getExternalProperties() {
            return externalProperties;
        }

        public boolean getAgentServiceStatus() {
            return serviceStatus;
        }
    }

    public static class TestAgentManagerProvider implements IAgentManagerProvider {
        private TestAgentManager manager;

        /**
         * Captures whatever sharedManager is at construction; replacing sharedManager later does
         * not change the manager this provider returns.
         */
        public TestAgentManagerProvider() {
            this(sharedManager);
        }

        public TestAgentManagerProvider(TestAgentManager manager) {
            this.manager = manager;
        }

        public IAgentManager getAgentManager() {
            return manager;
        }

        public String getProviderName() {
            return "Test Agent Manager Provider";
        }
    }

    /** Gives the worker registered for the schedule id, or a new default one. */
    public static class TestAgentWorkerProvider implements IAgentWorkerProvider {
        /**
         * Keyed by schedule id. It is static so that every provider instance, including one
         * created from its class name, sees the same registrations.
         */
        public static Hashtable workers = new Hashtable();

        public IAgentWorker getAgentWorker(IAgentSchedule agentSchedule) {
            TestAgentWorker worker = (TestAgentWorker) workers.get(agentSchedule.getAgentScheduleId());
            if (worker == null) {
                // A schedule id with no registered worker gets a new worker with default settings.
                worker = new TestAgentWorker();
            }
            // The schedule is set on every hand-out, replacing any earlier one. getAgentSchedule,
            // createAgentRunDetails and toString all read it, so they need this call to have
            // happened first.
            worker.agentSchedule = agentSchedule;
            return worker;
        }

        public String getProviderName() {
            return "Test Agent Worker Provider";
        }
    }

    /**
     * Runs masterEntities master entities ("M1".."Mn") of entitiesPerMaster entities each. Every
     * chunk takes taskMillis, waits for the gate when one is set, and reports one failed entity.
     */
    public static class TestAgentWorker implements IAgentWorker {
        public IAgentSchedule agentSchedule;
        /**
         * The defaults give three masters of four entities each. The concurrency, chunk and
         * overrule fields below are returned unchanged by the matching getters.
         */
        public int masterEntities = 3;
        public int entitiesPerMaster = 4;
        public int masterConcurrency = 2;
        public int masterPreferredChunk = 2;
        public int masterChunkLimit = 2;
        public boolean masterOverrule = false;
        public int entityConcurrency = 2;
        public int entityPreferredChunk = 2;
        public int entityChunkLimit = 2;
        public boolean entityOverrule = false;
        /**
         * The number of milliseconds each runAgentTaskList call sleeps, after any gate wait.
         */
        public long taskMillis = 10;
        /** "ok", "null" or "throw" for createAgentRunDetails and preAgentRunProcess; "error" too for the latter, "bare" (a code alone) for the former. */
        public String createMode = "ok";
        public String preMode = "ok";
        /** "ok", "null" or "throw" for runAgentTaskList. */
        public String taskMode = "ok";
        /**
         * When set, the first updateAgentRunDetails call still succeeds and every later call
         * throws.
         */
        public boolean failLaterUpdates;
        /**
         * Master ids such as "M2" for which getAgentRunMasterEntityData returns null,
         * getAgentRunEntities returns an empty list, or getAgentRunEntities throws. These are
         * plain HashSets, so a test fills them before the schedule runs.
         */
        public Set nullDataMasters = new HashSet();
        public Set emptyEntityMasters = new HashSet();
        public Set throwEntityMasters = new HashSet();
        /**
         * Null by default. When set, every task call blocks on it (for up to await's 20 seconds),
         * which lets a test hold chunks in flight.
         */
        public CountDownLatch gate;

        /**
         * taskStarted opens on the first task call. completed opens when updateAgentRunCompleted
         * runs, which also stores the details in the volatile field, so the test thread sees them
         * after its await.
         */
        public CountDownLatch taskStarted = new CountDownLatch(1);
        public CountDownLatch completed = new CountDownLatch(1);
        public volatile AgentRunDetails completedDetails;
        /**
         * A synchronized list, because task calls on different threads may append at the same
         * time; it holds each chunk's entity count in arrival order.
         */
        public List chunkSizes = Collections.synchronizedList(new ArrayList());
        public AtomicInteger masterChunks = new AtomicInteger();
        /**
         * Call counters for postAgentRunProcess and updateAgentRunDetails.
         */
        public AtomicInteger postProcessCalls = new AtomicInteger();
        public AtomicInteger updateCalls = new AtomicInteger();
        public Hashtable externalProperties;

        public IAgentSchedule getAgentSchedule() {
            return agentSchedule;
        }

        public AgentResultObject createAgentRunDetails() {
            if (createMode.equals("null")) {
                return null;
            } else if (createMode.equals("throw")) {
                throw new IllegalStateException("no run details");
            } else if (createMode.equals("bare")) {
                // "bare" returns a result built with no response code given.
                return new AgentResultObject();
            }
            // "ok" and any unrecognised mode both land here: code 0 with the response object
            // "RUN-" plus the schedule id, e.g. "RUN-S1".
            AgentResultObject result = new AgentResultObject(0L);
            result.setResponseObject("RUN-" + agentSchedule.getAgentScheduleId());
            return result;
        }

        public AgentResultObject updateAgentRunDetails(AgentRunDetails agentRunDetails) {
            // The counter goes up before the flag is checked, so every call is counted. With the
            // flag set, call 1 returns code 0 and call 2 throws.
            if (updateCalls.incrementAndGet() > 1 && failLaterUpdates) {
                throw new IllegalStateException("details not saved");
            }
            return new AgentResultObject(0L);
        }

        public AgentResultObject updateAgentRunCompleted(AgentRunDetails agentRunDetails) {
            completedDetails = agentRunDetails;
            completed.countDown();
            return new AgentResultObject(0L);
        }

        public void agentRunStarted() {
        }

        public AgentResultObject preAgentRunProcess() {
            if (preMode.equals("null")) {
                return null;
            } else if (preMode.equals("throw")) {
                throw new IllegalStateException("pre failed");
            } else if (preMode.equals("error")) {
                // The same code, -7, goes on both the result and its error object.
                AgentResultObject result = new AgentResultObject(-7L);
                result.setErrorObject(new AgentErrorObject(-7L, "worker refused the run"));
                return result;
            }
            return new AgentResultObject(0L);
        }

        public IAgentRunEnvParameterList getAgentRunData() {
            return new AgentRunEnvParameterList();
        }

        public Collection getAgentRunMasterEntities(IAgentRunEnvParameterList agentRunEnvParamList) {
            List masters = new ArrayList();
            // Numbering starts at 1, so a masterEntities of 3 gives M1/Master1 through M3/Master3;
            // zero or a negative value gives an empty list.
            for (int i = 1; i <= masterEntities; i++) {
                masters.add(new DefaultAgentRunMasterEntity("M" + i, "Master" + i));
            }
            return masters;
        }

        public void agentMasterEntityRunStarted(IAgentRunMasterEntity runMasterEntity) {
        }

        public AgentResultObject preAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList) {
            return new AgentResultObject(0L);
        }

        public IAgentMasterEntityEnvParameterList getAgentRunMasterEntityData(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList) {
            if (nullDataMasters.contains(runMasterEntity.getMasterEntityId())) {
                return null;
            }
            return new AgentMasterEntityEnvParameterList();
        }

        public Collection getAgentRunEntities(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList,
                IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
            // The throw check runs before the empty check, so a master id that is in both sets
            // throws.
            if (throwEntityMasters.contains(runMasterEntity.getMasterEntityId())) {
                throw new IllegalStateException("no entities");
            }
            List entities = new ArrayList();
            if (!emptyEntityMasters.contains(runMasterEntity.getMasterEntityId())) {
                for (int i = 1; i <= entitiesPerMaster; i++) {
                    // Each entity id joins the master id and an index, so M2 with four entities
                    // gives M2-E1 through M2-E4.
                    entities.add(new DefaultAgentRunEntity(runMasterEntity.getMasterEntityId() + "-E" + i));
                }
            }
            return entities;
        }

        public AgentResultObject runAgentTaskList(IAgentRunEntity[] agentRunEntities, IAgentRunEnvParameterList agentRunEnvParamList, IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
            // The chunk size is recorded and taskStarted counted down before the gate wait, so a
            // test can see that a chunk arrived while it is still blocked.
            chunkSizes.add(Integer.valueOf(agentRunEntities.length));
            taskStarted.countDown();
            if (gate != null) {
                await(gate);
            }
            sleep(taskMillis);
            // The mode is checked only after the gate wait and the sleep, so null and throwing
            // results still take taskMillis.
            if (taskMode.equals("null")) {
                return null;
            } else if (taskMode.equals("throw")) {
                throw new IllegalStateException("task failed");
            }
            AgentResultObject result = new AgentResultObject(0L);
            // The counts come from the chunk length, so a chunk of 2 passes 2, 1 and 1.
            result.setResponseObject(new AgentRunEntityProcessData(agentRunEntities.length, agentRunEntities.length - 1, 1));
            return result;
        }

        public AgentResultObject postAgentRunProcess(IAgentRunEnvParameterList agentRunEnvParamList) {
            postProcessCalls.incrementAndGet();
            return new AgentResultObject(0L);
        }

        public AgentResultObject postAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList,
                IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
            return new AgentResultObject(0L);
        }

        public void agentMasterEntityRunEnded(IAgentRunMasterEntity runMasterEntity) {
        }

        public void agentRunEnded() {
        }

        public int getAgentRunMasterEntityConcurrencyLimit() {
            return masterConcurrency;
        }

        public int getAgentRunEntityConcurrencyLimit() {
            // Asked once by every master-entity chunk manager.
            masterChunks.incrementAndGet();
            return entityConcurrency;
        }

        public int getPreferredAgentRunMasterEntityChunkSize() {
            return masterPreferredChunk;
        }

        public int getPreferredAgentRunEntityChunkSize() {
            return entityPreferredChunk;
        }

        public int getAgentRunMasterEntityChunkSizeLimit() {
            return masterChunkLimit;
        }

        public int getAgentRunEntityChunkSizeLimit() {
            return entityChunkLimit;
        }

        public boolean overruleAgentRunMasterEntityChunkSize() {
            return masterOverrule;
        }

        public boolean overruleAgentRunEntityChunkSize() {
            return entityOverrule;
        }

        public void setExternalProperties(Hashtable properties) {
            externalProperties = properties;
        }

        public Hashtable getExternalProperties() {
            return externalProperties;
        }

        /**
         * Reads agentSchedule directly, so it needs getAgentWorker to have set a schedule first.
         */
        public String toString() {
            return agentSchedule.getAgentScheduleId();
        }
    }
}
