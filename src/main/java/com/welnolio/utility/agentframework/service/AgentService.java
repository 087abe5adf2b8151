package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.base.BaseAgentService;
import com.welnolio.utility.agentframework.data.AgentServiceSummaryData;
import com.welnolio.utility.agentframework.managers.IAgentManager;
import com.welnolio.utility.agentframework.providers.DefaultAgentManagerProvider;
import com.welnolio.utility.agentframework.providers.DefaultAgentWorkerProvider;
import com.welnolio.utility.agentframework.providers.IAgentManagerProvider;
import com.welnolio.utility.agentframework.providers.IAgentWorkerProvider;
import com.welnolio.utility.agentframework.utils.AgentErrorObject;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.constants.AgentConstants;
import com.welnolio.utility.agentframework.utils.logger.DefaultXMLLogger;
import com.welnolio.utility.agentframework.utils.logger.LoggerProvider;
import com.welnolio.utility.agentframework.utils.responsecodes.AgentResponseCode;
import com.welnolio.utility.agentframework.utils.responsecodes.BaseResponseCode;
import com.welnolio.utility.agentframework.worker.IAgentWorker;
import com.welnolio.utility.threadpool.ThreadPool;
import com.welnolio.utility.threadpool.ThreadPoolManager;
import com.welnolio.utility.threadpool.monitor.ThreadMonitorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/** This is the main singleton agent service. Application/Framework user should create
 * a new instance of this class by using the {@link #startService startService()} method.  
 * 
 */
public final class AgentService extends BaseAgentService {
	/** Agent service in not started yet. */
	public static final int NOT_STARTED = -1;
	/**
	 * The five state messages are used both as the state description and as the reason text when a
	 * start is refused.
	 */
	private static final String NOT_STARTED_MSG = "Agent Service not started yet.";

	/** Agent service startup is in progress. */
	public static final int STARTUP_PROGRESS = 0; 
	private static final String STARTUP_PROGRESS_MSG = "Agent Service startup in progress.";
	
	/** Agent service is running. */
	public static final int RUNNING = 1;
	private static final String RUNNING_MSG = "Agent Service is running.";
	
	/** Agent service shutdown is in progress. */
	public static final int SHUTDOWN_PROGRESS = 2;
	private static final String SHUTDOWN_PROGRESS_MSG = "Agent Service shutdown is in progress.";
	
	/** Agent service is stopped. */
	public static final int STOPPED = 3;
	private static final String STOPPED_MSG = "Agent service is in stopped state.";

	/** Holds the single instance of this class. */ 
	private static AgentService singletonAgentService;

	/** Maximum number of concurrent agents. */
	private static int maximumConcurrentAgents = AgentConstants.DEFAULT_AGENT_POOL_SIZE;

	/**
	 * These two limits size the MasterEntity and Entity pools in the same way the agent limit
	 * sizes the Agent pool.
	 */
	private static int maximumConcurrentMasterEntities = AgentConstants.DEFAULT_MASTER_ENTITY_POOL_SIZE;
	private static int maximumConcurrentEntities = AgentConstants.DEFAULT_ENTITY_POOL_SIZE;

	/** Total sleep time in milliseconds the service will take when no schedule is found. */
	private static int serviceSleepTime = AgentConstants.DEFAULT_AGENT_SERVICE_SLEEP_TIME;

	/** Total time out in milliseconds the service will take when assigning new task to the agent run pool. */
	private static int agentTaskTimeOut = AgentConstants.DEFAULT_AGENT_TASK_TIMEOUT;
	
	/** Total time out in milliseconds the service will take when assigning new task to the master entity run pool. */
	private static int masterEntityTaskTimeOut = AgentConstants.DEFAULT_MASTER_ENTITY_TASK_TIMEOUT;
	
	/** Total time out in milliseconds the service will take when assigning new task to the entity run pool. */
	private static int entityTaskTimeOut = AgentConstants.DEFAULT_ENTITY_TASK_TIMEOUT;
	
	/** Total number of time the {@link #maximumConcurrentAgents maximumConcurrentAgents} threads were busy.*/ 
	private static long agentTaskRetryCount = 0;

	/** Total number of time the {@link #maximumConcurrentMasterEntities maximumConcurrentMasterEntities} threads were busy.*/ 
	private static long masterEntityTaskRetryCount = 0;

	/** Total number of time the {@link #maximumConcurrentEntities maximumConcurrentEntities} threads were busy.*/ 
	private static long entityTaskRetryCount = 0;
	
	/** Delay time during the first service startup. */
	private static int initServiceDelay = AgentConstants.DEFAULT_INIT_SERVICE_DELAY;
	
	/** Delay time for updating the agent schedule list. 
	 *  Default value is 2 minutes.
	 */		
	private static int updateScheduleDelay = AgentConstants.DEFAULT_UPDATE_SCHEDULE_DELAY;		
	
	/** Current state of the service. */
	private static int currentState = NOT_STARTED;

	/** Whether the service has already been started once, so the init delay is applied only the first time. */
	private static boolean isStartedOnce;
	
	/** Current state description of the service. */
	private static String currentStateDescription = NOT_STARTED_MSG; 
	
	/** Holds the external properties passed to the agent managers and workers. */
	private static Hashtable externalProperties = null;
	
	private IAgentManagerProvider currentAgentManagerProvider;	
	private IAgentWorkerProvider currentAgentWorkerProvider;
	/**
	 * Holds the schedule ids that currently have an agent run. This keeps the main loop from
	 * starting a second run for the same schedule.
	 */
	private List agentRunScheduleList = Collections.synchronizedList(new ArrayList());
	private Thread serviceThread;
	/**
	 * Set once per instance and never reset; each restart uses a new instance.
	 */
	private boolean stopRequested;

	/** Default Constructor. */
	private AgentService() {		
	}

