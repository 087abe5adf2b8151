/*
 * Contract for an agent run as seen by callers: its identity keys, child runs, stop request,
 * lifecycle state and description, report text, and concurrency counters.
 */
package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.AgentRunDetails;

public interface IAgentRunManager
{
    public String getAgentRunKey();
    
    public IAgentEntityDetails getEntityDetails();
    
    public IAgentRunManager[] getAgentRunManagers();
    
    public void stop();
         
    public String getName();
    
    public AgentRunDetails getAgentRunDetails();
    
    public int getCurrentAgentRunState();

    public String getCurrentAgentRunStateDescription();
    
    public String getAgentRunManagerDetails();
    
    public String getAgentId();
    
    public String getAgentScheduleId();

    public int getCurrentConcurrency();

    public int getConcurrencyLimit();
}
