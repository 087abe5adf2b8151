/*
 * Runs one agent over a list of master entities, one after another. For each entity it calls the
 * worker's pre hook, data fetch and entity fetch, then cuts the entities into chunks and queues
 * each chunk as an AgentRunEntityManager task on the "Entity" thread pool, keeping queued chunks
 * under a concurrency limit. When the limit is reached, the run thread waits on this object's
 * monitor until a timeout or a notify, for example from stop(). Once every chunk is queued it
 * polls the child managers until all are STOPPED, then calls the post hook and records the outcome
 * in the shared AgentRunDetails.
 */
package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.data.AgentMasterEntityRunState;
import com.welnolio.utility.agentframework.entities.IAgentRunMasterEntity;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.IAgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;
import com.welnolio.utility.agentframework.utils.constants.AgentConstants;
import com.welnolio.utility.agentframework.utils.responsecodes.AgentResponseCode;
import com.welnolio.utility.agentframework.worker.IAgentWorker;
import com.welnolio.utility.threadpool.ThreadPool;
import com.welnolio.utility.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AgentRunMasterEntityManager extends BaseAgentRunManager implements Runnable {

	private static final String MODULE_NAME = "Agent Master Entity Manager";
	
	private IAgentRunEnvParameterList agentRunEnvParamList = null;
	/**
	 * Replaced for each master entity by the worker's data call, then handed to every chunk
	 * manager and to the post hook for that same entity.
	 */
	private IAgentMasterEntityEnvParameterList masterEnvParamLst = null;
		
	private AgentRunDetails agentRunDetails = null;
	
	/**
	 * Elements are cast to IAgentRunMasterEntity; a null element is counted as a failed master
	 * entity rather than skipped.
	 */
	private List masterEntityList = null;
	/**
	 * Written by stop() on another thread and read at every loop test in run(), so volatile makes
	 * the change visible without holding the lock.
	 */
	private volatile boolean stopRequested = false;
	
	/**
	 * Sum of the sizes of chunks that were actually queued, across all master entities; a chunk
	 * whose assignment is still being retried is not counted.
	 */
	private int totalAssigned = 0;
	
	/**
	 * Counts only master entities whose entity list was fetched and non-empty, i.e. those that
	 * reached chunk submission.
	 */
	private int masterEntitiesProcessingStarted = 0;
	
	/**
	 * Running total of entities fetched over all master entities, reported through the run-state
	 * snapshot.
	 */
	private int entitiesToBeProcessed = 0;
	
	/**
	 * Despite its name, this is reset after each push of run details, so it acts as the time of
	 * the last update and throttles further pushes.
	 */
	private long runStartTime = 0;
	
	/**
	 * Chunking settings are read once from the worker here, so changes in the worker afterwards do
	 * not affect this run; the started event fires at construction, before run() is called.
	 */
	public AgentRunMasterEntityManager(IAgentWorker agentWorker, IAgentRunListener agentRunListener, List masterEntityList,IAgentRunEnvParameterList agentRunEnvParamList, AgentRunDetails agentRunDetails) {
		
		super(agentWorker,agentRunListener);
		this.masterEntityList = masterEntityList;
		this.agentRunEnvParamList = agentRunEnvParamList;
		this.agentRunDetails = agentRunDetails;
		setConcurrencyLimit(this.getAgentWorker().getAgentRunEntityConcurrencyLimit());
		setOverruleChunkSize(this.getAgentWorker().overruleAgentRunEntityChunkSize());
		setPreferredChunkSize(this.getAgentWorker().getPreferredAgentRunEntityChunkSize());
		setChunkSizeLimit(this.getAgentWorker().getAgentRunEntityChunkSizeLimit());
		fireAgentRunStarted();
	}

	public IAgentEntityDetails getEntityDetails(){
		return null;
	}

	public String getAgentRunKey(){
		return null;
	}

	public void run() {

		// update initial details
		started();
		runStartTime=System.currentTimeMillis();
		AgentResultObject resultObject = null;
		// The object's toString (name plus master list) is used as the prefix of every log line.
		debugLog(MODULE_NAME,this+"Started execution.");
		debugLog(MODULE_NAME,this+"Processing master entities "+this.masterEntityList);
		boolean bSuccess = true;
		boolean isFailureDuetoZeroSizeEntityList=false;
		String strFailureMessage="";
		if(masterEntityList != null && !masterEntityList.isEmpty()){
			
			IAgentRunMasterEntity currentMasterEntity = null;
			
			// Read once before the loop and used only in a log line, so it does not limit chunk
			// submission.
			int iFreeEntityManagers = AgentService.getFreeAgentEntityRunManagers();
			long assignTaskResponse = 0;
			ArrayList agentEntitiesList = null;
			List subArrayList = null;
			int startIndex = 0;
			int endIndex = 0;
			
			Collection agentRunEntities = null;
			
			ArrayList masterEntitiesList = null;
			AgentRunEntityManager currentAgentRunEntityManager = null;
			IAgentRunManager[] agentRunManagers = null;
			
			Iterator iterator = masterEntityList.iterator();
			while(iterator.hasNext() && !stopRequested){
			// Flags are reset per master entity so one entity's failure does not carry over; each
			// later step is gated by bSuccess, so the first failing step skips the rest.
			bSuccess = true;
			isFailureDuetoZeroSizeEntityList=false;
			currentMasterEntity = (IAgentRunMasterEntity) iterator.next();
				if(currentMasterEntity == null){
						bSuccess = false;
						strFailureMessage=AgentResponseCode.getResponseMessage(AgentResponseCode.NULL_MASTER_ENTITY_ID_ERROR);
					}
				if(bSuccess){
					debugLog(MODULE_NAME,this+"Before invoking PRE AGENT RUN MASTER ENTITY.");
					try{
						resultObject = getAgentWorker().preAgentRunMasterEntity(currentMasterEntity,agentRunEnvParamList);
					}catch(RuntimeException runtimeExp){
						bSuccess=false;
						strFailureMessage="Error while invoking pre agent run master entity - Runtime Exception raised - "+runtimeExp;
					}
					
					//If after processing worker keeps resultObject as NULL then treat as failure.
					if(resultObject == null || resultObject.isError()){
						bSuccess = false;
						strFailureMessage = AgentResponseCode.getResponseMessage(AgentResponseCode.PRE_AGENT_MASTER_ENTITY_RUN_ERROR);
					}
					debugLog(MODULE_NAME,this+"After invoking PRE AGENT RUN RUN MASTER ENTITY Response is "+resultObject);
				}
				if(bSuccess){
					debugLog(MODULE_NAME,this+"Before invoking GET AGENT RUN MASTER ENTITY DATA.");
					
					try{
						masterEnvParamLst = getAgentWorker().getAgentRunMasterEntityData(currentMasterEntity,agentRunEnvParamList);
					}catch(RuntimeException runtimeExp){	
						bSuccess=false;
						masterEnvParamLst =null;
						strFailureMessage = "Error getting master run env list - Runtime Exception raised - "+runtimeExp;
					}
					
					if(masterEnvParamLst == null){
						bSuccess = false;
						strFailureMessage = AgentResponseCode.getResponseMessage(AgentResponseCode.AGENT_MASTER_ENTITY_RUN_PARAMETER_LIST_ERROR);
					}
					debugLog(MODULE_NAME,this+"After invoking GET AGENT RUN MASTER ENTITY DATA, the state is  "+bSuccess);
					
					// Set entity description
					if(masterEnvParamLst != null){
						// Safe to dereference here because a null master entity already set
						// bSuccess to false and never reaches this block.
						masterEnvParamLst.setAgentRunMasterEntityDesc(currentMasterEntity.toString());
					}
				}				
				if(bSuccess){
					debugLog(MODULE_NAME,this+"Before invoking GET AGENT RUN ENTITIES.");
					try{
						agentRunEntities = getAgentWorker().getAgentRunEntities(currentMasterEntity,agentRunEnvParamList,masterEnvParamLst);
					}catch(RuntimeException runtimeExp){
						bSuccess = false;
						strFailureMessage = "Error getting agent run entities, Reason is - Runtime Exception raised - "+runtimeExp;
					}
					//Entity List can be NULL or Empty list; a raised exception keeps its own message.
					if(bSuccess && (agentRunEntities == null || agentRunEntities.isEmpty())){
						strFailureMessage = AgentResponseCode.getResponseMessage(AgentResponseCode.ZERO_SIZE_ENTITY_LIST_ERROR);
						bSuccess = false;
						isFailureDuetoZeroSizeEntityList=true;
					}
					debugLog(MODULE_NAME,this+"After invoking GET AGENT RUN ENTITIES the state is "+bSuccess);
				}
				if(bSuccess){
					debugLog(MODULE_NAME,this+"Total AGENT RUN ENTITIES received is "+agentRunEntities.size());
					//Set the applicable chunk size 
					
					if(overruleChunkSize()){
						// Spread the entities evenly over the concurrency limit.
						setApplicableChunkSize(agentRunEntities.size() / getConcurrencyLimit());
						
						// In case chunk size obtained is less than or equals to 0, half the preferred chunk size 
						// will be used (at least 1)
						if(getApplicableChunkSize() <= 0){
							// Example: 3 entities over a limit of 10 gives 0, so a preferred size
							// of 50 yields 25; a preferred size of 1 yields 0, raised to 1.
							int iChunkSize = getPreferredChunkSize()/2;
							if(iChunkSize <= 0){
								iChunkSize = 1;
							}
							setApplicableChunkSize(iChunkSize);
					    }
						// In case chunk size obtained is greater than the chunk size limit, then the maximum
						// chunk size allowed will be used.
						else if(getApplicableChunkSize() > getChunkSizeLimit()){
							// Example: 1000 entities over 4 gives 250; with a limit of 100 the
							// chunk becomes 100 and more than four chunks are queued.
							setApplicableChunkSize(getChunkSizeLimit());
						}
					}else{
						setApplicableChunkSize(getPreferredChunkSize());
					}
					
					debugLog(MODULE_NAME,this+"The preferred chunk size is "+getPreferredChunkSize()+ " and overrule chunk size is " + overruleChunkSize());
					debugLog(MODULE_NAME,this+"Total free entity managers : "+iFreeEntityManagers);
					debugLog(MODULE_NAME,this+"The chunk size applied is "+getApplicableChunkSize());
					//While current concurrency is below the limit, submit chunks to the entity managers,
					// otherwise wait for notification from the entity manager as task completed.
					agentEntitiesList = new ArrayList(agentRunEntities);
					subArrayList = null;
					startIndex = 0;
					endIndex = 0;
					
					masterEntitiesProcessingStarted++;
					
					this.entitiesToBeProcessed+=agentRunEntities.size();
					// Update agent run details here
					agentRunDetails.addTotalEntitiesProcessed(agentRunEntities.size());
					try{
						getAgentWorker().updateAgentRunDetails(agentRunDetails);
					}catch(RuntimeException runtimeExp){
						warnLog(MODULE_NAME,"Error while update agent run details, - "+runtimeExp);						
					}
					
					while(!stopRequested){
						// A limit of 0 is treated as no limit, so every chunk is submitted without
						// waiting.
						if((getCurrentConcurrency() < getConcurrencyLimit()) || getConcurrencyLimit() == 0){
							debugLog(MODULE_NAME,this+"Current concurrency is less than the limit.");
							endIndex+=getApplicableChunkSize();
							// Example: 25 entities with chunk size 10 gives slices [0,10),
							// [10,20), [20,25); the next pass yields [25,25), which is empty and
							// ends submission.
							endIndex=endIndex<=agentRunEntities.size()?endIndex:agentRunEntities.size();
							subArrayList = agentEntitiesList.subList(startIndex,endIndex);
							
							if(subArrayList.isEmpty()){
								break;
							}
							
							// Each chunk gets its own manager, with this object passed as its
							// listener, so the chunk's completion comes back through
							// agentRunStopped.
							currentAgentRunEntityManager = new AgentRunEntityManager(getAgentWorker(),this,subArrayList,agentRunEnvParamList,masterEnvParamLst,agentRunDetails);
							while(!stopRequested){
								// TASK_ASSIGNED means the task was queued. Any other value
								// retries the same task with no pause until it is queued or a stop
								// is requested.
								if((assignTaskResponse = ThreadPoolManager.getThreadPool("Entity").assignTask(currentAgentRunEntityManager,AgentService.getEntityTaskTimeOut())) == ThreadPool.TASK_ASSIGNED){
									 infoLog(MODULE_NAME,this+"AGENT RUN ENTITY TASK assigned to the  QUEUE.");
									//Increase the current concurrency
									 increaseCurrentConcurrency();
									 totalAssigned += subArrayList.size();
									break;
								}else{
									warnLog(MODULE_NAME,this+"Timeout occurred while assigning the AGENT RUN ENTITY TASK to the  QUEUE, now retrying to assign the same task.");									
									AgentService.increaseEntityTaskRetryCount();
									warnLog(MODULE_NAME,this+"Current Total retry for AGENT RUN ENTITY TASK QUEUE is "+AgentService.getAgentEntityTaskRetry());
									continue;
								}
							}
							// The next slice starts where this one ended, so chunks never overlap.
							startIndex = endIndex;
							
						}else{
							debugLog(MODULE_NAME,this+"Current concurrency limit reached now waiting for notification of task completion or timeout.");
							try{
								synchronized(this){
									// Waits at most the default wait time, or until notified, then
									// re-checks the concurrency count; any exception, including
									// interruption, is ignored and the loop goes on.
									this.wait(AgentConstants.DEFAULT_CONCURRENCY_LIMIT_WAIT_TIME);
								}
							}catch(Exception exp){}
						}
					}
					// When a stop arrived during submission, the stop is passed on to every child
					// registered so far, so queued chunks can wind down too.
					if(stopRequested){
						infoLog(MODULE_NAME,this+"Stop request received, now sending stop request to all the child process.");
						agentRunManagers = getAgentRunManagers();
						if(agentRunManagers != null && agentRunManagers.length > 0){
							infoLog(MODULE_NAME,this+""+agentRunManagers.length+" number of active child process found.");
							for(int i = 0; i < agentRunManagers.length; i++){
								if(agentRunManagers[i] != null){
									infoLog(MODULE_NAME,this+"Sending stop request to "+agentRunManagers[i]);
									agentRunManagers[i].stop();
								}
							}
						}else{
							infoLog(MODULE_NAME,this+"No active child process found to send stop request.");
						}
					}else{
						infoLog(MODULE_NAME,this+"Work submission completed, now waiting for the child processes to be completed.");
					}
					
					//Now check current status to determine whether the child activities have been completed or not.
					infoLog(MODULE_NAME,this+"Now checking for the status of child process.");
					// Read again so the status check sees the current children after the stop
					// requests above.
					agentRunManagers = getAgentRunManagers();
					
					if(agentRunManagers != null && agentRunManagers.length > 0){
						boolean allChildManagersStopped=true;
						// Polls until every non-null child reports STOPPED. The scan waits at the
						// first child that is not stopped, then starts again from the beginning.
						while(true){
							allChildManagersStopped=true;
							infoLog(MODULE_NAME,"After sending stop request, now checking the status of child managers.");
							synchronized(this){
								for(int i=0;i<agentRunManagers.length;i++){
									if(agentRunManagers[i]==null){
										continue;
									}else{
										// A RUNNING child is stopped here only when a stop was
										// requested; otherwise it falls to the last branch and is
										// simply waited for.
										if(stopRequested && agentRunManagers[i].getCurrentAgentRunState()==RUNNING){
											infoLog(MODULE_NAME,"Child manager ("+agentRunManagers[i].getName()+") is in RUNNING state and stop is requested, so sending stop request.");
											agentRunManagers[i].stop();
											allChildManagersStopped=false;
										}else if(agentRunManagers[i].getCurrentAgentRunState()==STOP_PROGRESS){
											infoLog(MODULE_NAME,"Stop in progress for child manager ("+agentRunManagers[i].getName()+"), so waiting for it.");
											allChildManagersStopped=false;
										}else if(agentRunManagers[i].getCurrentAgentRunState()==STOPPED){
											continue;
										}else{
											infoLog(MODULE_NAME,"Child manager ("+agentRunManagers[i].getName()+") not completed yet, so waiting for it.");
											allChildManagersStopped=false;
										}
									}
									//If all of the child contexts did not get stopped then again wait for after timeout/notification to recheck for
									// child stop.
									if(!allChildManagersStopped){
										try{
											// wait releases this monitor, letting the synchronized
											// agentRunStopped and stop() run while this thread
											// sleeps up to five minutes.
											this.wait(300000L);
										}catch(Exception e){}										
										break;
									}
								}// end of for loop
								// Stays true only when the scan went through every child without
								// meeting one that was not STOPPED.
								if(allChildManagersStopped){
									infoLog(MODULE_NAME,"All of the child managers for "+getName()+" completed execution.");
									break;
								}
							}
						}
					}else{
						infoLog(MODULE_NAME,this+"No active child process found to check the status.");
					}
				}
				if(bSuccess){
						debugLog(MODULE_NAME,this+"Before invoking post agent run master entity.");
						try{
							// Called only after all chunk managers for this entity have stopped,
							// so the post hook sees the finished work.
							resultObject = getAgentWorker().postAgentRunMasterEntity(currentMasterEntity,agentRunEnvParamList,masterEnvParamLst);
						}catch(RuntimeException runtimeExp){
							bSuccess = false;
							resultObject = null;
							strFailureMessage = "Error while invoking post agent run master entity - Runtime Exception raised - "+runtimeExp;			
						}
						
						//If after processing worker keeps resultObject as NULL then treat as failure.
						if(resultObject == null || resultObject.isError()){
							bSuccess = false;
							strFailureMessage=AgentResponseCode.getResponseMessage(AgentResponseCode.POST_AGENT_MASTER_ENTITY_RUN_ERROR);
						}
				}
				if(bSuccess){
					 agentRunDetails.increaseMasterEntitySuccess();
					 // The success count in the description is read from the shared run details at
					 // this moment, not counted for this entity alone.
					 agentRunDetails.addMasterEntityDescription(currentMasterEntity.toString()+":Success="+agentRunDetails.getTotalSuccessfulEntities());
				 }else{
					 if(isFailureDuetoZeroSizeEntityList){
						 agentRunDetails.increaseMasterEntitySuccess();
						 agentRunDetails.addMasterEntityDescription(currentMasterEntity.toString()+":Success=0");
					 }else{
						 agentRunDetails.increaseMasterEntityFailure();
						 // String.valueOf is used because the entity may be null here, where
						 // toString() would throw.
						 agentRunDetails.addMasterEntityDescription(String.valueOf(currentMasterEntity)+":Failed="+strFailureMessage);
					 }
				 }
				 //Update the details received thusfar
				 if(System.currentTimeMillis()-runStartTime>300000L){
					 try{
						 getAgentWorker().updateAgentRunDetails(agentRunDetails);
					 }catch(RuntimeException runtimeExp){
						 warnLog(MODULE_NAME,"Error while update agent run details, - "+runtimeExp);
					 }
					 runStartTime=System.currentTimeMillis();					
				 }
			}
		}else{
			warnLog(MODULE_NAME,this+"master entity list is NULL or is Empty.");
		}
		
		// Marks the run as stopping before the final update, whether the loop ended normally, on
		// stop, or with no master entities.
		stopping();
		
		//Update the details received thusfar; a failure is only logged, so the run still stops.
		if(System.currentTimeMillis()-runStartTime>AgentService.getUpdateScheduleDelay()){
			try{
				getAgentWorker().updateAgentRunDetails(agentRunDetails);
			}catch(RuntimeException runtimeExp){
				warnLog(MODULE_NAME,"Error while update agent run details, - "+runtimeExp);
			}
			runStartTime=System.currentTimeMillis();					
		}
		
		// Stopped before the event is fired, so the woken parent sees this run stopped.
		stopped();
		
		fireAgentRunStopped();
		
		// Children are cleared only after the stopped event, so listeners handling that event
		// still see them.
		clearChildAgentRunList();
	}// end of run method.
	
	/**
	 * Synchronized so that notify() is legal; it wakes run() if it is waiting on the concurrency
	 * limit or on the child status check.
	 */
	public synchronized void stop() {
		stopRequested = true;
		stopping();
		notify();
	}

	public String getName() {
		return "MASTER ENTITY MANAGER";
	}
	
	/**
	 * Feeds the run-state snapshot built by getAgentMasterEntityRunState.
	 */
	protected int getTotalEntitiesToBeProcessed() {
		return entitiesToBeProcessed;
	}
	
	protected int getTotalAssigned(){		
	    return totalAssigned;
	}
	
	public String toString(){
		return getName()+ masterEntityList;
	}
	
	public AgentRunDetails getAgentRunDetails(){
		return this.agentRunDetails;
	}
	
	public String getAgentId(){
		return getAgentWorker().getAgentSchedule().getAgent().getAgentId();
	}
	
	public String getAgentScheduleId(){
		return getAgentWorker().getAgentSchedule().getAgentScheduleId();
	}
	
	public String getAgentRunManagerDetails(){
		StringBuffer result=new StringBuffer();
		// Builds an HTML fragment with <br> separators, then adds the base class details after it.
		result.append("<br>Master entities to be processed      : "+masterEntityList.size()+" - "+masterEntityList);
		result.append("<br>Master enitities processing started  : "+masterEntitiesProcessingStarted);
		return result.toString()+super.getAgentRunManagerDetails()+"<br>";
	}
	
	/**
	 * Runs on a child's thread when that chunk finishes; being synchronized on this monitor, it
	 * waits while run() holds the lock during its child scan.
	 */
	public synchronized void agentRunStopped(IAgentRunManager agentRun){
		super.agentRunStopped(agentRun);
		
		//Update the details received thusfar
		if(System.currentTimeMillis()-runStartTime>AgentService.getUpdateScheduleDelay()){
			try{
				getAgentWorker().updateAgentRunDetails(agentRunDetails);
			}catch(RuntimeException runtimeExp){
				warnLog(MODULE_NAME,"Error while update agent run details, - "+runtimeExp);
			}
			runStartTime=System.currentTimeMillis();					
		}
	}
	
	public AgentMasterEntityRunState getAgentMasterEntityRunState(){
		// Captures chunk sizes, concurrency and entity counts at the moment of the call; the
		// values may change while the snapshot is read.
		AgentMasterEntityRunState masterEntityState = new AgentMasterEntityRunState(getPreferredChunkSize(),getApplicableChunkSize(),getConcurrencyLimit(),getCurrentConcurrency(),getTotalEntitiesToBeProcessed(),getTotalAssigned());
		IAgentRunManager[] childAgentRunManagers = getChildAgentRunManagers();
		if(childAgentRunManagers != null){
			for(int i = 0; i < childAgentRunManagers.length; i ++){
				// The cast holds for the children this class creates, since each is built as an
				// AgentRunEntityManager during chunk submission.
				masterEntityState.addEntityRunState(((AgentRunEntityManager)childAgentRunManagers[i]).getAgentRunEntityState());
			}
		}
		return masterEntityState;
	}
}