	/** Starts the service with the default agent manager provider and default agent worker provider.
	 *  i.e {@link DefaultAgentManagerProvider DefaultAgentManagerProvider()}
	 *  and 
	 *  {@link DefaultAgentWorkerProvider DefaultAgentWorkerProvider()}
	 *  <br><br>
	 *  Returns the {@link com.welnolio.utility.agentframework.utils.AgentResultObject AgentResultObject} with the 
	 *  result of the startup.
	 * 
	 *  @return the {@link com.welnolio.utility.agentframework.utils.AgentResultObject AgentResultObject}
	 */
	public static AgentResultObject startDefaultService() {
		// Uses fresh default providers on each call.
		return startService(new DefaultAgentManagerProvider(), new DefaultAgentWorkerProvider());		
	}
	
	/** Starts the service with the supplied agent manager provider and the supplied agent worker provider.
	 *  <br><br>
	 *  Return the {@link com.welnolio.utility.agentframework.utils.AgentResultObject AgentResultObject} with the 
	 *  result of the startup.
	 *  
	 *	@param agentMgrProvider the agent manager provider
	 *	@param agentWorkerProvider the agent worker provider
	 *  @return the {@link com.welnolio.utility.agentframework.utils.AgentResultObject AgentResultObject}
	 */
	public static AgentResultObject startService(IAgentManagerProvider agentMgrProvider, IAgentWorkerProvider agentWorkerProvider){
		// These three counts have no effect. The pools are sized from the static maximums, which
		// default to 2, 4 and 8.
		return startService(agentMgrProvider, agentWorkerProvider, 1, 2 , 3);
	}

	/** Starts the service with the supplied agent manager provider and agent worker provider.
	 *  The concurrency arguments are not applied here; the pool sizes are taken from the
	 *  configured maximum concurrent values.
	 *  <br><br>
	 *  Returns the response with the error code if something goes wrong while starting the service.
	 *  
	 *	@param agentMgrProvider the agent manager provider
	 *	@param agentWorkerProvider the agent worker provider
	 *  @param maxConcurrentAgents the maximum concurrent agents
	 *  @param maxConcurrentMasterEntities the maximum concurrent Master Entities
	 *  @param maxConcurrentEntities the maximum concurrent Entities
	 *  @return the {@link com.welnolio.utility.agentframework.utils.AgentResultObject AgentResultObject}
	 */
	public static synchronized AgentResultObject startService(IAgentManagerProvider agentMgrProvider,
												 IAgentWorkerProvider agentWorkerProvider,
											     int maxConcurrentAgents,
											     int maxConcurrentMasterEntities,
											     int maxConcurrentEntities) {
		// Both the agent framework logger and the thread pool logger are replaced on every start
		// attempt, even a rejected one.
		LoggerProvider.setLogger(new DefaultXMLLogger());
		com.welnolio.utility.threadpool.utils.logger.LoggerProvider.setLogger(new com.welnolio.utility.threadpool.utils.logger.DefaultXMLLogger());
		
		debugLog("Agent Service","Starting Agent Service.");
		
		AgentResultObject resultObject = new AgentResultObject();
		boolean isParameterCheckSuccess = true;
		String strParameterMessage = null;
		ArrayList fields; 
		
		// AgentManagerProvider Check
		if (agentMgrProvider == null) {
		   isParameterCheckSuccess = false;
		   fields = new ArrayList();
		   fields.add("Agent Manager Provider");
		   // The field name is passed in for the message.
		   strParameterMessage = BaseResponseCode.getResponseMessage(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR,fields);
		   errorLog("Agent Service","Agent Manager Provider is missing...");
		} else {
			// AgentWorkerProvider Check
			if(agentWorkerProvider == null) {
			   isParameterCheckSuccess = false;
			   fields = new ArrayList();
			   fields.add("Agent Wroker Provider");
			   strParameterMessage = BaseResponseCode.getResponseMessage(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR,fields);
			   errorLog("Agent Service","Agent Worker Provider is missing...");
			}
		}
		
		// if Parameters are right then check whether service is alive or not
		if(isParameterCheckSuccess) {
		   debugLog("Agent Service","startService() check isParameterCheckSuccess");
		   debugLog("Agent Service","CurrentState --> "+currentState);
		   debugLog("Agent Service","Singleton Service --> "+singletonAgentService);
		   
		   // If service is not in stopped or not started state then return an error.
		   if (singletonAgentService != null && (currentState != STOPPED && currentState != NOT_STARTED)) {
			  debugLog("Agent Service","startService() shutdown start service");
			  // This is the default reason; it covers SHUTDOWN_PROGRESS and any other state.
			  String startupErrorReason = SHUTDOWN_PROGRESS_MSG;
			  
			  if (currentState == STARTUP_PROGRESS) {
				 startupErrorReason = STARTUP_PROGRESS_MSG; 
			  } else if (currentState == RUNNING) {
				 startupErrorReason = RUNNING_MSG;
			  }
				 
			  // A start is refused because a service already exists in a non-stopped
			  // state.
			  resultObject.setResponseCode(AgentResponseCode.SERVICE_STARTUP_ERROR);
			  AgentErrorObject errorObject = new AgentErrorObject();
			  errorObject.setErrorCode(AgentResponseCode.SERVICE_STARTUP_ERROR);
			  errorObject.setErrorMessage(AgentResponseCode.getResponseMessage(AgentResponseCode.SERVICE_STARTUP_ERROR)
							 			  + " - Reason "
							              + startupErrorReason);
			  resultObject.setErrorObject(errorObject);
			  debugLog("Agent Service","Error in setting resultObject()");
			     
		   } else {
		   		debugLog("Agent Service","Inside startService() SingletonAgentService");
		   		// Every successful start makes a new instance, so stopRequested and the schedule
		   		// list always begin fresh.
		   		singletonAgentService = new AgentService();
		   		// Set here, so a second start made before the service thread runs is refused.
		   		currentState = STARTUP_PROGRESS;
		   		currentStateDescription = STARTUP_PROGRESS_MSG;
		        // The SUCCESS code set below only means the service thread was launched. The
		        // service reaches RUNNING later, after any init delay.
		        singletonAgentService.currentAgentManagerProvider = agentMgrProvider;
		   	 		// sets the supplied agent manager provider as the current one
		   		singletonAgentService.currentAgentWorkerProvider = agentWorkerProvider;
		   			// sets the supplied agent worker provider as the current one
		   		singletonAgentService.initService(); 
		   			// initService is a private member of AgentService which does the init service
	   	  		resultObject.setResponseCode(BaseResponseCode.SUCCESS);		   			
		    } // end of inner else
	    } // end of if(isParameterCheckSuccess)
		else {
		   resultObject.setResponseCode(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR);
		   AgentErrorObject errorObject = new AgentErrorObject(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR,strParameterMessage);
		   resultObject.setErrorObject(errorObject);
		   debugLog("Agent Service","Error in setting Parameter values");
		    
		} // end of else
	    
		return resultObject; 
	}

