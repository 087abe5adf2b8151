package com.welnolio.utility.agentframework.providers;

import com.welnolio.utility.agentframework.IAgentSchedule;
import com.welnolio.utility.agentframework.worker.IAgentWorker;

/**
 * Contract for a named factory that turns an agent schedule into the worker that runs it.
 */
public interface IAgentWorkerProvider {
    public IAgentWorker getAgentWorker(IAgentSchedule agentSchedule);

    public String getProviderName();
}
