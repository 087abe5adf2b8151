/*
 * Management interface whose operations and attributes follow the standard MBean naming, so a JMX
 * client can control and inspect an agent service. It groups lifecycle calls (plain, logical and
 * singleton start and stop), the class names of the manager and worker providers, concurrency
 * limits at three levels (agents, master entities, entities), delays, sleep time and task
 * timeouts, and text reports on run managers, pools and thread monitoring. It also has retry
 * counts, calls to stop single runs by name or id, and a summary object.
 */
package com.welnolio.utility.agentframework.service.mbean;

import com.welnolio.utility.agentframework.data.AgentServiceSummaryData;

import java.util.Collection;
import java.util.Hashtable;

public interface AgentServiceManagerMBean {
	

	
    public void start();
    public void stop();  
    
    
    public void startLogically();
    public void stopLogically();
    public void startSingleton();
    public void stopSingleton();
    
    public boolean isMasterNode ();

    public void setAgentManagerProviderClass(String	agentManagerProviderClass);
    public String getAgentManagerProviderClass();

    public void setAgentWorkerProviderClass(String	agentWorkerProviderClass);
    public String getAgentWorkerProviderClass();
    
    public void setMaximumConcurrentAgents(int  maximumConcurrentAgents);
    public int getMaximumConcurrentAgents();
    
    
    public void setMaximumConcurrentMasterEntities(int  maximumConcurrentMasterEntities);
    public int getMaximumConcurrentMasterEntities();
    
    public void setMaximumConcurrentEntities(int  maximumConcurrentEntities);
    public int getMaximumConcurrentEntities();

    
    public void setInitServiceDelay(int delayForInitServiceTask);
    public int getInitServiceDelay();
    
    
    public void setUpdateScheduleDelay(int delayForUpdateScheduleTask);
    public int getUpdateScheduleDelay();
    
    
    public void setAgentServiceSleepTime(int  delayForAgentService);
    public int getAgentServiceSleepTime();
    
    
    public void setAgentTaskTimeout(int timeoutForAgentTaskExecution);
    public int getAgentTaskTimeout();
    
    public void setMasterEntityTaskTimeout(int timeoutForMasterEntityTaskExecution);
    public int getMasterEntityTaskTimeout();
    
    public void setEntityTaskTimeout(int timeoutForEntityTaskExecution);
    public int getEntityTaskTimeout();
    
    public String getServiceDescription();
    /**
     * The declared Exception reaches the JMX client when reading this attribute.
     */
    public String getServiceState() throws Exception;
    
    public String getAgentRunManagerDetails();
    public String getAgentRunManagerPoolDetails();

    
    public String getThreadMonitorDetails();
    public String getShortThreadMonitorDetails();
    
    public long getAgentTaskRetry();
    public long getAgentMasterEntityTaskRetry();
    public long getAgentEntityTaskRetry();
    
    public void doThreadMonitoring();
    
    public Hashtable getAgentServiceThreadPools();
  
	public String getMonitorShortDescription();
	
	public Hashtable getAgentManagerDetails();	
	public boolean stopAgentRunByName(String agentRunName);
	public boolean stopAgentRunByScheduleId(String id);
	public boolean stopScheduleByAgentRunId(String id);
	
	public Collection getAgentRunStates() ;
	
	public AgentServiceSummaryData getAgentServiceSummary();
	
	
	/**
	 * These setters have no matching getters here, so JMX shows them as write-only attributes.
	 */
	public void setJavaNamingFactoryInitial(String javaNamingFactoryInitial);
	public void setJavaNamingFactoryUrlPkgs(String javaNamingFactoryUrlPkgs);
	public void setJavaNamingProviderURL(String javaNamingProviderURL);
	public void setJnpPartitionName(String jnpPartitionName);
	public void setDisableDiscovery(String disableDiscovery);
	
	/**
	 * Also write-only, since no getter is declared.
	 */
	public void setInitialServiceState(boolean initialState) ;
    
	
	
}