    /**
     * Installs a singleton with both providers but starts no service thread and changes no state.
     * It replaces any existing singleton without checking the state. This lets
     * getAgentServiceStatus be used without running the service.
     */
    public static void initAgentStatusService(IAgentManagerProvider agentMgrProvider, IAgentWorkerProvider agentWorkerProvider) {
  		LoggerProvider.setLogger(new DefaultXMLLogger());
  		com.welnolio.utility.threadpool.utils.logger.LoggerProvider.setLogger(new com.welnolio.utility.threadpool.utils.logger.DefaultXMLLogger());
  		
  		debugLog("Agent Service","Initializing Agent Service.");
  		
  		boolean isParameterCheckSuccess = true;
  		String strParameterMessage = null;
  		ArrayList fields; 
  		
  		// AgentManagerProvider Check
  		if (agentMgrProvider == null) {
  		   isParameterCheckSuccess = false;
  		   fields = new ArrayList();
  		   fields.add("Agent Manager Provider");
  		   strParameterMessage = BaseResponseCode.getResponseMessage(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR,fields);
  		   errorLog("Agent Service","Agent Manager Provider is missing...");
  		}
  		else {
  			// AgentWorkerProvider Check
  			if(agentWorkerProvider == null) {
  			   isParameterCheckSuccess = false;
  			   fields = new ArrayList();
  			   fields.add("Agent Worker Provider");
  			   strParameterMessage = BaseResponseCode.getResponseMessage(BaseResponseCode.REQUIRED_VALUE_MISSING_ERROR,fields);
  			   errorLog("Agent Service","Agent Worker Provider is missing...");
  			}
  		}
  		if(isParameterCheckSuccess) {
		    	singletonAgentService = new AgentService();
		    	singletonAgentService.currentAgentManagerProvider = agentMgrProvider;
	   		// sets the supplied agent manager provider as the current one
	   		  singletonAgentService.currentAgentWorkerProvider = agentWorkerProvider;
	   		debugLog("Agent Service", "Got agentMgrProvider and agentWorkerProvider in initAgentStatusService");
		}		 
   }
	    	
	/** Returns the current instance of the Agent Service. 
	 *  Returns <b>NULL</b> if service is not started yet.
	 * 
	 *  @return the current instance of the agent service
	 */
	public static AgentService getCurrentService() {
		return singletonAgentService;
	}

	/** Stops the Agent Service.*/
	public void stopService() {
		infoLog("Agent Service","Stop agent service request received.");
		stopRequested = true;
		// The state changes at once, but the thread leaves its loop only at its next stopRequested
		// check. The interrupt below wakes it from the init delay, the no-schedule sleep, or the
		// shutdown wait.
		currentState = SHUTDOWN_PROGRESS;
		currentStateDescription = SHUTDOWN_PROGRESS_MSG;
		
		if (serviceThread != null && serviceThread.isAlive()) {
			infoLog("Agent Service","Service thread is alive, now interrupting it so that if it is sleeping, can wake up and try to stop the services started.");
				serviceThread.interrupt();
		}
	}

