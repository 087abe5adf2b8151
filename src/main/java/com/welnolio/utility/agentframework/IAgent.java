package com.welnolio.utility.agentframework;

    /**
     * IAgent provides the basic information about an agent required while executing an agent.
     */
    public interface IAgent {
    /**
     * Returns Unique identifier for the Agent.
     * @return Unique Agent Id.
     */
    public String getAgentId();

    /**
     * Sets the Unique identifier for the Agent.
     * @param agentId Unique Agent Id.
     */
    public void setAgentId(String agentId);

    /**
     * Returns name of the agent.
     * @return AgentName.
     */
    public String getAgentName();

    /**
     * Sets name of the agent.
     * @param agentName Agent name
     */
    public void setAgentName(String agentName);

}
