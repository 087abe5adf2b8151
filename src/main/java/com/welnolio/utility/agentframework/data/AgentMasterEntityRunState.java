/*
 * Run state for a master entity. It joins the chunk and concurrency settings from its parent with
 * a list of the entity run states beneath it.
 */
package com.welnolio.utility.agentframework.data;

import java.util.ArrayList;
import java.util.List;

public class AgentMasterEntityRunState extends BaseMultipleEntitiesRunState {

    private List entityRunStateList = new ArrayList();
    
    public AgentMasterEntityRunState() {
        // Sets all six chunk, concurrency and count values to zero.
        this(0, 0, 0, 0, 0, 0);
    }
    public AgentMasterEntityRunState(int preferredChunkSize,
            int appliedChunkSize, int concurrencyLimit, int currentConcurrency,
            int totalEntitiesToBeProcessed,
            int totalEntitiesAssignedForProcessing) {
        super(preferredChunkSize, appliedChunkSize, concurrencyLimit,
                currentConcurrency, totalEntitiesToBeProcessed,
                totalEntitiesAssignedForProcessing);
    }
    
    /**
     * Skips null arguments silently. The same state can be added more than once.
     */
    public void addEntityRunState(AgentEntityRunState entityRunState) {
        if(entityRunState != null) {
            entityRunStateList.add(entityRunState);
        }
    }
    /**
     * Returns the live list, so changes made by callers alter this state directly.
     */
    public List getEntityRunStateList() {
        return entityRunStateList;
    }
    
}