	/** The actual service starting process. It creates a new thread of itself and then starts the service.*/
	private void initService() {
		infoLog("Agent Service","Starting Initialization of Agent Service");
		serviceThread = new Thread(new Runnable() {

			public void run() {
				// startService has already set STARTUP_PROGRESS; it is set again here.
				currentState = STARTUP_PROGRESS;
				currentStateDescription = STARTUP_PROGRESS_MSG;
				
				// isStartedOnce is static, so the 40 s default delay applies only to the first
				// start in this JVM. Later restarts skip it. An interrupt from stopService or
				// setServiceSleepTime cuts the delay short, and startup then continues.
				if (!isStartedOnce) {
					debugLog("Agent Service", "Init service delay time is " + getInitServiceDelay());

					try {
						infoLog("Agent Service", "Blocking the service startup for " + (getInitServiceDelay() / 1000) + " seconds.");
						Thread.sleep(getInitServiceDelay());
						infoLog("Agent Service", "Init service delay is over now starting the service. " + getInitServiceDelay());
					} catch (Exception exp) {
						warnLog("Agent Service", "Could not block the service startup due to interruption, now starting the service.");
					}
					isStartedOnce = true;
				}
				
				IAgentWorker tempAgentWorker = null;
				infoLog("Agent Service", "Creating thread pool for Agent Run.");
				// Each pool's task queue size is its thread count plus 2. Defaults: Agent 2
				// threads and queue 4, MasterEntity 4 and 6, Entity 8 and 10. Every other method
				// looks the pools up by these three names.
				ThreadPoolManager.createNewThreadPool("Agent", maximumConcurrentAgents, maximumConcurrentAgents+AgentConstants.ADDITIONAL_AGENT_QUEUE_SIZE);
				infoLog("Agent Service", "Created thread pool for Agent Run, Total threads : " + maximumConcurrentAgents + " Max queue size : " + (maximumConcurrentAgents+AgentConstants.ADDITIONAL_AGENT_QUEUE_SIZE));
				
				infoLog("Agent Service", "Creating thread pool for Agent Run Master Entities.");
				ThreadPoolManager.createNewThreadPool("MasterEntity", maximumConcurrentMasterEntities, maximumConcurrentMasterEntities+AgentConstants.ADDITIONAL_MASTER_ENTITY_QUEUE_SIZE);
				infoLog("Agent Service", "Created thread pool for Agent Run Master Entities, Total threads : " + maximumConcurrentMasterEntities + " Max queue size : " + (maximumConcurrentMasterEntities+AgentConstants.ADDITIONAL_MASTER_ENTITY_QUEUE_SIZE));
				
				infoLog("Agent Service", "Creating thread pool for Agent Run Entities.");
				ThreadPoolManager.createNewThreadPool("Entity", maximumConcurrentEntities, maximumConcurrentEntities+AgentConstants.ADDITIONAL_ENTITY_QUEUE_SIZE);
				infoLog("Agent Service", "Created thread pool for Agent Run Entities, Total threads : " + maximumConcurrentEntities + " Max queue size : " + (maximumConcurrentEntities+AgentConstants.ADDITIONAL_ENTITY_QUEUE_SIZE));
				
				infoLog("Agent Service", "Registering Agent Run Pool with thread monitor.");
				// All pools are registered with the monitor before they are started, and
				// monitoring begins only after all three are running.
				ThreadMonitorManager.getInstance().addMonitorable(ThreadPoolManager.getThreadPool("Agent"));
				infoLog("Agent Service", "Registered Agent Run Pool with thread monitor.");
				
				infoLog("Agent Service", "Registering Agent Run Master Entity Pool with thread monitor.");
				ThreadMonitorManager.getInstance().addMonitorable(ThreadPoolManager.getThreadPool("MasterEntity"));
				infoLog("Agent Service", "Registered Agent Run Master Entity Pool with thread monitor.");
				
				infoLog("Agent Service", "Registering Agent Run Entity Pool with thread monitor.");
				ThreadMonitorManager.getInstance().addMonitorable(ThreadPoolManager.getThreadPool("Entity"));
				infoLog("Agent Service", "Registered Agent Run Entity Pool with thread monitor.");
				
				infoLog("Agent Service", "Starting thread pool for Agent Run.");
				ThreadPoolManager.getThreadPool("Agent").startPool();
				infoLog("Agent Service", "Started thread pool for Agent Run.");
				
				infoLog("Agent Service", "Starting thread pool for Agent Run Master Entities.");
				ThreadPoolManager.getThreadPool("MasterEntity").startPool();
				infoLog("Agent Service", "Started thread pool for Agent Run Master Entities.");
				
				infoLog("Agent Service", "Starting thread pool for Agent Run Entities.");
				ThreadPoolManager.getThreadPool("Entity").startPool();
				infoLog("Agent Service", "Started thread pool for Agent Run Entities.");
				
				ThreadMonitorManager.getInstance().startMonitoring();
				
				currentState = RUNNING;
				currentStateDescription = RUNNING_MSG;
				IAgentSchedule currentSchedule = null;
				IAgentSchedule tempCurrentSchedule = null;
				AgentRunManager currentAgentRunManager = null;
				IAgentManager currentAgentManager = null;
				long assignTaskResponse = 0;
				ArrayList existingSchedules = null;
				
				infoLog("Agent Service", "Agent Service started.");
				// Starting from 0 makes the first pass always send an update schedule request,
				// since the elapsed time is then the whole epoch time.
				long scheduleLastUpdated = 0;
				// This flag is local to the service thread. initAgentService is retried on every
				// pass until it returns true, and is then never sent again. While it stays false,
				// no schedule is fetched and the thread sleeps for the service sleep time (5
				// minutes by default).
				boolean isServiceInitialized = false;
				
				/* This is the main agent service loop, which continuously tries 
				 * for getting the scheduler and agent worker and starts an agent run manager
				 * for the new schedule.
				 */ 
				while (!stopRequested) {

					while (!stopRequested && currentSchedule == null) {
						// Get the new AgentManager
						currentAgentManager = currentAgentManagerProvider.getAgentManager();
						
						if (currentAgentManager != null) {
							// External properties are handed to each newly obtained manager, so
							// setExternalProperties takes effect on the next pass.
							currentAgentManager.setExternalProperties(getExternalProperties());
							
							// Check if Service is not initialized, if not initialized then sending initialized service request.
							if (!isServiceInitialized) {
								infoLog("Agent Service", "Service not initialized, sending initialize service request.");
								isServiceInitialized = currentAgentManager.initAgentService();
								infoLog("Agent Service", "The response of init service request is " + isServiceInitialized);
							}
							
							// if service already initialized or recently initialized then try to fetch a schedule for running.
							if (isServiceInitialized) {
									// Send an update schedule request if the update delay has passed since the last one.
									if (System.currentTimeMillis() - scheduleLastUpdated > getUpdateScheduleDelay()) {
										infoLog("Agent Service", "Sending update schedule request.");
										currentAgentManager.updateAgentSchedule();
										scheduleLastUpdated = System.currentTimeMillis();
									}
									
									// Try to get next schedule for running.
									currentSchedule = currentAgentManager.getNextAgentsSchedule();
									// Now looking for the schedule for which no run is started yet, hence no worker started for.
									existingSchedules = new ArrayList();
									
									// Skips schedules whose id is already in the run list. Each
									// skipped id is added to the exclusion list. Example: if A is
									// running and the manager returns A, the next request excludes
									// [A]. If it then returns B, which is also running, the
									// request after that excludes [A, B]. The loop ends on null or
									// on an id not yet running.
									while (!stopRequested && (currentSchedule != null) && agentRunScheduleList.contains(currentSchedule.getAgentScheduleId())) {
										infoLog("Agent Service", "Schedule " + currentSchedule + " already exists, searching for other schedules.");
										existingSchedules.add(currentSchedule.getAgentScheduleId());
										currentSchedule = currentAgentManager.getNextAgentsScheduleExcluding(existingSchedules);
									}
									
							}
						} else {
							// A null manager is treated like "no schedule", so the thread sleeps
							// before asking the provider again.
							currentSchedule = null;
							warnLog("Agent Service","Agent Manager returned by "+ currentAgentManagerProvider.getProviderName() + " is NULL.");
						}

						// Any interrupt ends this sleep silently. After a stopService interrupt
						// the loop then exits. After a setServiceSleepTime interrupt the next
						// sleep uses the new value.
						if (currentSchedule == null) {
							infoLog("Agent Service", "No schedule found, going to sleep for " + (getServiceSleepTime() / 1000) + " seconds.");
							try {
								Thread.sleep(getServiceSleepTime());
							} catch (Exception exp) {
							}
							infoLog("Agent Service", "Now checking for any new schedule.");
						}
						
					} // end of inner while 
					
					if (!stopRequested && currentSchedule != null) {
						
						infoLog("Agent Service", "No stop request received, New schedule received is, : "+ currentSchedule);
						
						if (!agentRunScheduleList.contains(currentSchedule.getAgentScheduleId())) {
							// The id is recorded before the task is assigned, so the next pass
							// skips this schedule. The id is removed in agentRunStopped or cleared
							// at shutdown.
							agentRunScheduleList.add(currentSchedule.getAgentScheduleId());
							debugLog("Agent Service", "Added schedule " + currentSchedule.getAgentScheduleId() + " to Agent Run List.");
							tempAgentWorker = currentAgentWorkerProvider.getAgentWorker(currentSchedule);
							// The worker provider must return a non-null worker for every schedule
							// it is given.
							tempAgentWorker.setExternalProperties(getExternalProperties());
							currentAgentRunManager = new AgentRunManager(tempAgentWorker, AgentService.this);							
							infoLog("Agent Service", "Creating new Agent Run Manager for this schedule."+ currentSchedule.getAgentScheduleId());
							debugLog("Agent Service", "Trying to add Agent Run Manager for "+ currentSchedule.getAgentScheduleId() + " to the Agent Run Task Queue.");
							// Kept only for the log messages while assigning the task.
							tempCurrentSchedule = currentSchedule;
							// Cleared so the outer loop fetches a fresh schedule once this one is
							// queued.
							currentSchedule = null;
							addAgentRunManager(currentAgentRunManager);

							// Keeps retrying the same run manager until the pool accepts it or a
							// stop is requested, so this loop never drops a schedule. assignTask
							// returning TASK_ASSIGNED means accepted; any other value is counted as
							// a timeout. With the default 60000 ms timeout, each retry waits up to
							// one minute.
							while (!stopRequested) {
								// A zero timeout is replaced by the 60000 ms default here, because
								// setAgentTaskTimeOut accepts 0. Negative values are passed
								// through unchanged.
								if (agentTaskTimeOut == 0) {
									agentTaskTimeOut = AgentConstants.DEFAULT_AGENT_TASK_TIMEOUT;
								}

								assignTaskResponse = ThreadPoolManager.getThreadPool("Agent").assignTask(currentAgentRunManager, agentTaskTimeOut);
								
								if (assignTaskResponse == ThreadPool.TASK_ASSIGNED) {
									break;
								} else {
									warnLog("Agent Service", "Timeout occurred while assigning the AGENT RUN TASK for schedule "+ tempCurrentSchedule.getAgentScheduleId()+ " to the AGENT RUN TASK QUEUE, now retrying to assign the same task.");
									increaseAgentTaskRetryCount();
									warnLog("Agent Service", "Current Total retry for AGENT RUN TASK QUEUE is "+ getAgentTaskRetry());
								}
							}
						} else {
							warnLog("Agent Service", currentSchedule + " schedule already exists in the run pool.");
							currentSchedule = null;
						}
					} // end of if to check for no stop request received.
					
				}
				
				// At this point of time, someone has requested to stop the service.
				infoLog("Agent Service", "Agent service stop process started.");
				currentState = SHUTDOWN_PROGRESS;
				currentStateDescription = SHUTDOWN_PROGRESS_MSG;
				IAgentRunManager[] agentRunManagers = null;
				boolean allChildManagersStopped = true; 				
				infoLog("Agent Service", "Looking for any active child process.");
				agentRunManagers = getAgentRunManagers();
				
				if (agentRunManagers != null && agentRunManagers.length > 0) {
					infoLog("Agent Service", agentRunManagers.length + " number of active child process found.");
					
					for (int i = 0; i < agentRunManagers.length; i++) {
						if (agentRunManagers[i] != null) {
							infoLog("Agent Service", "Sending stop request to "+ agentRunManagers[i]);
							agentRunManagers[i].stop();
						}
					}
					
					// Waiting for the Agent Run Managers to get stopped.
					infoLog("Agent Service", "Now waiting for all the child process to stop.");
					// Repeats until one full scan finds no manager RUNNING or in STOP_PROGRESS. The
					// scan stops at the first active manager: a RUNNING one is sent stop again, and
					// for one in STOP_PROGRESS it just waits. Any other state counts as stopped.
					// Each scan holds the service's monitor up to its wait, so a run that stops
					// during the scan still wakes it.
					loop: while(true) synchronized (AgentService.this) {
						for(int i = 0; i < agentRunManagers.length; i++) {
							if (agentRunManagers[i] == null) {
								continue;
							}
							
							if (agentRunManagers[i].getCurrentAgentRunState() == BaseAgentRunManager.RUNNING) {
								warnLog("Agent Service", "Child manager ("+ agentRunManagers[i].getName() + ") is still in RUNNING state, so again sending stop request.");
									agentRunManagers[i].stop();
								allChildManagersStopped = false;
								break;
							} else if (agentRunManagers[i].getCurrentAgentRunState() == BaseAgentRunManager.STOP_PROGRESS) {
								infoLog("Agent Service", "Shutdown in progress for child manager ("+ agentRunManagers[i].getName() + "), so waiting for some more time.");
								allChildManagersStopped = false;
								break;
							}
						}
						
						if (!allChildManagersStopped) {
							// Some of the managers are still active, lets sleep for some time to give more time to the child managers.
							try {
									// Waits on the service's monitor, which agentRunStopped
									// notifies, for up to 300000 ms (5 minutes) between scans. An
									// interrupt, caught below, ends the wait early.
									AgentService.this.wait(300000);
								} 
							catch (Exception exp) {
								}
							// The flag is reset before the next scan, so one scan with no active
							// managers is enough to leave the loop.
							allChildManagersStopped = true;
						} else {
							infoLog("Agent Service", "All of the child managers for Agent Service stopped, now stopping Agent Service.");
							break loop;
						}
					}
				} 
				else {
					infoLog("Agent Service", "No active child process found.");
				}
				
				// Shutdown runs in reverse order: monitoring stops first, then the three pools.
				ThreadMonitorManager.getInstance().stopMonitoring();
				
				infoLog("Agent Service", "Stopping thread pool for Agent Run.");
				ThreadPoolManager.stopThreadPool("Agent");
				infoLog("Agent Service", "Stopped thread pool for Agent Run.");
				
				infoLog("Agent Service", "Stopping thread pool for Agent Run Master Entities.");
				ThreadPoolManager.stopThreadPool("MasterEntity");
				infoLog("Agent Service", "Stopped thread pool for Agent Run Master Entities.");
				
				infoLog("Agent Service", "Stopping thread pool for Agent Run Entities.");
				ThreadPoolManager.stopThreadPool("Entity");
				infoLog("Agent Service", "Stopped thread pool for Agent Run Entities.");
				
				// The state is set to STOPPED before the singleton is cleared, and the schedule id
				// list is emptied last. startService holds the same lock, so a new start comes
				// after both and its singleton is not cleared.
				synchronized (AgentService.class) {
					currentState = STOPPED;
					currentStateDescription = STOPPED_MSG;
					singletonAgentService = null;
				}
				clearAgentRunManagers();
				infoLog("Agent Service", "Agent Service stopped, bye bye.");
			}
		  });
		serviceThread.start();
	}

