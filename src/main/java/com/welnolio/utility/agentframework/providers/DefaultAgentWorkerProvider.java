/*
 * Provider that builds a new DefaultAgentWorker for each schedule it is given, logging every
 * request.
 */
package com.welnolio.utility.agentframework.providers;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.worker.DefaultAgentWorker;
import com.welnolio.utility.agentframework.worker.IAgentWorker;

public class DefaultAgentWorkerProvider extends Base implements
        IAgentWorkerProvider {
    private static final String MODULE_NAME = "Default Agent Worker Provider";
    /**
     * The provider name and the log module name are the same string.
     */
    private static final String PROVIDER_NAME = MODULE_NAME;

    public IAgentWorker getAgentWorker(IAgentSchedule agentSchedule) {
        infoLog(MODULE_NAME,
                        "Get agent worker request received, returning default agent worker.");
        // Nothing is cached: two calls with the same schedule yield two distinct workers, and a
        // null schedule is passed straight through.
        return (new DefaultAgentWorker(
                agentSchedule));
    }

    public String getProviderName() {
        return PROVIDER_NAME;
    }
}
