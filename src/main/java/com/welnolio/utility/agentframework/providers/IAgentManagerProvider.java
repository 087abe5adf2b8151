package com.welnolio.utility.agentframework.providers;

import com.welnolio.utility.agentframework.managers.IAgentManager;

/**
 * Contract for a named source of the agent manager in use.
 */
public interface IAgentManagerProvider {
    public IAgentManager getAgentManager();

    public String getProviderName();
}
