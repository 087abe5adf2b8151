/*
 * Serializable base for every run-state class. It holds two counts: entities to be processed and
 * entities assigned for processing. Its accessors do no checks and enforce no link between the two
 * counts.
 */
package com.welnolio.utility.agentframework.data;

import java.io.Serializable;

public class BaseRunState implements Serializable {

    private int totalEntitiesToBeProcessed;
    private int totalEntitiesAssignedForProcessing;
    
    /**
     * Leaves both counts at zero.
     */
    public BaseRunState() {
    }
    
    /**
     * The first argument is the number still to be processed and the second the number assigned;
     * both are stored unchecked.
     */
    public BaseRunState(int totalEntitiesToBeProcessed,
            int totalEntitiesAssignedForProcessing) {
       this.totalEntitiesToBeProcessed = totalEntitiesToBeProcessed;
       this.totalEntitiesAssignedForProcessing = totalEntitiesAssignedForProcessing;
    }

    public int getTotalEntitiesAssignedForProcessing() {
        return totalEntitiesAssignedForProcessing;
    }
    public void setTotalEntitiesAssignedForProcessing(
            int totalEntitiesAssignedForProcessing) {
        this.totalEntitiesAssignedForProcessing = totalEntitiesAssignedForProcessing;
    }
    public int getTotalEntitiesToBeProcessed() {
        return totalEntitiesToBeProcessed;
    }
    public void setTotalEntitiesToBeProcessed(int totalEntitiesToBeProcessed) {
        this.totalEntitiesToBeProcessed = totalEntitiesToBeProcessed;
    }
    
}
