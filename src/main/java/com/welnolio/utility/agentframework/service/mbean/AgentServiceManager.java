/*
 * Loads two provider implementations by class name and uses them to initialize and start the
 * shared AgentService, then forwards most configuration and query calls to AgentService. The start
 * entry points all call initAgentStatusService first. That call instantiates both providers by
 * reflection and initializes AgentService only when no current service exists. start() and
 * startSingleton() then check the initialServiceState flag and the service's own mode before
 * calling startService. startService runs only from the STOPPED or NOT_STARTED state. Provider
 * class names and the initial-state flag must be set before any start call. Query methods return
 * null, false or an empty list when no current service exists.
 */
package com.welnolio.utility.agentframework.service.mbean;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.data.AgentServiceSummaryData;
import com.welnolio.utility.agentframework.providers.IAgentManagerProvider;
import com.welnolio.utility.agentframework.providers.IAgentWorkerProvider;
import com.welnolio.utility.agentframework.service.AgentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

/**
 * Per-instance state is limited to the provider instances, their class names and a few flags;
 * lifecycle state is read back from AgentService through static calls.
 */
public class AgentServiceManager extends Base implements AgentServiceManagerMBean{

	

	private static final String MODULE_NAME = "Elite Agent MBean Service";

	private String serviceState;
	private String agentManagerProviderClass;
	private String agentWorkerProviderClass;
	private IAgentManagerProvider agentManagerProvider;
	private IAgentWorkerProvider agentWorkerProvider;
	private String agentServiceStatus;
	/**
	 * Set to true by startSingleton and back to false by stopSingleton; start() and
	 * startLogically() never change it.
	 */
	private boolean isMasterNode=false;
	/**
	 * Defaults to false, so start() and startSingleton() stop after initialization unless
	 * setInitialServiceState(true) was called first.
	 */
	private boolean initialServiceState;
	private boolean serviceStatus=false;
	
	public AgentServiceManager() {
		serviceState = "Not started yet.";		
	}

	/**
	 * Returns true when a service now exists, whether this call created it or one already existed,
	 * so callers cannot tell the two cases apart. Returns false when either provider class fails
	 * to load or does not implement its interface.
	 */
	private boolean initAgentStatusService(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::initAgentStatusService()");
		infoLog(MODULE_NAME, "in  intializing Agent Service");
		debugLog(MODULE_NAME,"Getting Agent manager "+getAgentManagerProviderClass());
		debugLog(MODULE_NAME,"Getting Agent Worker manager "+getAgentWorkerProviderClass());
		
		
		// The && short-circuits: if the manager provider fails, the worker class is not loaded at
		// all. Each call creates fresh provider instances and replaces the fields, even when the
		// service already exists.
		if(setAgentManagerProvider(getAgentManagerProviderClass()) && setAgentWorkerProvider(getAgentWorkerProviderClass()) ){
			if (agentManagerProvider == null) {
				warnLog(MODULE_NAME, "Could not Initilized the service, AgentManagerProvider is not set.");				
			} else {
				if (agentWorkerProvider == null) {
					warnLog(MODULE_NAME, "Could not Initilized the service, AgentManagerWorker is not set.");
				} else {
					// Initialization happens once; later calls keep the existing service and its
					// original providers, though startService later passes the newly loaded
					// instances to AgentService.startService.
					if (AgentService.getCurrentService() == null) {
						infoLog(MODULE_NAME, "Agent Manager Provider and Agent Worker Provider found, now Initializing the service.");
					 	AgentService.initAgentStatusService(this.agentManagerProvider, this.agentWorkerProvider);
					 	debugLog(MODULE_NAME,"Got the agentService Initialized");
					 	infoLog(MODULE_NAME, "Elite Agent Service Initialized " + new Date());
					 	return true;
					} else {
						warnLog(MODULE_NAME, "Service is Already initialized, reason is " + AgentService.getCurrentStateDescription());
						return true;					
					}
				}			
			}
		}
		else {
			warnLog(MODULE_NAME, "Could not Initilized the service, AgentManagerProvider AND AgentManagerWorker is not set.");
		}
		return false;
	}

