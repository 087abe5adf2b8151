/*
 * Serializable IAgentSchedule holding an agent, a schedule id, a schedule name and a parameter
 * array. The shorter constructors chain down to the three-argument one. The no-argument form uses
 * id "DEF_01", and the one-argument form uses name "DEF_AGENT_SCH". Both of those, and the
 * two-argument form, create a new DefatultAgent. Parameters stay null until setParameters is
 * called.
 */
package com.welnolio.utility.agentframework;

import java.io.Serializable;

public class DefaultAgentSchedule implements IAgentSchedule, Serializable  {

    private IAgent agent;
    private String agentScheduleId;
    private String agentScheduleName;
    private String[] parameters;

    public DefaultAgentSchedule() {
        this ("DEF_01");
    }

    public DefaultAgentSchedule(String agentScheudleId) {
        this (new DefatultAgent(), agentScheudleId ,"DEF_AGENT_SCH");
    }

    public DefaultAgentSchedule(String agentScheudleId, String agentScheduleName) {
        this (new DefatultAgent(), agentScheudleId, agentScheduleName);
    }
    
    public DefaultAgentSchedule(IAgent agent, String agentScheduleId, String agentScheduleName) {
        this.agent = agent;
        this.agentScheduleId = agentScheduleId;
        this.agentScheduleName = agentScheduleName;
    }
    
    public IAgent getAgent() {
        return agent;
    }
    
    public void setAgent(IAgent agent) {
        this.agent = agent;
    }

    public String getAgentScheduleId() {
        return agentScheduleId;
    }

    public void setAgentScheduleId(String agentScheduleId) {
        this.agentScheduleId = agentScheduleId;
    }

    public String[] getParameters() {
        return parameters;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getParameters.
     */
    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Joins the agent's toString output and the schedule name with "-". For the no-argument
     * constructor this ends in "-DEF_AGENT_SCH". A null agent prints as "null".
     */
    public String toString() {
        return new StringBuffer().append(agent).append("-").append(agentScheduleName).toString();
    }

    public void setAgentScheduleName(String agentScheduleName) {
        this.agentScheduleName = agentScheduleName;
    }

    public String getAgentScheduleName() {
        return agentScheduleName;
    }
}