	/** Sets the maximum number of concurrent agents. If this number is changed, then 
	 * it updates the thread pool accordingly.
	 * 
	 * @param localMaximunConcurrentAgents the total number of concurrent agents
	 */
	public static void setMaximumConcurrentAgents(int localMaximunConcurrentAgents) {
		// Before the pools exist, only the static value changes, and it is used when the pool is
		// created. Afterwards the live pool is resized too. Example: 5 gives at most 5 threads and
		// a queue of 7.
		AgentService.maximumConcurrentAgents = localMaximunConcurrentAgents;
		ThreadPool currentPool = ThreadPoolManager.getThreadPool("Agent");
		
		if (currentPool != null) {
			currentPool.setMaxPoolSize(maximumConcurrentAgents);
			currentPool.setMaxTaskQueueSize(maximumConcurrentAgents+AgentConstants.ADDITIONAL_AGENT_QUEUE_SIZE);
		}
	}
	
	/** Sets the maximum number of concurrent Masterentites. If this number is changed, then 
	 * it updates the thread pool accordingly.
	 * 
	 * @param localMaximumConcurrentMasterEntites the total number of concurrent master entities
	 */
	public static void setMaximumConcurrentMasterEntities(int localMaximumConcurrentMasterEntites) {
		AgentService.maximumConcurrentMasterEntities = localMaximumConcurrentMasterEntites;
		ThreadPool currentPool = ThreadPoolManager.getThreadPool("MasterEntity");
		
		if (currentPool != null) {
			currentPool.setMaxPoolSize(maximumConcurrentMasterEntities);
			currentPool.setMaxTaskQueueSize(maximumConcurrentMasterEntities+AgentConstants.ADDITIONAL_MASTER_ENTITY_QUEUE_SIZE);
		}
	}
	