	public boolean isMasterNode(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::isMasterNode()");
		return isMasterNode;
	}
	
	/**
	 * Expects initAgentStatusService to have run so both provider fields are filled; a null
	 * provider only produces a warning and the service is left untouched.
	 */
	private void startService(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::startService()");
		infoLog(MODULE_NAME,"Start request received for Welnolio Agent MBean Service.");
		
			if(agentManagerProvider == null) {
				warnLog(MODULE_NAME,"Could not start the service, Agent Manager Provider is not set.");
			} else {
				if (agentWorkerProvider == null) {
					warnLog(MODULE_NAME,"Could not start the service, Agent Worker Provider is not set.");
				} else {
					// only a stopped or never started service may be started
					if (AgentService.getCurrentState() == AgentService.STOPPED ||
						AgentService.getCurrentState() == AgentService.NOT_STARTED) {
						infoLog(MODULE_NAME, "Agent Manager Provider and Agent Worker Provider found, now trying to start the service.");
						// If AgentService.startService throws, the field stays at "Startup in
						// progress." and the exception propagates to the caller.
						serviceState = "Startup in progress.";
						AgentService.startService(this.agentManagerProvider, this.agentWorkerProvider);
						serviceState = "Started.";
						infoLog(MODULE_NAME, "Elite Agent Service Started. " + new Date());
					} else {
						warnLog(MODULE_NAME, "Could not start the service, reason is " + AgentService.getCurrentStateDescription());				
					}

				}							
			}		
	}
	
	/**
	 * Container-style start: initializes, then starts only when both the initialServiceState flag
	 * and the service's mode allow it.
	 */
	public void start() {
		try {
			infoLog(MODULE_NAME,"In  EliteAgentServiceManager::start()");
			// before the Agent Service is started, it must be initialized.
			if(initAgentStatusService()){
				// Relies on the current service existing after a successful init; an exception
				// here or below is handled by the catch at the end.
				debugLog(MODULE_NAME,"AgentServiceStatus  "+AgentService.getCurrentService().getAgentServiceStatus());
			  /*
				 * The service is started only if the initial service state flag is set to true.
				 */
				if(initialServiceState)
					/*
					 * Agent Service Mode: the service is started only if its mode is enabled.
					 */
				{	if(AgentService.getCurrentService().getAgentServiceStatus()){
						debugLog(MODULE_NAME,"Agent Service Mode is Set to Enable");
						startService();
					}else{
						debugLog(MODULE_NAME,"Agent Service Mode is Set to DISABLE");
					}
				}else{
					infoLog(MODULE_NAME,"Starting Singleton Agent Service: "+"Starting Fail because initial Starting flag in SAR is set to False  ");
				}
		}
		else{
				debugLog(MODULE_NAME,"Agent Service is NOT INITIALIZED");
		}
		
		} catch (Exception exp) {
			// Any exception from initialization or startup is only logged, so the caller sees a
			// normal return.
			warnLog(MODULE_NAME,	" Could not Start Service" + exp.getMessage());
		}
	}// end of start().	
	

	/*
	 * Starts the service on a user request, without checking the initial state flag or the service mode.
	 *  */
	public void startLogically() {
		// The state check inside startService still applies, so a RUNNING service is not started
		// twice; exceptions are not caught here.
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::startLogically()");
		debugLog(MODULE_NAME,"Start Call Received From JISP from User Action");
		if(initAgentStatusService()){
			startService();
		}
		else{
			debugLog(MODULE_NAME,"Agent Service is NOT INITIALIZED");
		}
	
	}// end of startLogically().

