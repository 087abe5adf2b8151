/*
 * Holds run state for one entity. It adds nothing to BaseRunState and passes its two counts to the
 * parent constructor.
 */
package com.welnolio.utility.agentframework.data;

public class AgentEntityRunState extends BaseRunState{

    public AgentEntityRunState() {
        super();
    }
    
    public AgentEntityRunState(int totalEntitiesToBeProcessed,
            int totalEntitiesAssignedForProcessing) {
        super(totalEntitiesToBeProcessed, totalEntitiesAssignedForProcessing);
    }

}
