/*
 * Agent manager that logs each request and answers with random schedules rather than looking any
 * up. Schedule requests return either null or a new DefaultAgentSchedule with a random numeric id,
 * drawn from one generator shared by all instances. The excluding variant redraws the id until it
 * is outside the given list. External properties are only held and handed back, and the service
 * reports itself initialised and running on every call.
 */
package com.welnolio.utility.agentframework.managers;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.DefaultAgentSchedule;
import com.welnolio.utility.agentframework.IAgentSchedule;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class DefaultAgentManager extends Base implements IAgentManager {
    private static final String MODULE_NAME = "Default Agent Manager";
    /**
     * Seeded from the clock once when the class loads, and static, so all managers draw from the
     * same sequence.
     */
    private static final Random randomGenerator = new Random(System
            .currentTimeMillis());
    private Hashtable externalProperties;

    public boolean initAgentService() {
        infoLog(getModuleName(),
                "Init Agent Service request received.");
        return true;
    }

    public void updateAgentSchedule() {
        infoLog(getModuleName(),
                "Update schedule request received.");
    }

    public IAgentSchedule getNextAgentsSchedule() {
        infoLog(getModuleName(),
                "Get next schedule request received, returning default schedule.");
        IAgentSchedule agentSchedule = null;
        // A coin flip decides the answer: false gives null, and true gives a schedule whose id
        // lies between 0 and 999999.
        if (randomGenerator.nextBoolean()) {
            agentSchedule = new DefaultAgentSchedule(String
                    .valueOf(randomGenerator.nextInt(1000000)));
        }
        return agentSchedule;
    }

    public String getModuleName() {
        return MODULE_NAME;
    }

    public IAgentSchedule getNextAgentsScheduleExcluding(ArrayList excludeList) {
        infoLog(
                getModuleName(),
                "Get next schedule with exclude list request received, returning default schedule."
                        + excludeList);
        IAgentSchedule agentSchedule = null;
        String strRandomSchdeuleId = String
                .valueOf(randomGenerator.nextInt(1000000));
        // Ids are compared as Strings, e.g. excluding "42" turns a draw of 42 into a fresh draw. A
        // null list throws NullPointerException here.
        while (excludeList.contains(strRandomSchdeuleId)) {
            // Get the new randomly generated schedule id
            strRandomSchdeuleId = String.valueOf(randomGenerator
                    .nextInt(1000000));
        }
        // The id is drawn before this coin flip, so the exclusion check runs even when null is
        // returned.
        if (randomGenerator.nextBoolean()) {
            agentSchedule = new DefaultAgentSchedule(
                    strRandomSchdeuleId);
        }
        return agentSchedule;
    }

    public void setExternalProperties(Hashtable properties) {
        this.externalProperties = properties;
    }

    public Hashtable getExternalProperties() {
        return externalProperties;
    }

    public boolean getAgentServiceStatus() {
        return true;
    }
}