	/**
	 * Same gates as start(), but it also marks this node as master and lets exceptions reach the
	 * caller.
	 */
	public void startSingleton(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::startSingleton()");
		infoLog(MODULE_NAME,"Starting Singleton Agent Service");
		// Set before initialization, so the flag stays true even when initialization fails.
		isMasterNode=true;
		if(initAgentStatusService()){
			if(initialServiceState)
			{	if(AgentService.getCurrentService().getAgentServiceStatus()){
					startService();
				}else{
					debugLog(MODULE_NAME,"Agent Service Mode is Set to DISABLE");
				}
			}else{
				infoLog(MODULE_NAME,"Starting Singleton Agent Service: "+"Starting Fail because initial Starting flag in SAR is set to False  ");
			}
		}else{
			debugLog(MODULE_NAME,"Agent Service is NOT INITIALIZED");
		}
	
	}
	/**
	 * Only logs; the running service is left as it is, so stopLogically or stopSingleton must be
	 * used to actually stop it.
	 */
	public void stop() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stop()");
		infoLog(MODULE_NAME,"Stopp Call() for Stopping Welnolio Agent MBean Service. Action: No Action");
	}// end of stop().
	
	/**
	 * Stops the current service if one exists; providers and the initial-state flag are kept, so a
	 * later startLogically can start it again.
	 */
	public void stopLogically() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stopLogically()");
		infoLog(MODULE_NAME, "Stop request for Welnolio Agent MBean Service from User Action");
			AgentService currentAgentService = AgentService.getCurrentService();
			if(currentAgentService != null){
				currentAgentService.stopService();
			}else{
				debugLog(MODULE_NAME,"currentAgentService found null");
				}	
			// Written even when no service existed to stop.
			serviceState = "Stopped.";
	}// end of stopLogically().

	/**
	 * Same as stopLogically, but also clears isMasterNode before stopping.
	 */
	public void stopSingleton(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stopSingleton()");
		infoLog(MODULE_NAME,"Stopping Singleton Agent Service");
		isMasterNode=false;
		AgentService currentAgentService = AgentService.getCurrentService();
		if(currentAgentService != null){
			currentAgentService.stopService();
		}else{
			debugLog(MODULE_NAME,"currentAgentService found null");
			}	
		serviceState = "Stopped.";
	
	}
	/**
	 * Reports from AgentService's numeric state, not from the serviceState field. Any value other
	 * than STARTUP_PROGRESS to STOPPED, including NOT_STARTED, maps to "Not yet started.".
	 */
	public String getServiceState() throws Exception {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getServiceState()");
		String strCurrentState = null;
		// Example: state RUNNING gives "Started" with no trailing period, while the serviceState
		// field text is "Started."; the two strings are not interchangeable.
		switch (AgentService.getCurrentState()) {
			case AgentService.STARTUP_PROGRESS:
				strCurrentState = "Startup in progress.";
				break;
			case AgentService.RUNNING:
				strCurrentState = "Started";
				break;
			case AgentService.SHUTDOWN_PROGRESS:
				strCurrentState = "Shutdown in progress.";
				break;
			case AgentService.STOPPED:
				strCurrentState = "Stopped";
				break;
			default:
				strCurrentState = "Not yet started.";
				break;
		}
		
		return strCurrentState;
	}// end of getServiceState().
	
	/**
	 * Only stores the name; the class is loaded on the next initAgentStatusService call, for
	 * example from start() or getAgentServiceSummary().
	 */
	public void setAgentManagerProviderClass(String agentManagerProviderClass) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentManagerProviderClass()");
		this.agentManagerProviderClass = agentManagerProviderClass;
	}// end of setAgentManagerProviderClass().
	
	
	/**
	 * Loads the class and creates an instance through its no-argument constructor. On any failure
	 * the previous provider stays in the field and false is returned.
	 */
	private boolean setAgentManagerProvider(String agentManagerProviderClass){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentManagerProvider()");
		try {
			// A null class name makes Class.forName throw NullPointerException, which the catch
			// below turns into a false result.
			Class agentManagerProviderTempClass = Class.forName(agentManagerProviderClass);
			Object agentManagerProviderObject = agentManagerProviderTempClass.newInstance();

			if (agentManagerProviderObject instanceof IAgentManagerProvider) {
				this.agentManagerProvider = (IAgentManagerProvider)agentManagerProviderObject;
				// The name is stored again so the field always matches the loaded provider after a
				// successful load.
				this.agentManagerProviderClass = agentManagerProviderClass;
				infoLog(MODULE_NAME, "New Agent Manager Provider set using class " + agentManagerProviderClass);
				return true;
			}

			// Reached when the class loads but does not implement IAgentManagerProvider; the
			// instance created above is discarded.
			warnLog(MODULE_NAME,"Could not set the new Agent Manager Provider using class " + agentManagerProviderClass +
				" Reason the class is not of type " + IAgentManagerProvider.class.getName());
		} catch (Exception exp) {
			warnLog(MODULE_NAME,"Could not set the new Agent Manager Provider for " + agentManagerProviderClass + " Reason " + exp.getMessage());			
		}
		return false;
	}
	

	public String getAgentManagerProviderClass() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentManagerProviderClass()");
		return agentManagerProviderClass;
	}// end of getAgentManagerProviderClass().
	
	public void setAgentWorkerProviderClass(String agentWorkerProviderClass) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentWorkerProviderClass()");
		this.agentWorkerProviderClass = agentWorkerProviderClass;
	}// end of setAgentWorkerProviderClass().
	
	/**
	 * Works exactly like setAgentManagerProvider, but for IAgentWorkerProvider and the worker
	 * fields.
	 */
	private boolean setAgentWorkerProvider(String agentWorkerProviderClass){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentWorkerProvider()");
		
		try {
			Class agentWorkerProviderTempClass = Class.forName(agentWorkerProviderClass);
			Object agentWorkerProviderObject = agentWorkerProviderTempClass.newInstance();

			if (agentWorkerProviderObject instanceof IAgentWorkerProvider) {
				this.agentWorkerProvider = (IAgentWorkerProvider)agentWorkerProviderObject;
				this.agentWorkerProviderClass = agentWorkerProviderClass;
				infoLog(MODULE_NAME, "New Agent Worker Provider set using class " + agentWorkerProviderClass);
				return true;
			}
			
			warnLog(MODULE_NAME,"Could not set the new Agent Worker Provider using class " + agentWorkerProviderClass +
				" Reason the class is not of type " + IAgentWorkerProvider.class.getName());
		} catch (Exception exp) {
			warnLog(MODULE_NAME,"Could not set the new Agent Worker Provider for " + agentWorkerProviderClass + " Reason " + exp.getMessage());			
		}
		return false;
	}

	public String getAgentWorkerProviderClass() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentWorkerProviderClass()");
		return agentWorkerProviderClass;
	}// end of getAgentWorkerProviderClass().
	
	/**
	 * This and the following limit, timeout and delay accessors are static calls on AgentService;
	 * no current service is looked up here.
	 */
	public void setMaximumConcurrentAgents(int maximumAgents) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setMaximumConcurrentAgents()");
		AgentService.setMaximumConcurrentAgents(maximumAgents);
	}// end of setMaximumConcurrentAgents().

	public int getMaximumConcurrentAgents() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getMaximumConcurrentAgents()");
		return AgentService.getMaximumConcurrentAgents();
	}// end of getMaximumConcurrentAgents().
	
	public void setMaximumConcurrentMasterEntities(int maximumMasterEntities) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setMaximumConcurrentMasterEntities()");
		AgentService.setMaximumConcurrentMasterEntities(maximumMasterEntities);
	}// end of setMaximumConcurrentMasterEntities().

	public int getMaximumConcurrentMasterEntities() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getMaximumConcurrentMasterEntities()");
		return AgentService.getMaximumConcurrentMasterEntities();
	}// end of getMaximumConcurrentMasterEntities().
	
	public void setMaximumConcurrentEntities(int maximumEntities) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setMaximumConcurrentEntities()");
		AgentService.setMaximumConcurrentEntities(maximumEntities);
	}// end of setMaximumConcurrentEntities().

	public int getMaximumConcurrentEntities() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getMaximumConcurrentEntities");
		return AgentService.getMaximumConcurrentEntities();
	}// end of getMaximumConcurrentEntities().
	
	/**
	 * Returns the same text as getServiceDescription.
	 */
	public String getServiceStateDescription() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getServiceStateDescription()");
		return AgentService.getCurrentStateDescription();
	}// end of getServiceStateDescription.
	
	public String getServiceDescription() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getServiceDescription()");
		return AgentService.getCurrentStateDescription();
	}// end of getServiceDescription().
	
	/**
	 * Full monitor text; getShortThreadMonitorDetails and getMonitorShortDescription both return
	 * the shorter form.
	 */
	public String getThreadMonitorDetails() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getThreadMonitorDetails()");
		return AgentService.getMonitorDescription();
	}// end of getThreadMonitorDetails.
	
	public String getShortThreadMonitorDetails() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getShortThreadMonitorDetails()");
		return AgentService.getShortMonitorDescription();
	}// end of getShortThreadMonitorDetails().
	
	/**
	 * Triggers a monitoring pass on demand through the static AgentService call.
	 */
	public void doThreadMonitoring() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::doThreadMonitoring()");
		AgentService.doThreadMonitoring();
	}// end of doThreadMonitoring().	
	
	public void setAgentServiceSleepTime(int sleepTime) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentServiceSleepTime()");
		AgentService.setServiceSleepTime(sleepTime);	
	}// end of setAgentServiceSleepTime().	
	
	public int getAgentServiceSleepTime() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentServiceSleepTime()");
		return AgentService.getServiceSleepTime();		
	}// end of getAgentServiceSleepTime().
	
	public void setAgentTaskTimeout(int agentTaskTimeout) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setAgentTaskTimeout()");
		AgentService.setAgentTaskTimeOut(agentTaskTimeout);	
	}// end of setAgentTaskTimeout().

	public int getAgentTaskTimeout() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentTaskTimeout()");
		return AgentService.getAgentTaskTimeOut();		
	}// end of getAgentTaskTimeout().

	public void setMasterEntityTaskTimeout(int masterEntityTaskTimeout) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setMasterEntityTaskTimeout()");
		AgentService.setMasterEntityTaskTimeOut(masterEntityTaskTimeout);	
	}// end of setMasterEntityTaskTimeout().

	public int getMasterEntityTaskTimeout() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getMasterEntityTaskTimeout()");
		return AgentService.getMasterEntityTaskTimeOut();		
	}// end of getMasterEntityTaskTimeout().
	
	public void setEntityTaskTimeout(int entityTaskTimeout) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setEntityTaskTimeout()");
		AgentService.setEntityTaskTimeOut(entityTaskTimeout);	
	}// end of setEntityTaskTimeout().

	public int getEntityTaskTimeout() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getEntityTaskTimeout()");
		return AgentService.getEntityTaskTimeOut();		
	}// end of getEntityTaskTimeout()
	
	/**
	 * The three retry getters return long values, unlike the int timeout getters.
	 */
	public long getAgentTaskRetry(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentTaskRetry()");
		return AgentService.getAgentTaskRetry();
	}
	public long getAgentMasterEntityTaskRetry(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentMasterEntityTaskRetry()");
		return AgentService.getAgentMasterEntityTaskRetry();
	}
	public long getAgentEntityTaskRetry(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentEntityTaskRetry()");
		return AgentService.getAgentEntityTaskRetry();
	}
	/**
	 * Returns the stopped message when the state is STOPPED or no service exists. A never-started
	 * service (NOT_STARTED) that already exists is still asked for its details.
	 */
	public String getAgentRunManagerDetails() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentRunManagerDetails()");
		if(AgentService.getCurrentState() == AgentService.STOPPED ||
			 AgentService.getCurrentService() == null) 
			return "Service is in STOPPED state.";
		return AgentService.getCurrentService().getAgentRunManagerDetails();
	}// end of getAgentRunManagerDetails().
	
	/**
	 * Builds one string with "<br>" between the three pool types for HTML display, for example
	 * "Total Agent Threads : 5, Free Agent Threads : 2<br>Total Master Entity Threads : 3, ...".
	 * It needs no current service.
	 */
	public String getAgentRunManagerPoolDetails() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentRunManagerPoolDetails()");
		StringBuffer poolDetail = new StringBuffer();
		
		poolDetail.append("Total Agent Threads : " + AgentService.getTotalAgentRunManagers());
		poolDetail.append(", Free Agent Threads : " + AgentService.getFreeAgentRunManagers());

		poolDetail.append("<br>Total Master Entity Threads : " + AgentService.getTotalAgentMasterEntityRunManagers());
		poolDetail.append(", Free Master Entity Threads : " + AgentService.getFreeAgentMasterEntityRunManagers());

		poolDetail.append("<br>Total Entity Threads : " + AgentService.getTotalAgentEntityRunManagers());
		poolDetail.append(", Free Entity Threads : " + AgentService.getFreeAgentEntityRunManagers());
		
		return poolDetail.toString();	
	}// end of getAgentRunManagerPoolDetails().
	
	
	public void setInitServiceDelay(int initServiceDelay) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setInitServiceDelay()");
		AgentService.setInitServiceDelay(initServiceDelay);	
	}// end of setInitServiceDelay().

	public int getInitServiceDelay(){
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getInitServiceDelay()");
		return AgentService.getInitServiceDelay();	
	}// end of getInitServiceDelay().

	/**
	 * Returns null rather than an empty table when no service exists.
	 */
	public Hashtable getAgentServiceThreadPools() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentServiceThreadPools()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return null;	
		}
		return currentService.getAgentServiceThreadPools();
	}// end of getAgentServiceThreadPools().

	public String getMonitorShortDescription() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getMonitorShortDescription()");
		return AgentService.getShortMonitorDescription();
	}// end of getMonitorShortDescription(). 
	
	/**
	 * Returns null when no service exists, like getAgentServiceThreadPools.
	 */
	public Hashtable getAgentManagerDetails() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentManagerDetails()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return null;	
		}
		return currentService.getAgentManagerDetails();
	}// end of getAgentManagerDetails()  

	/**
	 * False means either that no service exists or that the service's own stopAgentRun returned
	 * false.
	 */
	public boolean stopAgentRunByName(String strAgentRunName) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stopAgentRunByName()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return false;	
		}
		return currentService.stopAgentRun(strAgentRunName);	
	}// end of stopAgentRunByName().
	
	/**
	 * Same null-service rule as stopAgentRunByName: false when no service exists, otherwise the
	 * service's own result.
	 */
	public boolean stopScheduleByAgentRunId(String strAgentRunId) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stopScheduleByAgentRunId()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return false;	
		}
		return currentService.stopScheduleByAgentRunId(strAgentRunId); 
		
	}// end of stopScheduleByAgentRunId().

	/**
	 * Delegates to the service's stopAgentSchedule and follows the same false-when-no-service
	 * rule.
	 */
	public boolean stopAgentRunByScheduleId(String strAgentScheduleId) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::stopAgentRunByScheduleId()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return false;	
		}
		return currentService.stopAgentSchedule(strAgentScheduleId); 
	}// end of stopAgentRunByScheduleId().

	public void setUpdateScheduleDelay(int updateScheduleDelay) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setUpdateScheduleDelay()");
		AgentService.setUpdateScheduleDelay(updateScheduleDelay);	
	}// end of setUpdateScheduleDelay().

	public int getUpdateScheduleDelay() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getUpdateScheduleDelay()");
		return AgentService.getUpdateScheduleDelay();
		
	}// end of getUpdateScheduleDelay().

	/**
	 * Returns an empty ArrayList instead of null when no service exists, unlike the Hashtable
	 * getters above.
	 */
	public Collection getAgentRunStates() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentRunStates()");
		AgentService currentService = AgentService.getCurrentService();
		if(currentService == null) {
			return new ArrayList();	
		}
		return currentService.getAgentRunStates();
	}// end of getAgentRunStates().

	/**
	 * Calls initAgentStatusService, so reading the summary reloads both providers and can
	 * initialize AgentService if none exists. Any exception gives null.
	 */
	public AgentServiceSummaryData getAgentServiceSummary() {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::getAgentServiceSummary()");
				try {
					if(initAgentStatusService()){
					AgentService currentService = AgentService.getCurrentService();
					if(currentService == null) {
						return null;	
					}
					return currentService.getAgentServiceSummary();
					}else
					{debugLog(MODULE_NAME,"Agent Service is NOT INITIALIZED");
					return null;
					}
				}				
					catch(Exception exp) {
						warnLog(MODULE_NAME, "error getAgentServiceSummary() +  " + exp);
					
						return null;
				}
	}// end of getAgentServiceSummary().
	
	/**
	 * Read-modify-write: fetches the external properties, puts one entry and hands the table back
	 * through setExternalProperties.
	 */
	public void setJavaNamingFactoryInitial(String javaNamingFactoryInitial) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setJavaNamingFactoryInitial()");
		Hashtable properties = AgentService.getExternalProperties();
		// This key is the standard JNDI initial context factory property; Hashtable.put throws
		// NullPointerException for a null value.
		properties.put("java.naming.factory.initial", javaNamingFactoryInitial);
		AgentService.setExternalProperties(properties);
		infoLog(MODULE_NAME, "Setting java.naming.factory.initial to " + javaNamingFactoryInitial);
	}// end of setJavaNamingFactoryInitial().

	/**
	 * Stores the standard JNDI URL package prefixes property the same way as the setter above.
	 */
	public void setJavaNamingFactoryUrlPkgs(String javaNamingFactoryUrlPkgs) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setJavaNamingFactoryUrlPkgs()");
		Hashtable properties = AgentService.getExternalProperties();
		properties.put("java.naming.factory.url.pkgs", javaNamingFactoryUrlPkgs);
		AgentService.setExternalProperties(properties);
		infoLog(MODULE_NAME, "Setting java.naming.factory.url.pkgs to " + javaNamingFactoryUrlPkgs);
	}// end of setJavaNamingFactoryUrlPkgs().
		
	/**
	 * Stores the standard JNDI provider URL property.
	 */
	public void setJavaNamingProviderURL(String javaNamingProviderURL) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setJavaNamingProviderURL()");
		Hashtable properties = AgentService.getExternalProperties();
		properties.put("java.naming.provider.url", javaNamingProviderURL);
		AgentService.setExternalProperties(properties);
		infoLog(MODULE_NAME, "Setting java.naming.provider.url to " + javaNamingProviderURL);
	}// end of setJavaNamingProviderURL().
	
	/**
	 * Same read-modify-write pattern, storing the value under the "jnp.partitionName" key.
	 */
	public void setJnpPartitionName(String jnpPartitionName) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setJnpPartitionName()");
		Hashtable properties = AgentService.getExternalProperties();
		properties.put("jnp.partitionName", jnpPartitionName);
		AgentService.setExternalProperties(properties);
		infoLog(MODULE_NAME, "Setting jnp.partitionName to " + jnpPartitionName);
	}// end of setJnpPartitionName().

	/**
	 * The value is stored as a String, not a boolean, under "jnp.disableDiscovery".
	 */
	public void setDisableDiscovery(String disableDiscovery) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setDisableDiscovery()");
		Hashtable properties = AgentService.getExternalProperties();
		properties.put("jnp.disableDiscovery", disableDiscovery);
		AgentService.setExternalProperties(properties);
		infoLog(MODULE_NAME, "Setting jnp.disableDiscovery to " + disableDiscovery);
	}// end of setDisableDiscovery().
	/**
	 * Consulted only by start() and startSingleton(), so it must be called before them to have any
	 * effect.
	 */
	public void setInitialServiceState(boolean initialState) {
		infoLog(MODULE_NAME,"In  EliteAgentServiceManager::setInitialServiceState(): " + initialState);
		this.initialServiceState = initialState;
	}// end of setInitialServiceState().

}
