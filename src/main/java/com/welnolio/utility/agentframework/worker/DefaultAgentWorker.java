package com.welnolio.utility.agentframework.worker;

import com.welnolio.utility.agentframework.AgentRunDetails;
import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.DefaultAgentSchedule;
import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.entities.DefaultAgentRunEntity;
import com.welnolio.utility.agentframework.entities.DefaultAgentRunMasterEntity;
import com.welnolio.utility.agentframework.entities.IAgentRunEntity;
import com.welnolio.utility.agentframework.entities.IAgentRunMasterEntity;
import com.welnolio.utility.agentframework.utils.AgentResultObject;
import com.welnolio.utility.agentframework.utils.IAgentMasterEntityEnvParameterList;
import com.welnolio.utility.agentframework.utils.IAgentRunEnvParameterList;
import com.welnolio.utility.agentframework.utils.constants.AgentConstants;
import com.welnolio.utility.agentframework.utils.responsecodes.BaseResponseCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Sample worker that only logs each callback and returns fixed values, so the framework can run a
 * full schedule without real work. Every result-returning hook returns the SUCCESS code.
 */
public class DefaultAgentWorker extends Base
                               implements IAgentWorker{

    /**
     * Set once by the constructor and never reassigned. It is concatenated into every log message
     * and is what toString delegates to, so a null schedule logs as "null" but makes toString
     * throw NullPointerException.
     */
    private IAgentSchedule agentSchedule;    
    /**
     * Null until setExternalProperties is called. No other method in this class reads it.
     */
    private Hashtable externalProperties;
    private static final String MODULE_NAME = "Default Agent Worker";

    public DefaultAgentWorker()
    {
        // Delegates to the one-argument constructor, so a worker built with no arguments always
        // has a fresh DefaultAgentSchedule rather than a null schedule.
        this(new DefaultAgentSchedule());
    }

    public DefaultAgentWorker(IAgentSchedule agentSchedule) 
    {
        this.agentSchedule = agentSchedule;        
    }
    public void agentRunStarted() {
        infoLog(getModuleName(),"Agent run started notification received for " + agentSchedule);
    }
    public AgentResultObject preAgentRunProcess() {
        infoLog(getModuleName(),"Pre agent run process notification received for " + agentSchedule);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }
    public IAgentRunEnvParameterList  getAgentRunData() {
        infoLog(getModuleName(),"Get Agent Run Data  request received for " + agentSchedule + " returning null.");
        // None of the methods here read the parameter lists passed back to them, so returning null
        // run data does not affect this worker's own behaviour.
        return null;
    }
    public int getAgentRunMasterEntityConcurrencyLimit() {
        infoLog(getModuleName(),"Get Agent Run Master Entity Concurrency Limit request received for " + agentSchedule + " returning " + AgentConstants.DEFAULT_MASTER_ENTITY_CONCURRENCY_LIMIT);
        return AgentConstants.DEFAULT_MASTER_ENTITY_CONCURRENCY_LIMIT;
    }
    public int getPreferredAgentRunMasterEntityChunkSize() {
        infoLog(getModuleName(),"Get Agent Run Master Entity Chunk Size Limit request received for " + agentSchedule + " returning " + AgentConstants.DEFAULT_MASTER_ENTITY_CHUNK_SIZE);
        return AgentConstants.DEFAULT_MASTER_ENTITY_CHUNK_SIZE;
    }
    public Collection getAgentRunMasterEntities(IAgentRunEnvParameterList agentRunEnvParamList) {
        List colMasterEntities = new ArrayList();
        // Math.random() gives a value in [0,1), so scaling by 10 and truncating with the cast
        // gives 0 to 9. For example, 0.73 becomes 7.3, then 7, giving master entities "1" through
        // "7". A draw below 0.1 gives 0, the loop never runs, and an empty list is returned.
        int totalMasterEntities = (int)(Math.random()*10);
        for (int i=1;i<=totalMasterEntities;i++)
            colMasterEntities.add(new DefaultAgentRunMasterEntity(String.valueOf(i)));
             
        infoLog(getModuleName(),"Get Agent Run Master Entities request received for " + agentSchedule + " returning " + colMasterEntities);
        return colMasterEntities;
    }
    public void agentMasterEntityRunStarted(IAgentRunMasterEntity runMasterEntity) {
        infoLog(getModuleName(),"Agent Master Entity Run Started notification received for " + agentSchedule + " master entity " + runMasterEntity);
    }
    public AgentResultObject preAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList) {
        infoLog(getModuleName(),"Pre Agent Run Master Entity notification received for " + agentSchedule + " master entity " + runMasterEntity);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }

    public IAgentMasterEntityEnvParameterList  getAgentRunMasterEntityData(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList) {
        infoLog(getModuleName(),"Get Agent Master Entity Env Parameter List request received for " + agentSchedule + " returning null.");
        return null;
    }
    public Collection getAgentRunEntities(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList, IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
        List colEntities = new ArrayList();
        // Same scheme as the master entities but scaled by 200, so the count is 0 to 199. For
        // example, 0.004 × 200 = 0.8, which truncates to 0 and returns an empty collection. Ids
        // restart at "1" for every master entity, so ids repeat across master entities.
        int totalEntities = (int)(Math.random()*200);
        for (int i=1;i<=totalEntities;i++)
            colEntities.add(new DefaultAgentRunEntity(String.valueOf(i)));
            
        infoLog(getModuleName(),"Get Agent Run Master Entities request received for " + agentSchedule + " and Master Entity " + runMasterEntity + " returning " + colEntities);
        return colEntities;
    }
    
    public AgentResultObject runAgentTaskList(IAgentRunEntity[] agentRunEntities, IAgentRunEnvParameterList agentRunEnvParamList, IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
        infoLog(getModuleName(),"Run Agent Task List request received for " + agentSchedule);
        try {
            // The sleep only simulates work on the batch; the entity array is never inspected. Any
            // exception, including an interruption, is swallowed, so the method still logs and
            // returns SUCCESS.
            Thread.sleep(AgentConstants.DEFAULT_TASK_SLEEP_TIME);
        } catch(Exception exp) {}

        infoLog(getModuleName(),"Returning control from Run Agent Task List request for " + agentSchedule);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }
    
    public AgentResultObject postAgentRunProcess(IAgentRunEnvParameterList agentRunEnvParamList) {
        infoLog(getModuleName(),"Post agent run process notification received for " + agentSchedule);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }
    
    public int getAgentRunEntityConcurrencyLimit() {
        infoLog(getModuleName(),"Get Agent Run Entity Concurrency Limit request received for " + agentSchedule + " returning " + AgentConstants.DEFAULT_ENTITY_CONCURRENCY_LIMIT);
        return AgentConstants.DEFAULT_ENTITY_CONCURRENCY_LIMIT;
    }
    
    public int getPreferredAgentRunEntityChunkSize() {
        infoLog(getModuleName(),"Get Agent Run Master Entity Chunk Size Limit request received for " + agentSchedule + " returning " + AgentConstants.DEFAULT_ENTITY_CHUNK_SIZE);
        return AgentConstants.DEFAULT_ENTITY_CHUNK_SIZE;
    }
    
    public void agentMasterEntityRunEnded(IAgentRunMasterEntity runMasterEntity) {
        infoLog(getModuleName(),"Agent Master Entity Run Ended notification received for " + agentSchedule + " master entity " + runMasterEntity);
    }
    public void agentRunEnded() {
        infoLog(getModuleName(),"Agent run ended notification received for " + agentSchedule);
    }
    public IAgentSchedule getAgentSchedule(){
        return this.agentSchedule;
    }

    /**
     * A fixed limit of 2 that is not taken from AgentConstants. It is independent of
     * DEFAULT_ENTITY_CHUNK_SIZE returned by getPreferredAgentRunEntityChunkSize.
     */
    public int getAgentRunEntityChunkSizeLimit(){
        return 2;
    
    }
    /**
     * Also a fixed limit of 2, paired with the overrule flag below, which returns false for master
     * entities.
     */
    public int getAgentRunMasterEntityChunkSizeLimit(){
        return 2;
    
    }

    /**
     * Returning false means, per the interface contract, that the master entity chunk size comes
     * from the agent schedule rather than from this worker.
     */
    public boolean overruleAgentRunMasterEntityChunkSize(){
        return false;
    }

    /**
     * Returning true selects the worker's own entity chunk size over the schedule's. Because of
     * this, the entity chunk values in this class, unlike the master-entity ones, are the ones
     * that apply.
     */
    public boolean overruleAgentRunEntityChunkSize(){
        return true;
    }

    public AgentResultObject createAgentRunDetails(){
        infoLog(getModuleName(),"Create agent run details notification received for " + agentSchedule + " returning default 0.");
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }
    public AgentResultObject updateAgentRunDetails(AgentRunDetails agentRunDetails){

        infoLog(getModuleName(),"Update agent run details notification received for " + agentSchedule);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }

    public AgentResultObject updateAgentRunCompleted(AgentRunDetails agentRunDetails){
        infoLog(getModuleName(),"Agent run completed notification received for " + agentSchedule);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }

    public AgentResultObject postAgentRunMasterEntity(IAgentRunMasterEntity runMasterEntity, IAgentRunEnvParameterList agentRunEnvParamList, IAgentMasterEntityEnvParameterList masterEntityEnvParamList) {
        infoLog(getModuleName(),"Post Agent Run Master Entity notification received for " + agentSchedule + " master entity " + runMasterEntity);
        return new AgentResultObject(BaseResponseCode.SUCCESS);
    }


    /**
     * Supplies the first argument of every infoLog call here, so all of this worker's log lines
     * share the same module tag.
     */
    public String getModuleName(){
        return MODULE_NAME;
    }
    public String toString(){
        // Makes the worker print exactly as its schedule does. It throws NullPointerException if
        // the schedule passed to the constructor was null.
        return agentSchedule.toString();
    }
     /**
     * Used to set all external properties for retrieval by a running agent
     * @param properties Set of external data that may be required for agent execution
     */
    public void setExternalProperties(Hashtable properties) {
        // Keeps the caller's Hashtable reference as is, with no copy, so later changes the caller
        // makes to that table are visible through getExternalProperties.
        externalProperties = properties;
    }

    /**
     * Returns the properties to be used by agents during execution
     * @return the external properties
     */
    public Hashtable getExternalProperties() {
        // Returns the same reference that was stored, or null if nothing has been set yet.
        return externalProperties;
    }
    
}
