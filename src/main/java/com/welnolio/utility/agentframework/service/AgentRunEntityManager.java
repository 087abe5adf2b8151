package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.data.AgentEntityRunState;
import com.welnolio.utility.agentframework.entities.IAgentRunEntity;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.AgentRunEntityProcessData;
import com.welnolio.utility.agentframework.utils.IAgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;
import com.welnolio.utility.agentframework.worker.IAgentWorker;

import java.util.Collection;
import java.util.List;

/**
 * Runnable that hands the assigned entity list to a single agent worker
 * and records the successful and failed entity counts of the run.
 */
public class AgentRunEntityManager extends BaseAgentRunManager implements
        Runnable {

    private static final String MODULE_NAME = "Agent Run Entity Manager";

    private Collection agentEntities;

    /**
     * Variable used to hold the AgentRunDetails class instance
     * which collects the successful and failed entity counts.
     */
    private AgentRunDetails agentRunDetails;

    /**
     * Variable used to hold the entity list which is assigned to this run of agent.
     */
    private List entityList;

    /**
     * Variable used to hold the agent run environment parameter list passed.
     */
    private IAgentRunEnvParameterList agentRunEnvParamList;

    /**
     * Variable used to hold the Agent Master Entity Environment Parameter list object
     */
    private IAgentMasterEntityEnvParameterList masterEnvParamLst;

    /** Set when stop is requested. */
    private boolean stopRequested;

    /**
     * The run-started event fires here in the constructor. Listeners therefore see the start when
     * the manager is built, before run() executes on any thread.
     */
    public AgentRunEntityManager(IAgentWorker agentWorker,
            IAgentRunListener agentRunListener, List entityList,
            IAgentRunEnvParameterList agentRunEnvParamList,
            IAgentMasterEntityEnvParameterList masterEnvParamList,
            AgentRunDetails agentRunDetails) {
        super(agentWorker, agentRunListener);
        this.entityList = entityList;
        this.agentRunEnvParamList = agentRunEnvParamList;
        this.masterEnvParamLst = masterEnvParamList;
        this.agentRunDetails = agentRunDetails;
        fireAgentRunStarted();
    }

    public String getAgentRunKey() {
        return null;
    }

    public IAgentEntityDetails getEntityDetails() {
        return null;
    }

    /**
     * Hands the whole list to the worker in one call, then adds the counts to the AgentRunDetails
     * passed in. stopped() and the stopped event follow on every normal exit, including an empty
     * list.
     */
    public void run() {
        started();

        debugLog(MODULE_NAME, this + " Started execution.");
        debugLog(MODULE_NAME, this + "Processing entities " + entityList);

        AgentResultObject agentResultObject = null;
        if (entityList != null && !entityList.isEmpty()) {
            // Every list element must be an IAgentRunEntity, or toArray throws
            // ArrayStoreException.
            try {
                agentResultObject = getAgentWorker().runAgentTaskList(
                        (IAgentRunEntity[]) entityList
                                .toArray(new IAgentRunEntity[0]),
                        agentRunEnvParamList, masterEnvParamLst);
            } catch (RuntimeException runtimeExp) {
                warnLog(MODULE_NAME, this + "Runtime exception raised - " + runtimeExp);
            }
            // A failed, null or raised result counts every entity as failed, e.g. 5 entities give
            // 5 failures and 0 successes.
            if (agentResultObject != null && agentResultObject.isSuccess()) {
                Object responseObject = agentResultObject.getResponseObject();
                if (responseObject != null
                        && responseObject instanceof AgentRunEntityProcessData) {
                    // The worker's own counts are added as reported, so they need not sum to the
                    // list size.
                    AgentRunEntityProcessData result = (AgentRunEntityProcessData) responseObject;
                    agentRunDetails.addTotalSuccessfulEntities(result
                            .getTotalSuccessfulEntities());
                    agentRunDetails.addTotalFailedEntities(result
                            .getTotalFailedEntities());
                } else {
                    agentRunDetails.addTotalSuccessfulEntities(entityList.size());
                    // Without process data, all entities are counted as successful
                }
            } else {
                agentRunDetails.addTotalFailedEntities(entityList.size());
            }
        } else {
            // A null or empty list adds nothing to either count.
            warnLog(MODULE_NAME, this + "entity list is NULL or is Empty.");
        }

        // Stopped before the event is fired, so the woken parent sees this run stopped.
        stopped();
        fireAgentRunStopped();
    }

    public void stop() {
        stopRequested = true;
        stopping();
    }

    public String getName() {
        return "ENTITY MANAGER";
    }

    /**
     * A null list counts as 0. Assigned and to-be-processed always report the same value.
     */
    protected int getTotalEntitiesToBeProcessed() {
        if (entityList != null) {
            return entityList.size();
        } else {
            return 0;
        }
    }

    protected int getTotalAssigned() {
        return getTotalEntitiesToBeProcessed();
    }

    public String toString() {
        return getName();
    }

    public AgentRunDetails getAgentRunDetails() {
        return agentRunDetails;
    }

    /**
     * The worker, its schedule and the schedule's agent must all be non-null, or this chain throws
     * NullPointerException.
     */
    public String getAgentId() {
        return getAgentWorker().
                getAgentSchedule().
                getAgent().
                getAgentId();
    }

    public String getAgentScheduleId() {
        return getAgentWorker().
                getAgentSchedule().
                getAgentScheduleId();
    }

    /**
     * Lines are separated with <br>, so the text is meant for HTML display.
     */
    public String getAgentRunManagerDetails() {
        StringBuffer result = new StringBuffer();

        result.append("<br>Total Entities to be processed          : " + getTotalEntitiesToBeProcessed());
        result.append("<br>Total Entities assigned for processing  : " + getTotalAssigned());

        return result.toString();
    }

    public AgentEntityRunState getAgentRunEntityState() {
        return new AgentEntityRunState(getTotalEntitiesToBeProcessed(), getTotalAssigned());
    }
}
