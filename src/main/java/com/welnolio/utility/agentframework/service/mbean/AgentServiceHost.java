package com.welnolio.utility.agentframework.service.mbean;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Does an MBean server host's part: registers an AgentServiceManager on the platform MBean server
 * and starts it. Arguments: an agent manager provider class and an agent worker provider class;
 * without them the Default providers are used.
 */
public class AgentServiceHost {

	public static final String OBJECT_NAME = "com.welnolio.utility.agentframework:type=AgentServiceManager";

	public static void main(String[] args) throws Exception {
		AgentServiceManager agentServiceManager = new AgentServiceManager();
		agentServiceManager.setAgentManagerProviderClass(args.length > 1 ? args[0] : "com.welnolio.utility.agentframework.providers.DefaultAgentManagerProvider");
		agentServiceManager.setAgentWorkerProviderClass(args.length > 1 ? args[1] : "com.welnolio.utility.agentframework.providers.DefaultAgentWorkerProvider");
		agentServiceManager.setInitialServiceState(true);
		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		ObjectName objectName = new ObjectName(OBJECT_NAME);
		mBeanServer.registerMBean(agentServiceManager, objectName);
		mBeanServer.invoke(objectName, "start", null, null);
	}
}