	/** Sets the maximum number of concurrent Entities. If this number is changed, then 
	 * it updates the thread pool accordingly.
	 * 
	 * @param localMaximumConcurrentEntities the total number of concurrent entities
	 */
	public static void setMaximumConcurrentEntities(int localMaximumConcurrentEntities) {
		AgentService.maximumConcurrentEntities = localMaximumConcurrentEntities;
		ThreadPool currentPool = ThreadPoolManager.getThreadPool("Entity");
		
		if (currentPool != null) {
			currentPool.setMaxPoolSize(maximumConcurrentEntities);
			currentPool.setMaxTaskQueueSize(maximumConcurrentEntities+AgentConstants.ADDITIONAL_ENTITY_QUEUE_SIZE);
		}
	}

	public static int getMaximumConcurrentEntities() {
		return maximumConcurrentEntities;
	}

	public static int getMaximumConcurrentMasterEntities() {
		return maximumConcurrentMasterEntities;
	}
	
	/** Returns the current running agent runs. */
	public static int getTotalAgentRunManagers() {
		return getCurrentPoolSize(ThreadPoolManager.getThreadPool("Agent"));
	}
	
	public static int getTotalAgentMasterEntityRunManagers() {
		return getCurrentPoolSize(ThreadPoolManager.getThreadPool("MasterEntity"));
	}

	public static int getTotalAgentEntityRunManagers() {
		return getCurrentPoolSize(ThreadPoolManager.getThreadPool("Entity"));
	}
	
	/** Returns the total number of agent runs that can still be created. */
	public static int getFreeAgentRunManagers() {
		return getFreePoolSize(ThreadPoolManager.getThreadPool("Agent"));
	}
	
	/** Returns the total number of master entity runs that can still be created. */
	public static int getFreeAgentMasterEntityRunManagers() {
		return getFreePoolSize(ThreadPoolManager.getThreadPool("MasterEntity"));
	}

	/** Returns the total number of entity runs that can still be created. */
	public static int getFreeAgentEntityRunManagers() {
		return getFreePoolSize(ThreadPoolManager.getThreadPool("Entity"));
	}
	
	/** Returns the total number of threads created for a particular thread pool.*/
	private static int getCurrentPoolSize(ThreadPool currentPool) {
		int returnValue = 0;
		// Returns 0 when the pool has not been created yet.
		if (currentPool != null) {
			returnValue = currentPool.getCurrentPoolSize();
		}
		return returnValue;
	}

