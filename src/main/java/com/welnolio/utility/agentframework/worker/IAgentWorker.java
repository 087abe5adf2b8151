package com.welnolio.utility.agentframework.worker;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.entities.IAgentRunEntity;
import com.welnolio.utility.agentframework.entities.IAgentRunMasterEntity;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.IAgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Contract between the master agent and a worker. The javadocs describe a run at two levels. The
 * run as a whole has start, pre-process, global data, post-process and end hooks, along with
 * create and update calls for the run details. Each master entity has its own start, pre, data,
 * post and end hooks. The entities of one master entity are handed to runAgentTaskList as arrays.
 * The concurrency limits cap how many master entities or entity batches run at once. The chunk
 * size methods give the batch sizes. Each overrule flag chooses whether the worker's chunk size
 * (true) or the schedule's (false) applies, separately for master entities and entities.
 */
public interface IAgentWorker{

    /**
     * Used to get the agent schedule associated with this worker
     */
    IAgentSchedule getAgentSchedule();

    /**
     * Used to create agent run details before scheduling of the agent;
     * the result is returned to the calling method
     */
    AgentResultObject createAgentRunDetails();

    /**
     * Used to update agent run details before scheduling of the agent;
     * the result is returned to the calling method
     */
    AgentResultObject updateAgentRunDetails(AgentRunDetails agentRunDetails);

    /**
     * Used to update the agent run details when agent has finished execution;
     * the result is returned to the calling method
     */
    AgentResultObject updateAgentRunCompleted(AgentRunDetails agentRunDetails);

    /**
     * Used by the master agent to notify the agent worker that the agent run is starting
     */
    void agentRunStarted();

    /**
     * Invoked by the master agent before invocation of the agent run
     */
    AgentResultObject preAgentRunProcess();

    /**
     * Called during agent run to get the global parameter list for the run
     * @return agent run parameter list
     */
    IAgentRunEnvParameterList getAgentRunData();

    /**
     * Called to get the master list of master entities for the run.
     * @return Collection of master entities for the currrent run
     */
    Collection getAgentRunMasterEntities(IAgentRunEnvParameterList agentRunEnvParamList);

    /**
     * Used by the agent task to notify the master agent worker that a master entity run has been initiated
     * @param runMasterEntity Agent master entity for which the run is being initiated
     */
    public void agentMasterEntityRunStarted(IAgentRunMasterEntity runMasterEntity);

    /**
     * Used to do pre-processing for a master entity run
     * @param runMasterEntity Agent master entity for which the run is being initiated
     * @param agentRunEnvParamList Agent run parameter list
     * @return AgentResultObject to denote success or failure or skip
     */
    public AgentResultObject preAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList);
    
    /**
     * Called to get an environment parameter list for the calling master entity agent task
     * @param runMasterEntity The calling master entity agent task
     * @param agentRunEnvParamList Agent run parameter list
     * @return environment parameter list for this master entity agent
     */
    public IAgentMasterEntityEnvParameterList getAgentRunMasterEntityData(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList);

    /**
     * Called to get a list of Agent Run Entities for this master entity run.
     * In case no entities are available this returns an empty collection
     * @param runMasterEntity Master entity for whom entities are required
     * @param agentRunEnvParamList agent run parameter list (global parameters list)
     * @param masterEntityEnvParamList agent master entity parameter list
     * @return Collection of agent run entities for a master entities
     */
    public Collection getAgentRunEntities(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList,
                                          IAgentMasterEntityEnvParameterList masterEntityEnvParamList);

    /**
     * For the given entities perform some agent run tasks.
     * @param agentRunEntities Agent run entities on which to perform tasks
     * @param agentRunEnvParamList Agent run parameter list
     * @param masterEntityEnvParamList agent master entity parameter list
     * @return AgentResultObject denoting summary result of an agent task
     */
    public AgentResultObject runAgentTaskList(IAgentRunEntity[] agentRunEntities, IAgentRunEnvParameterList agentRunEnvParamList, IAgentMasterEntityEnvParameterList masterEntityEnvParamList);

    /**
     * Invoked by the master agent after invocation of the agent run process
     * @param agentRunEnvParamList Agent run parameter list
     * @return AgentResultObject to denote success or failure or skip
     */
    AgentResultObject postAgentRunProcess(IAgentRunEnvParameterList agentRunEnvParamList);    

    /**
     * Used to do post-processing for a master entity run
     * @param runMasterEntity Agent master entity for which the run was executed
     * @param agentRunEnvParamList Agent run parameter list
     * @param masterEntityEnvParamList agent master entity parameter list
     * @return AgentResultObject to denote success or failure or skip
     */
    public AgentResultObject postAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, 
                                                       IAgentRunEnvParameterList agentRunEnvParamList,
                                                       IAgentMasterEntityEnvParameterList masterEntityEnvParamList);
    
    /**
     * Used to notify that a master entity run has ended
     * @param runMasterEntity Agent master entity whose run has ended
     */
    public void agentMasterEntityRunEnded(IAgentRunMasterEntity runMasterEntity);

    /**
     * Used to notify the master agent worker that the agent run is just about to complete
     */
    void agentRunEnded();
    
    /**
     * Obtain the value specified as master entity concurrency limit
     * @return master entity batch concurrency limit to be applied
     */
    int getAgentRunMasterEntityConcurrencyLimit();
    
    /**
     * Obtain the value specified as entity concurrency limit
     * @return entity batch concurrency limit to be applied
     */
    public int getAgentRunEntityConcurrencyLimit();
    
    
    /**
     * Obtain the value specified as master entity chunk size
     * @return master entity batch chunk size to be applied
     */
    int getPreferredAgentRunMasterEntityChunkSize();

    /**
     * Obtain the value specified as entity chunk size
     * @return entity batch chunk size to be applied
     */
    int getPreferredAgentRunEntityChunkSize();

    /**
     * Obtain the value specified as master entity chunk size limit
     * @return master entity batch chunk size limit to be applied
     */
    int getAgentRunMasterEntityChunkSizeLimit();

    /**
     * Obtain the value specified as entity chunk size limit
     * @return entity batch chunk size limit to be applied
     */
    int getAgentRunEntityChunkSizeLimit();

    /**
     * Should master entity chunk size be taken from AgentSchedule (false) 
     * or chunk size determined specifically by worker (true)
     * @return true if the worker's master entity chunk size is used, false otherwise
     */
    boolean overruleAgentRunMasterEntityChunkSize();

    /**
     * Should entity chunk size be taken from AgentSchedule (false)
     * or chunk size determined specifically by worker (true)
     * @return true if the worker's entity chunk size is used, false otherwise
     */
    boolean overruleAgentRunEntityChunkSize();

    /**
     * Stores data that a running agent may need. The raw Hashtable leaves keys and values untyped,
     * so readers must know what was put in and cast it. Hashtable itself rejects null keys and
     * values.
     */
    public void setExternalProperties(Hashtable properties);

    /**
     * Gives back whatever table was last set, which may be null if none was.
     */
    public Hashtable getExternalProperties();
}
