/*
 * Contract for the component that starts the agent service, supplies the next agent schedule
 * (optionally skipping listed ids), and holds external properties and service status.
 */
package com.welnolio.utility.agentframework.managers;

import com.welnolio.utility.agentframework.IAgentSchedule;

import java.util.ArrayList;
import java.util.Hashtable;

public interface IAgentManager {
    public boolean initAgentService();

    public void updateAgentSchedule();

    public IAgentSchedule getNextAgentsSchedule();

    public IAgentSchedule getNextAgentsScheduleExcluding(ArrayList excludeList);

    public void setExternalProperties(Hashtable properties);

    public Hashtable getExternalProperties();

    public boolean getAgentServiceStatus();

}