	/** Returns the total number of free threads for a particular thread pool.*/
	private static int getFreePoolSize(ThreadPool currentPool) {
		int returnValue = 0;
		if (currentPool != null) {
			// Free means maximum threads minus executing tasks; queued tasks are not subtracted.
			// Example: max 2 with 1 executing gives 1.
			returnValue = (currentPool.getMaxPoolSize() - currentPool.getTaskExecutionCount());
		}
		return returnValue;
	}

	/** Returns the total number of concurrent agents that can run in this instance of the agent service. */
	public static int getMaximumConcurrentAgents() {
		return maximumConcurrentAgents;
	}

	/** Returns the current state of the agent service.  */
	public static int getCurrentState() {
		return currentState;
	}

	/** Returns the description of the current state of the agent service. */
	public static String getCurrentStateDescription() {
		return currentStateDescription;
	}

	/** Returns the total time in milliseconds for which the agent service will sleep when not able to find any schedule. */
	public static int getServiceSleepTime() {
		return serviceSleepTime;
	}

	/** Sets the total time in milliseconds for which the agent service will sleep when not able to find any schedule. */
	public static void setServiceSleepTime(int serviceSleepTime) {
		// The interrupt ends any sleep the service thread is in, so the new value takes effect
		// right away. It also ends the first-start delay or the shutdown wait if either is in
		// progress.
		AgentService.serviceSleepTime = serviceSleepTime;
		AgentService s = getCurrentService();

		if (s != null) {
			if (s.serviceThread != null && s.serviceThread.isAlive()) {
				s.serviceThread.interrupt();
			}
		}
	}

	/**
	 * This service-level key equals the name of the agent run pool.
	 */
	public String getAgentRunKey() {
		return "Agent";
	}
	
	public IAgentEntityDetails getEntityDetails() {
		return null;
	}

	public static synchronized void increaseAgentTaskRetryCount() {
		agentTaskRetryCount++;
	}

	public static synchronized void increaseMasterEntityTaskRetryCount() {
		masterEntityTaskRetryCount++;
	}

	public static synchronized void increaseEntityTaskRetryCount() {
		entityTaskRetryCount++;
	}
	
	public static long getAgentTaskRetry() {
		return agentTaskRetryCount;
	}
	
	public static long getAgentMasterEntityTaskRetry() {
		return masterEntityTaskRetryCount;
	}
	
	public static synchronized long getAgentEntityTaskRetry() {
		return entityTaskRetryCount;
	}
	
	public static synchronized int getAgentTaskTimeOut() {
		return agentTaskTimeOut;
	}
	
	public static synchronized int getEntityTaskTimeOut() {
		return entityTaskTimeOut;
	}

	public static int getMasterEntityTaskTimeOut() {
		return masterEntityTaskTimeOut;
	}
	
	public static void setAgentTaskTimeOut(int agentTaskTimeOut) {
		AgentService.agentTaskTimeOut = agentTaskTimeOut;
	}
	
	public static void setEntityTaskTimeOut(int entityTaskTimeOut) {
		AgentService.entityTaskTimeOut = entityTaskTimeOut;
	}
	
	public static void setMasterEntityTaskTimeOut(int masterEntityTaskTimeOut) {
		AgentService.masterEntityTaskTimeOut = masterEntityTaskTimeOut;
	}
	
	public static void doThreadMonitoring() {
		ThreadMonitorManager.getInstance().doOnDemandMonitoring();
	}
	
	public static String getMonitorDescription() {
		return ThreadMonitorManager.getInstance().getMonitorDescription();
	}
	
	public static String getShortMonitorDescription() {
		return ThreadMonitorManager.getInstance().getShortMonitorDescription();
	}
    
	/**
	 * This method return the whole agent service details..
	 * In case of agent service it will tell the Agent Run details.
	 * @return String containing the detail description of agent run/agent service.  
	 */
	public String getAgentRunManagerDetails() {
		// The default text is kept only when no manager array is returned. An empty array yields
		// an empty string.
		StringBuffer result = new StringBuffer("Not Available.");
		IAgentRunManager[] managers = getAgentRunManagers();

		if (managers != null) {
			result.setLength(0);
			
			for (int i = 0; i < managers.length; i++) {
				result.append(managers[i].getAgentRunManagerDetails());
			}
		}
		
		return result.toString();
	}

	public static int getInitServiceDelay() {
		return initServiceDelay;
	}

	public static void setInitServiceDelay(int initServiceDelay) {
		AgentService.initServiceDelay = initServiceDelay;
	}

	public static int getUpdateScheduleDelay() {
		return updateScheduleDelay;
	}

	public static void setUpdateScheduleDelay(int updateScheduleDelay) {
		AgentService.updateScheduleDelay = updateScheduleDelay;
	}
	
	/**
	 * Synchronized on this service, together with agentRunStopped, so start and stop notifications
	 * are handled one at a time.
	 */
	public synchronized void agentRunStarted(IAgentRunManager agentRun) {
		super.agentRunStarted(agentRun);
	}

	/**
	 * Removing the schedule id lets the main loop start that schedule again.
	 */
	public synchronized void agentRunStopped(IAgentRunManager agentRun) {
		super.agentRunStopped(agentRun);
		
		debugLog("Agent Service","Agent run stop notification received, trying to remove "+ agentRun.getAgentRunDetails().getAgentScheduleId() + " from schedule list.");
		agentRunScheduleList.remove(agentRun.getAgentRunDetails().getAgentScheduleId());
	}
	
	protected void clearAgentRunManagers() {
		super.clearAgentRunManagers();
		agentRunScheduleList.clear();
	}
	
	public Hashtable getAgentServiceThreadPools() {
		Hashtable threadPools = new Hashtable();
		// The pools exist only after the service thread has created them.
		threadPools.put("Agent", ThreadPoolManager.getThreadPool("Agent").getPoolDesciptionHTML());
		threadPools.put("MasterEntity", ThreadPoolManager.getThreadPool("MasterEntity").getPoolDesciptionHTML());
		threadPools.put("Entity", ThreadPoolManager.getThreadPool("Entity").getPoolDesciptionHTML());
		
		return threadPools;
	}
	
