/*
 * Top level of the run-state tree: a named agent run with chunk and concurrency settings. It holds
 * a list of master entity states, and each of those holds its own entity states.
 */
package com.welnolio.utility.agentframework.data;

import java.util.ArrayList;
import java.util.List;

public class AgentRunState extends BaseMultipleEntitiesRunState {

    private String agentRunName;
    private List masterEntityRunStateList;
    
    public AgentRunState(String agentRunName) {
        // Sets all six chunk, concurrency and count values to zero and keeps only the name.
        this(agentRunName, 0, 0, 0, 0, 0, 0);
    }
    
    public AgentRunState(String agentRunName, int preferredChunkSize,
            int appliedChunkSize, int concurrencyLimit, int currentConcurrency,
            int totalEntitiesToBeProcessed, int totalEntitiesAssignedForProcessing) {
        super(preferredChunkSize, appliedChunkSize, concurrencyLimit,
                currentConcurrency, totalEntitiesToBeProcessed,
                totalEntitiesAssignedForProcessing);
        this.agentRunName = agentRunName;
        masterEntityRunStateList = new ArrayList();
    }

    public String getAgentRunName() {
        return agentRunName;
    }

    public void setAgentRunName(String agentRunName) {
        this.agentRunName = agentRunName;
    }

    /**
     * Null arguments are ignored. Duplicates are kept.
     */
    public void addMasterEntityState(AgentMasterEntityRunState masterEntityState) {
        if(masterEntityState !=null) {
            masterEntityRunStateList.add(masterEntityState);
        }
    }
    /**
     * Returns the live list, not a copy.
     */
    public List getMasterEntityStateList() {
        return masterEntityRunStateList;
    }
}
