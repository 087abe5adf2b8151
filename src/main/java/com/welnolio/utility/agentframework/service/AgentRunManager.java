/*
 * Drives one scheduled agent run from creation to completion on its own thread. The constructor
 * asks the worker to create the run record and reads the chunk settings. run() then calls the
 * worker stages in order (run started, pre-process, run data, master entities, detail update),
 * each only if all earlier ones succeeded. It splits the entities into chunks, hands each chunk to
 * an AgentRunMasterEntityManager on the "MasterEntity" thread pool within the concurrency limit,
 * waits for the child managers to stop, runs post-processing and records the end of the run.
 * stop() sets a volatile flag and notifies the monitor on this, which both waiting loops in run()
 * use.
 */
package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.data.AgentRunState;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;
import com.welnolio.utility.agentframework.utils.AgentErrorObject;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;
import com.welnolio.utility.agentframework.utils.constants.AgentConstants;
import com.welnolio.utility.agentframework.utils.responsecodes.AgentResponseCode;
import com.welnolio.utility.agentframework.worker.IAgentWorker;
import com.welnolio.utility.threadpool.ThreadPool;
import com.welnolio.utility.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AgentRunManager extends BaseAgentRunManager implements Runnable {
    private static final String MODULE_NAME = "Agent Run Manager";

    /**
     * Run data fetched in run(), stamped with the run id, then passed to the entity fetch, each
     * chunk manager and post-processing; null until that stage runs.
     */
    private IAgentRunEnvParameterList agentRunEnvParamList;
    /**
     * Set by stop() under the monitor and read without it in run()'s loops, so volatile makes the
     * change visible to the run thread.
     */
    private volatile boolean stopRequested;
    private boolean operationStatus;
    /**
     * Entities returned by the worker; kept after run() so getTotalEntitiesToBeProcessed and
     * toString can report them.
     */
    private Collection masterLevelEntities;

    private AgentRunDetails agentRunDetails;

    private AgentResultObject resultObject;

    /**
     * End index of the last chunk the pool accepted, so it counts the entities handed out so far;
     * for example after chunks [0,10) and [10,20) it is 20.
     */
    private int totalAssigned;

    /**
     * When run creation fails, agentRunDetails holds only the agent and schedule ids, the chunk
     * settings are not read and no run-started event is fired.
     */
    public AgentRunManager(IAgentWorker agentWorker, IAgentRunListener agentRunListener) {
        super(agentWorker, agentRunListener);
        String strFailureDesc = " - NULL response received.";
        try {
            // A RuntimeException leaves resultObject null, so it falls into the null branch below
            // with the exception text as the description. A non-null error result matches neither
            // branch: no error object is built and run() skips every stage.
            resultObject = getAgentWorker().createAgentRunDetails();
        } catch (RuntimeException runTimeException) {
            strFailureDesc = new StringBuffer()
            .append(" - Runtime Exception raised - ")
            .append(runTimeException)
            .toString();
        }
        // The details object is built whether or not creation succeeded, so run() can always
        // record the stop reason and dates on it.
        agentRunDetails = new AgentRunDetails();
        agentRunDetails.setAgentId(getAgentWorker().getAgentSchedule().getAgent().getAgentId());
        agentRunDetails.setAgentScheduleId(getAgentWorker().getAgentSchedule().getAgentScheduleId());
        if (resultObject == null) {
            resultObject = new AgentResultObject(AgentResponseCode.CREATE_AGENT_RUN_DETAIL_ERROR);
            AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.CREATE_AGENT_RUN_DETAIL_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.CREATE_AGENT_RUN_DETAIL_ERROR)).append(strFailureDesc).toString());
            resultObject.setErrorObject(agentErrorObject);
        } else if(resultObject.isSuccess()) {

            // The response object of a successful creation call is taken, via String.valueOf, as
            // the run id, so a null one gives "null".
            agentRunDetails.setAgentRunId(String.valueOf(resultObject.getResponseObject()));
            agentRunDetails.setParameterDetail(String.valueOf(getAgentWorker().getAgentRunData()));
            
            // Chunk settings are read only after a successful creation; run() reads them only on
            // that path too.
            setConcurrencyLimit(getAgentWorker().getAgentRunMasterEntityConcurrencyLimit());
            setOverruleChunkSize(getAgentWorker().overruleAgentRunMasterEntityChunkSize());
            setPreferredChunkSize(getAgentWorker().getPreferredAgentRunMasterEntityChunkSize());
            setChunkSizeLimit(getAgentWorker().getAgentRunMasterEntityChunkSizeLimit());
            
            // Listeners hear of the start only when the run record exists, which matches the
            // stopped event that run() fires at the end.
            fireAgentRunStarted();
        }
    }

    public IAgentEntityDetails getEntityDetails(){
        return null;
    }

    public  void run() {
        started();
        String strAgentStopReason = "Agent execution completed.";

        debugLog(MODULE_NAME,new StringBuffer().append(this).append("Started execution.").toString());

        boolean bSuccess = true;
        int iFreeMasterEntityManagers = 0;
        long assignTaskResponse = 0L;
        AgentRunMasterEntityManager currentAgentRunMasterEntityManager = null;
        ArrayList masterEntitiesList = null;
        List subArrayList = null;
        int startIndex = 0 ;
        int endIndex = 0;
        String strFailureDesc = " - NULL response received.";

        // When the constructor's creation failed, bSuccess stays false and every stage is skipped,
        // but the stop reason and completion are still recorded below.
        if (resultObject.isSuccess()) {
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Before invoking AGENT RUN STARTED.").toString());
            try {
                // Exceptions from the started callback are only logged; the run goes on to
                // pre-processing.
                getAgentWorker().agentRunStarted();
            } catch (RuntimeException runTimeExp) {
                warnLog(MODULE_NAME,new StringBuffer().append(this).append("Runtime exception raised - ").append(runTimeExp).toString());
            }
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("After invoking AGENT RUN STARTED.").toString());

            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Before invoking PRE AGENT RUN PROCESS").toString());
            try {
                resultObject = getAgentWorker().preAgentRunProcess();
            } catch (RuntimeException runtimeExp) {
                resultObject = null;
                strFailureDesc = new StringBuffer()
                .append(" - Runtime Exception raised - ")
                .append(runtimeExp)
                .toString();
            }
            debugLog(MODULE_NAME,new StringBuffer()
            .append(this)
            .append("After invoking PRE AGENT RUN PROCESS Response is ")
            .append(resultObject)
            .toString());

            // Null stands both for a null return and for a thrown exception; the description tells
            // them apart.
            if (resultObject == null) {
                resultObject = new AgentResultObject(AgentResponseCode.PRE_AGENT_RUN_ERROR);
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.PRE_AGENT_RUN_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.PRE_AGENT_RUN_ERROR)).append(strFailureDesc).toString());
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                errorLog(MODULE_NAME,"Error in pre agent run process call, the response is null.");
            } else if (resultObject.isError()){
                errorLog(MODULE_NAME,"Error in pre agent run process call, the response indicates error.");
                bSuccess = false;
            }
        } else {
            bSuccess = false;
        }

        if (bSuccess) {
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Before invoking GET AGENT RUN DATA.").toString());
            try {
                agentRunEnvParamList = getAgentWorker().getAgentRunData();
            } catch (RuntimeException runtimeExp) {
                agentRunEnvParamList = null;
                strFailureDesc = new StringBuffer()
                .append(" - Runtime Exception raised - ")
                .append(runtimeExp)
                .toString();
            }
            debugLog(MODULE_NAME,new StringBuffer()
            .append(this)
            .append("After invoking GET AGENT RUN DATA, data is ")
            .append(agentRunEnvParamList)
            .toString());

            if (agentRunEnvParamList == null){
                resultObject = new AgentResultObject(AgentResponseCode.AGENT_RUN_PARAMETER_LIST_ERROR);
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.AGENT_RUN_PARAMETER_LIST_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.AGENT_RUN_PARAMETER_LIST_ERROR)).append(strFailureDesc).toString());
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                errorLog(MODULE_NAME,"Agent run environment list received is null.");
            } else {
                debugLog(MODULE_NAME,new StringBuffer().append("Agent run environment list received is ").append(agentRunEnvParamList).toString());
                // The run id from creation is written into the run data so later calls that
                // receive this list carry it.
                agentRunEnvParamList.setAgentRunId(agentRunDetails.getAgentRunId());
            }
        }

        if (bSuccess) {
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Before invoking GET AGENT RUN MASTER ENTITIES").toString());
            try {
                masterLevelEntities = getAgentWorker().getAgentRunMasterEntities(agentRunEnvParamList);
            } catch (RuntimeException runtimeExp) {
                masterLevelEntities = null;
                strFailureDesc = new StringBuffer()
                .append(" - Runtime Exception raised - ")
                .append(runtimeExp)
                .toString();
            }
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("After invoking GET AGENT RUN MASTER ENTITIES").toString());

            // A null and an empty collection give the same error code; when nothing was thrown the
            // description stays " - NULL response received.".
            if (masterLevelEntities == null || masterLevelEntities.isEmpty()){
                resultObject = new AgentResultObject(AgentResponseCode.ZERO_SIZE_MASTER_ENTITY_LIST_ERROR);
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.ZERO_SIZE_MASTER_ENTITY_LIST_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.ZERO_SIZE_MASTER_ENTITY_LIST_ERROR)).append(strFailureDesc).toString());
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                errorLog(MODULE_NAME,new StringBuffer().append(this).append("AGENT RUN MASTER ENTITIES received is NULL or is emppty.").toString());
            } else {
                debugLog(MODULE_NAME,new StringBuffer().append(this).append("Total AGENT RUN MASTER ENTITIES received is ").append(masterLevelEntities.size()).toString());
            }
        }

        if (bSuccess) {
            // The number of free entity managers is only logged; it does not limit how many chunks
            // are submitted.
            iFreeMasterEntityManagers = AgentService.getFreeAgentMasterEntityRunManagers();
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Free AGENT MASTER ENTITY Manager is ").append(iFreeMasterEntityManagers).toString());
            
            // Without overrule the preferred size is used as given. With overrule the size is
            // entities divided by the concurrency limit, clamped to [1, chunk size limit]: 100
            // entities and a limit of 8 give 12, capped to 10 if the limit is 10; 5 entities give
            // 0, raised to 1.
            if (! overruleChunkSize()) {
                debugLog(MODULE_NAME,new StringBuffer().append(this).append("Overrule chunk size is false, setting the preferred one.").toString());                
                setApplicableChunkSize(getPreferredChunkSize());
            } else {
                debugLog(MODULE_NAME,new StringBuffer().append(this).append("Overrule chunk size is true.").toString());
                setApplicableChunkSize(masterLevelEntities.size() / getConcurrencyLimit());
                if (getApplicableChunkSize() <= 0) {
                    setApplicableChunkSize(1);
                } else if (getApplicableChunkSize() > getChunkSizeLimit()) {
                    setApplicableChunkSize(getChunkSizeLimit());
                }
            }
            
            infoLog(MODULE_NAME,new StringBuffer().append(this).append("The preferred chunk size is ").append(getPreferredChunkSize()).append(" and overrule chunk size is ").append(overruleChunkSize()).toString());
            infoLog(MODULE_NAME,new StringBuffer().append(this).append("Total free master entity managers : ").append(iFreeMasterEntityManagers).toString());
            infoLog(MODULE_NAME,new StringBuffer().append(this).append("The chunk size applied is ").append(getApplicableChunkSize()).toString());
            // The chunks are subList views of this copy, so each chunk manager reads from
            // masterEntitiesList rather than from the worker's collection.
            masterEntitiesList = new ArrayList(masterLevelEntities);
            // The total is set to the full entity count before any chunk is submitted, and the
            // start date is persisted by the update below; a failed update ends the run before any
            // chunk is assigned.
            agentRunDetails.setTotalMasterEntitiesProcessed(masterLevelEntities.size());
            agentRunDetails.setExecutionStartDate(new Date());
            try {
                resultObject = getAgentWorker().updateAgentRunDetails(agentRunDetails);
            } catch (RuntimeException runtimeExp) {
                resultObject = null;
                strFailureDesc = new StringBuffer()
                .append(" - Runtime Exception raised - ")
                .append(runtimeExp)
                .toString();
            }
            if (resultObject == null) {
                resultObject = new AgentResultObject(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_ERROR);
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_ERROR)).append(strFailureDesc).toString());
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                errorLog(MODULE_NAME,"Error in update agent run detail call, the response is null.");
            } else if (resultObject.isError()){
                errorLog(MODULE_NAME,"Error in update agent run detail call, the response indicates error.");
                bSuccess = false;
            }
        }

        if (bSuccess) {
            // Each pass either waits for capacity or submits one chunk. With chunk size 10 and 25
            // entities the chunks are [0,10), [10,20) and [20,25); the next pass gives [25,25),
            // which is empty and ends the loop.
            while (!stopRequested) {
                if (getCurrentConcurrency() >= getConcurrencyLimit()) {
                    debugLog(MODULE_NAME,new StringBuffer()
                    .append(this)
                    .append("Concurrency limit reached !! Now waiting for notification of task completion or wait timeout.")
                    .toString());
                    try {
                        // Object.wait needs the monitor on this; the wait ends on timeout or on a
                        // notify such as the one from stop(), and then the loop checks the stop
                        // flag and the concurrency again.
                        synchronized (this) {
                            wait(AgentConstants.DEFAULT_CONCURRENCY_LIMIT_WAIT_TIME);
                        }
                    } catch (Exception exp) {
                        // An interrupted or failed wait just restarts the pass; startIndex is
                        // skipped, which is harmless because endIndex has not moved.
                        continue;
                    }
                } else {
                    debugLog(MODULE_NAME,new StringBuffer()
                            .append(this).append("Current concurrency is less than the maximum limit.")
                            .toString());
                    endIndex = endIndex + getApplicableChunkSize();
                    // Clamping to the list size keeps subList in range; once startIndex reaches
                    // the size the view is empty.
                    endIndex = endIndex <= masterEntitiesList.size() ? endIndex : masterEntitiesList.size();
                    subArrayList = masterEntitiesList.subList(startIndex, endIndex);
                    if (subArrayList.isEmpty()) {
                        break; // All the tasks are assigned
                    } else {
                        // Each chunk gets its own manager with this as its parent, sharing the run
                        // data and the run details object.
                        currentAgentRunMasterEntityManager = new AgentRunMasterEntityManager(getAgentWorker(), this, subArrayList, agentRunEnvParamList, agentRunDetails);
                    }

                    while (!stopRequested) {
                        // TASK_ASSIGNED means the pool accepted the task; any other value is treated
                        // as a queue timeout, and the same chunk manager is retried until accepted
                        // or stop is requested.
                        assignTaskResponse = ThreadPoolManager.getThreadPool("MasterEntity") . assignTask(currentAgentRunMasterEntityManager, AgentService.getMasterEntityTaskTimeOut());

                        if (assignTaskResponse == ThreadPool.TASK_ASSIGNED) {
                            infoLog(MODULE_NAME,new StringBuffer()
                            .append(this)
                            .append("AGENT RUN MASTER ENTITY TASK assigned to the QUEUE.")
                            .toString());
                            // Concurrency is raised only after the pool accepts the task, so a
                            // retried chunk is counted once.
                            increaseCurrentConcurrency();
                            totalAssigned = endIndex;
                            break;
                        } else {
                            warnLog(MODULE_NAME,new StringBuffer()
                            .append(this)
                            .append("Timeout occurred while assigning the AGENT RUN MASTER ENTITY TASK to the QUEUE, now retrying to assign the same task.")
                            .toString());
                            AgentService.increaseMasterEntityTaskRetryCount();
                            warnLog(MODULE_NAME,new StringBuffer().append(this).append("Current Total retry for AGENT RUN MASTER ENTITY TASK QUEUE is ").append(AgentService.getAgentMasterEntityTaskRetry()).toString());
                        }
                    }
                }
                // Runs after the waiting branch too, where endIndex is unchanged, so only a
                // submitted chunk moves the start forward. When stop ends the inner loop, the
                // start also moves past a chunk that was never accepted.
                startIndex = endIndex;
            }

            IAgentRunManager agentRunManagers[] = null;

            // A stop during submission replaces the result with STOP_REQUESTED_ERROR, marks this
            // run as stopping and sends stop to each non-null child before waiting for them.
            if (stopRequested) {
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.STOP_REQUESTED_ERROR, AgentResponseCode.getResponseMessage(AgentResponseCode.STOP_REQUESTED_ERROR));
                resultObject = new AgentResultObject(AgentResponseCode.STOP_REQUESTED_ERROR);
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                stopping();
                infoLog(MODULE_NAME,new StringBuffer()
                        .append(this)
                        .append("Stop request received, now sending stop request to all the child process.")
                        .toString());
                strAgentStopReason = "Agent execution completed.";

                agentRunManagers = getAgentRunManagers();
                if (agentRunManagers != null && agentRunManagers.length > 0) {
                    infoLog(MODULE_NAME,new StringBuffer().append(this.toString()).append(agentRunManagers.length).append("  ").toString());
                    for (int i = 0; i < agentRunManagers.length; i++) {
                        if (agentRunManagers[i] != null) {
                            infoLog(MODULE_NAME,new StringBuffer()
                                    .append(this)
                                    .append("Sending stop request to ")
                                    .append(agentRunManagers[i])
                                    .toString());
                            agentRunManagers[i].stop();
                        }
                    }
                } else {
                    infoLog(MODULE_NAME,new StringBuffer()
                            .append(this)
                            .append("No active child process found to send stop request.")
                            .toString());
                }

            } else {
                infoLog(MODULE_NAME,new StringBuffer()
                .append(this)
                .append("Work submission completed, now waiting for the child processes to be completed.")
                .toString());
            }

            infoLog(MODULE_NAME,new StringBuffer()
            .append(this)
            .append("Now checking for the status of child process.")
            .toString());
            // The child list is read again so the wait below covers every child known at this
            // point, whether submission ended normally or by stop.
            agentRunManagers = getAgentRunManagers();
            if (agentRunManagers != null && agentRunManagers.length > 0) {
                boolean allChildManagersStopped = true;
                // Polls until a scan finds no child that needs waiting for. Each wait is at most
                // 300000 ms (five minutes) or until notified; exceptions from wait are ignored and
                // the scan repeats.
                while (true) {
                    allChildManagersStopped = true;
                    infoLog(MODULE_NAME,"Now checking the status of child managers.");
                    synchronized (this) {
                        for (int i = 0; i < agentRunManagers.length; i++) {
                            // Null entries and stopped children are skipped. The scan
                            // ends at the first other child, so later children are examined only
                            // after earlier ones reach STOPPED.
                            if (agentRunManagers[i] == null) {
                                continue;
                            } else if (stopRequested && agentRunManagers[i].getCurrentAgentRunState() == RUNNING) {
                                if (resultObject == null || resultObject.getResponseCode() != AgentResponseCode.STOP_REQUESTED_ERROR) {
                                    AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.STOP_REQUESTED_ERROR, AgentResponseCode.getResponseMessage(AgentResponseCode.STOP_REQUESTED_ERROR));
                                    resultObject = new AgentResultObject(AgentResponseCode.STOP_REQUESTED_ERROR);
                                    resultObject.setErrorObject(agentErrorObject);
                                    bSuccess = false;
                                }
                                infoLog(MODULE_NAME,new StringBuffer().append("Child manager (").append(agentRunManagers[i].getName()).append(") is in RUNNING state and stop is requested, so sending stop request.").toString());
                                agentRunManagers[i].stop();
                                allChildManagersStopped = false;
                            } else if (agentRunManagers[i].getCurrentAgentRunState() == STOP_PROGRESS) {
                                infoLog(MODULE_NAME,new StringBuffer().append("Stop in progress for child manager (").append(agentRunManagers[i].getName()).append("), so waiting for it.").toString());
                                allChildManagersStopped = false;
                            } else if (agentRunManagers[i].getCurrentAgentRunState() == STOPPED) {
                                continue;
                            } else {
                                infoLog(MODULE_NAME,new StringBuffer().append("Child manager (").append(agentRunManagers[i].getName()).append(") not completed yet, so waiting for it.").toString());
                                allChildManagersStopped = false;
                            }

                            break;
                        }

                        if (!allChildManagersStopped) {
                            try {
                                // Wait is called while holding the monitor on this, which
                                // Object.wait requires; stop() uses the same monitor to notify.
                                wait(300000);
                            } catch (Exception exp) {
                            }
                        } else {
                            infoLog(MODULE_NAME,new StringBuffer().append("All of the child managers for ").append(getName()).append(" completed execution.").toString());
                            break;
                        }
                    }
                }
            } else {
                infoLog(MODULE_NAME,new StringBuffer()
                        .append(this)
                        .append("No active child process found to check the status.")
                        .toString());
            }
        }
        infoLog(MODULE_NAME,new StringBuffer()
        .append(this)
        .append("All the child process stopped.")
        .toString());

        // Post-processing runs only if every stage succeeded and no stop was requested, since a
        // stop sets bSuccess to false.
        if (bSuccess) {
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("Before invoking post agent run process.").toString());
            try {
                resultObject = getAgentWorker().postAgentRunProcess(agentRunEnvParamList);
            } catch (RuntimeException runtimeExp) {
                resultObject = null;
                strFailureDesc = new StringBuffer()
                .append(" - Runtime Exception raised - ")
                .append(runtimeExp)
                .toString();
            }
            if (resultObject == null) {
                resultObject = new AgentResultObject(AgentResponseCode.POST_AGENT_RUN_ERROR);
                AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.POST_AGENT_RUN_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.POST_AGENT_RUN_ERROR)).append(strFailureDesc).toString());
                resultObject.setErrorObject(agentErrorObject);
                bSuccess = false;
                errorLog(MODULE_NAME,"Error in post agent run process call, the response is null.");
            } else if (resultObject.isError()){
                errorLog(MODULE_NAME,"Error in post agent run process call, the response indicates error.");
                bSuccess = false;
            }
            debugLog(MODULE_NAME,new StringBuffer().append(this).append("After invoking post agent run process ").append(resultObject).toString());
        }
        // On failure the stop reason becomes the error message of the failing stage's result, or
        // the result's own text when it has no error object.
        if (!bSuccess) {
            strAgentStopReason = resultObject.getErrorObject() != null ? resultObject.getErrorObject().getErrorMessage() : String.valueOf(resultObject);
            // A stop result is recorded both as an error and as a stop request, so the run details
            // can tell a stop from another failure.
            agentRunDetails.errorOccurred();
            if (resultObject.getErrorObject() != null && resultObject.getErrorObject().getErrorCode() == AgentResponseCode.STOP_REQUESTED_ERROR) {
                agentRunDetails.setStopRequsted(true);    
            }
        }

        // The stop reason and stop date are written on every path, including a failed creation in
        // the constructor.
        agentRunDetails.setExecutionStopReason(strAgentStopReason);
        agentRunDetails.setExecutionStopDate(new Date());

        try {
            // An exception here is only logged; the result is then replaced by the completed call
            // below, so only that call's outcome is checked after it.
            resultObject = getAgentWorker().updateAgentRunDetails(agentRunDetails);
        } catch (RuntimeException runtimeExp) {
            resultObject = null;
            strFailureDesc = new StringBuffer()
            .append(" - Runtime Exception raised - ")
            .append(runtimeExp)
            .toString();
            warnLog(MODULE_NAME,new StringBuffer().append("Error while executing update agent run details : Reason ").append(strFailureDesc).toString());
        }

        try {
            resultObject = getAgentWorker().updateAgentRunCompleted(agentRunDetails);
        } catch (RuntimeException runtimeExp) {
            resultObject = null;
            strFailureDesc = new StringBuffer()
            .append(" - Runtime Exception raised - ")
            .append(runtimeExp)
            .toString();
            warnLog(MODULE_NAME,new StringBuffer().append("Error whild executing update agent run completed operation : Reason ").append(strFailureDesc).toString());
        }

        // The error built here is only logged; run() goes on to stop the run whatever the outcome.
        if (resultObject == null) {
            resultObject = new AgentResultObject(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_COMPLETED_ERROR);
            AgentErrorObject agentErrorObject = new AgentErrorObject(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_COMPLETED_ERROR, new StringBuffer().append(AgentResponseCode.getResponseMessage(AgentResponseCode.UPDATE_AGENT_RUN_DETAIL_COMPLETED_ERROR)).append(strFailureDesc).toString());
            resultObject.setErrorObject(agentErrorObject);
            errorLog(MODULE_NAME,new StringBuffer().append("ERROR while completing agent run - ").append(agentErrorObject).toString());
            errorLog(MODULE_NAME,new StringBuffer().append("Error in update agent run completed call, the response is null - Agent stop reason is ").append(strAgentStopReason).toString() );
        } else if (resultObject.isError()){
            errorLog(MODULE_NAME,new StringBuffer().append("Error in update agent run completed call, the response indicates error - Response is ").append(resultObject).toString());
        }

        // The state moves to stopped before listeners are told, so a parent woken by the event
        // sees this run stopped. The child list is cleared last.
        stopped();
        fireAgentRunStopped();
        clearChildAgentRunList();
    }

    /**
     * Keyed by the schedule id, so runs of the same schedule share a key; null when there is no
     * worker.
     */
    public  String getAgentRunKey() {
        if (getAgentWorker() == null) {
            return null;
        }
        return getAgentWorker().getAgentSchedule().getAgentScheduleId();
    }


    public IAgentRunEnvParameterList getAgentRunEnvParamList() {
        return agentRunEnvParamList;
    }


    /**
     * Synchronized so notify holds the monitor; it wakes one thread waiting on this, which in
     * run() is either the concurrency wait or the child-status wait.
     */
    public  synchronized void  stop() {
        stopRequested = true;
        notify();
    }

    /**
     * Zero until the entity fetch has returned a collection, for example when an earlier stage
     * failed.
     */
    protected int getTotalEntitiesToBeProcessed() {
        if (masterLevelEntities != null) {
            return masterLevelEntities.size();
        }
        return 0;
    }

    protected int getTotalAssigned() {
        return totalAssigned;
    }

    /**
     * Used as the prefix of most log lines in run(), so those lines also print the whole entity
     * collection once it is fetched.
     */
    public  String toString() {
        return new StringBuffer()
                .append(getName())
                .append(masterLevelEntities)
                .toString();
    }

    public  String getName() {
        return new StringBuffer()
                .append("RUN_MANAGER for ( ")
                .append(getAgentWorker().toString())
                .append(" )")
                .toString();
    }

    public AgentRunDetails getAgentRunDetails() {
        return agentRunDetails;
    }
    public String getAgentId(){
        return getAgentWorker().getAgentSchedule().getAgent().getAgentId();
    }
    public String getAgentScheduleId(){
        return getAgentWorker().getAgentSchedule().getAgentScheduleId();
    }

    /**
     * Builds a snapshot of the chunk settings, concurrency and progress counters, then adds one
     * state entry per child manager; the cast requires each child to be an
     * AgentRunMasterEntityManager.
     */
    public AgentRunState getAgentRunState(){
        AgentRunState agentRunState = new AgentRunState(
                getName(),
                getPreferredChunkSize(),
                getApplicableChunkSize(),
                getConcurrencyLimit(),
                getCurrentConcurrency(),
                getTotalEntitiesToBeProcessed(),
                getTotalAssigned());
        IAgentRunManager[] childAgentRunManagers = getChildAgentRunManagers();
        if (childAgentRunManagers != null){
            for (int i = 0 ; i < childAgentRunManagers.length ; i++){
                agentRunState.addMasterEntityState(((AgentRunMasterEntityManager)childAgentRunManagers[i]).getAgentMasterEntityRunState());
            }
        }
        return agentRunState;
    }

}
