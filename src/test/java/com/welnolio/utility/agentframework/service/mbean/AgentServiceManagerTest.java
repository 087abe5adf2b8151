/*
 * Tests the JMX management of AgentService. The first test starts the service through
 * AgentServiceHost.main with the support class names, then drives it through the platform
 * MBeanServer by reading attributes and invoking the logical and singleton start and stop
 * operations. The other two tests build an AgentServiceManager directly and check that an unknown
 * provider class, or an initial state left false, does not change the service state. Because the
 * provider names are the support classes, the hosted service uses sharedManager, freshly made by
 * resetService, and the static worker registry.
 */
package com.welnolio.utility.agentframework.service.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnolio.utility.agentframework.service.AgentService;
import com.welnolio.utility.agentframework.service.AgentServiceTestSupport;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class AgentServiceManagerTest extends AgentServiceTestSupport {

    private static final String MANAGER_PROVIDER = TestAgentManagerProvider.class.getName();
    private static final String WORKER_PROVIDER = TestAgentWorkerProvider.class.getName();

    @Test
    public void managesTheServiceOverJmx() throws Exception {
        // The schedule is queued before the host starts, so the wait on worker.completed confirms
        // one full run before any stop or start operation.
        TestAgentWorker worker = schedule(sharedManager, "S1");
        AgentServiceHost.main(new String[] { MANAGER_PROVIDER, WORKER_PROVIDER });
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(AgentServiceHost.OBJECT_NAME);
        // The finally block unregisters the MBean even when an assertion fails, so a later test in
        // the same JVM can register the same name again.
        try {
            assertEquals(MANAGER_PROVIDER, server.getAttribute(name, "AgentManagerProviderClass"));
            awaitState(AgentService.RUNNING);
            assertEquals("Started", server.getAttribute(name, "ServiceState"));
            await(worker.completed);

            // The operations take no arguments, so both the parameter and signature arrays are
            // null. The state is polled after each operation rather than assumed.
            server.invoke(name, "stopLogically", null, null);
            awaitState(AgentService.STOPPED);
            assertEquals("Stopped", server.getAttribute(name, "ServiceState"));

            server.invoke(name, "startLogically", null, null);
            awaitState(AgentService.RUNNING);
            server.invoke(name, "stopLogically", null, null);
            awaitState(AgentService.STOPPED);

            // The MasterNode attribute is checked right after each singleton operation: true after
            // startSingleton, false after stopSingleton.
            server.invoke(name, "startSingleton", null, null);
            assertEquals(Boolean.TRUE, server.getAttribute(name, "MasterNode"));
            awaitState(AgentService.RUNNING);
            server.invoke(name, "stopSingleton", null, null);
            assertEquals(Boolean.FALSE, server.getAttribute(name, "MasterNode"));
            awaitState(AgentService.STOPPED);
        } finally {
            server.unregisterMBean(name);
        }
    }

    @Test
    public void anUnknownProviderClassLeavesTheServiceUninitialized() {
        // The state is captured before the manager starts and compared after a 100 ms pause, so a
        // start attempt has had time to show in the state.
        int state = AgentService.getCurrentState();
        AgentServiceManager manager = new AgentServiceManager();
        manager.setAgentManagerProviderClass("com.welnolio.utility.agentframework.providers.MissingProvider");
        manager.setAgentWorkerProviderClass(WORKER_PROVIDER);
        manager.setInitialServiceState(true);
        manager.start();
        assertNull(manager.getAgentServiceSummary());
        sleep(100);
        assertEquals(state, AgentService.getCurrentState());
    }

    @Test
    public void startWithInitialServiceStateFalseDoesNotStart() throws Exception {
        int state = AgentService.getCurrentState();
        AgentServiceManager manager = new AgentServiceManager();
        manager.setAgentManagerProviderClass(MANAGER_PROVIDER);
        manager.setAgentWorkerProviderClass(WORKER_PROVIDER);
        manager.start();
        sleep(100);
        assertEquals(state, AgentService.getCurrentState());
        // Only requires the state text to differ from "Started"; no particular stopped text is
        // assumed.
        assertTrue(!"Started".equals(manager.getServiceState()));
    }
}