	public Hashtable getAgentManagerDetails() {
		String strDescription = null;
		Hashtable resultList = null; 
		IAgentRunManager[] managers = getAgentRunManagers();

		if (managers != null) {
			resultList = new Hashtable();
			
			for (int i = 0; i < managers.length; i++) {
				strDescription = managers[i].getAgentRunManagerDetails();
				// Entries are numbered from 1 in list order. Manager names are the keys, so with
				// duplicate names the last entry wins.
				strDescription = "<br><br><b>" + (i+1) + ". " + managers[i].getName() + "</b>" + strDescription;
	
				resultList.put(managers[i].getName(), strDescription);
			}
		}
		
		return resultList;
	}
	
	/**
	 * This method will stop the agent run.
	 * @param strAgentRunName - unique identification for the Agent run. 
	 * @return true if successfully stops the agent run else false.
	 */
	public boolean stopAgentRun(String strAgentRunName) {
		boolean success = false; 
		IAgentRunManager[] managers = getAgentRunManagers();
		
		if (managers != null) {
			for (int i = 0; i < managers.length; i++) {
				// Every manager with a matching name is stopped, not just the first. The result is
				// true if any one matched.
				if ((managers[i].getName()).equals(strAgentRunName)) {
					managers[i].stop();
					success = true;
				}
			}
		}
		
		return success;
	}
	
	public boolean stopAgentSchedule(String agentScheduleId) {
		boolean success = false; 
		IAgentRunManager[] managers = getAgentRunManagers();
		
		if (managers != null) {
			for (int i = 0; i < managers.length; i++) {				
				// As in stopAgentRun, every manager with this schedule id is stopped.
				if ((managers[i].getAgentScheduleId()).equals(agentScheduleId)) {
					managers[i].stop();
					success = true;
				}
			}
		}
		
		return success;
	}
	
	public boolean stopScheduleByAgentRunId(String strAgentRunId) {
		boolean success = false; 
		IAgentRunManager[] managers = getAgentRunManagers();
		String c_strAgentRunId = null;
		
		if (managers != null) {
			for (int i = 0; i < managers.length; i++) {
				// Assumes every registered manager is an AgentRunManager.
				c_strAgentRunId = ((AgentRunManager)managers[i]).getAgentRunDetails().getAgentRunId();
					
				if (c_strAgentRunId.equals(strAgentRunId)) {
					managers[i].stop();
					success = true;
				}
			}
		}
		
		return success;
	}
	
	public Collection getAgentRunStates() {
		IAgentRunManager[] managers = getAgentRunManagers();
		Collection agentRunStateList = new ArrayList(); 
		
		if (managers != null) {
			for (int i = 0; i < managers.length; i++) {
				agentRunStateList.add(((AgentRunManager) managers[i]).getAgentRunState());
			}
		}
		
		return agentRunStateList;
	}
	
	/**
	 * All three pools must already exist when this is called.
	 */
	public AgentServiceSummaryData getAgentServiceSummary() {
		ThreadPool agentRunPool = ThreadPoolManager.getThreadPool("Agent");
		ThreadPool agentMasterEntityPool = ThreadPoolManager.getThreadPool("MasterEntity");
		ThreadPool agentEntityPool = ThreadPoolManager.getThreadPool("Entity");
		
		return new AgentServiceSummaryData(
									agentRunPool.getMaxPoolSize(),
								    agentRunPool.getTaskExecutionCount(),
								    agentRunPool.getTaskQueueSize(),
								    agentRunPool.getTaskWaitCount(),
								    agentMasterEntityPool.getMaxPoolSize(),
								    agentMasterEntityPool.getTaskExecutionCount(),
								    agentMasterEntityPool.getTaskQueueSize(),
								    agentMasterEntityPool.getTaskWaitCount(),
								    agentEntityPool.getMaxPoolSize(),
								    agentEntityPool.getTaskExecutionCount(),
								    agentEntityPool.getTaskQueueSize(),
								    agentEntityPool.getTaskWaitCount());
	}

	/**
	 * An empty table is created lazily, so this never returns null. Setting null resets it to a
	 * new empty table on the next call. The shared table itself is returned, so changes made by
	 * callers are seen by all managers and workers.
	 */
	public static synchronized Hashtable getExternalProperties() {
		if (externalProperties == null) {
			externalProperties = new Hashtable();
		}
		
		infoLog("Agent Service", "get external properties received, returning " + externalProperties);
		return externalProperties;
	}

	public static synchronized void setExternalProperties(Hashtable externalProperties) {
		infoLog("Agent Service", "set external properties received, setting " + externalProperties);
		AgentService.externalProperties = externalProperties;
	}
	
	/**
	 * A fresh manager is asked on every call. The result is false when the provider returns no
	 * manager.
	 */
	public boolean getAgentServiceStatus() {
		boolean agentServiceStatus = false;
		IAgentManager currentAgentManager = null;
		
		infoLog("Agent Service","Getting Agent Service Status for Start/Stop Service");
		
	 		debugLog("Agent Service","Inside getAgentServiceStatus() method");
	 		// Get the new AgentManager
			currentAgentManager = currentAgentManagerProvider.getAgentManager();
			
			if (currentAgentManager != null) {
				currentAgentManager.setExternalProperties(getExternalProperties());
				debugLog("Agent Service","CurrentAgentManager is not null");
				debugLog("Agent Service","Result of AgentServiceStatus "+ currentAgentManager.getAgentServiceStatus());
				agentServiceStatus = (currentAgentManager.getAgentServiceStatus());
				debugLog("Agent Service","***AgentServiceStatus ---> "+agentServiceStatus);
			}
			else {
				debugLog("Agent Service","CurrentAgentManager found null");
			}

    	return agentServiceStatus;
	}
	 
	public static boolean getStaticAgentServiceStatus() {
		// Needs a singleton set by startService or initAgentStatusService.
		return singletonAgentService.getAgentServiceStatus();
	}	
}
