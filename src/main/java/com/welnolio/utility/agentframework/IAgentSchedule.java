package com.welnolio.utility.agentframework;

/**
 * IAgentSchedule for the agent defined.
 */
public interface IAgentSchedule {

    /**
     * Returns Agent.
     * @return Agent to which this IAgentSchedule ia attached.
     */
    public IAgent getAgent();

    /**
     * Sets agent.
     * @param agent Agent
     */
    public void setAgent(IAgent agent);

    /**
     * Returns Schedule id. i.e. unique identifier for the agent schedule.
     * @return Unique ID for the agent schedule.
     */
    public String getAgentScheduleId();

    /**
     * Set Schedule identification string for the agent schedule.
     * @param scheduleId agent schedule i.e. Unique identifier for the agent schedule.
     */
    public void setAgentScheduleId(String scheduleId);

    /**
     * Sets the schedule name.
     * @param scheduleName schedule name.
     */
    public void setAgentScheduleName(String scheduleName);

    /**
     * Returns the schedule name.
     * @return name  schedule name.
     */
    public String getAgentScheduleName();

    /**
     * Returns the parameter defined for this schedule.
     * @return Parameter as String array.
     * @see com.welnolio.utility.agentframework.IAgent
     */
    public String[] getParameters();

    /**
     * sets the parameter for this schedule.
     * @param parameters Parameter as array of string.
     */
    public void setParameters(String[] parameters);
}
