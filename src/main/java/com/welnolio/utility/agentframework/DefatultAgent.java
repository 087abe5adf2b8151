package com.welnolio.utility.agentframework;

import com.welnolio.utility.agentframework.utils.constants.AgentConstants;

import java.io.Serializable;

/**
 * The default agent that DefaultAgentSchedule creates for its schedules.
 */
public class DefatultAgent implements IAgent, Serializable {

    private String agentId = AgentConstants.DEFAULT_AGENT_ID;
    private String agentName = AgentConstants.DEFAULT_AGENT_NAME;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * Id and name joined by a tilde, e.g. "DEF_AGENT_01~DEF_AGENT".
     */
    public String toString() {
        return new StringBuffer().append(agentId).append("~").append(agentName).toString();
    }
}
