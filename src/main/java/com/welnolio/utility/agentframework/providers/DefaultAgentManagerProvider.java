/*
 * Provider that hands out one agent manager held in a static field, so every provider instance
 * shares it.
 */
package com.welnolio.utility.agentframework.providers;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.managers.DefaultAgentManager;
import com.welnolio.utility.agentframework.managers.IAgentManager;

public class DefaultAgentManagerProvider extends Base implements
        IAgentManagerProvider {
    private static final String MODULE_NAME = "Default Agent Manager Provider";

    /**
     * Static, so constructing any provider replaces the manager that all providers return. The
     * default constructor installs a fresh DefaultAgentManager.
     */
    private static IAgentManager agentManager;

    public DefaultAgentManagerProvider() {
        this(new DefaultAgentManager());
    }

    public DefaultAgentManagerProvider(IAgentManager localAgentManager) {
        agentManager = localAgentManager;
    }

    public IAgentManager getAgentManager() {
        // Only a null manager given to the constructor leads here, and a DefaultAgentManager is
        // then made once and kept.
        if (agentManager == null) {
            agentManager = new DefaultAgentManager();
        }
        infoLog(
                getModuleName(),
                "Get Agent Manager request received, returning agent manager.");
        return agentManager;
    }

    public String getProviderName() {
        return MODULE_NAME;
    }

    public String getModuleName() {
        return MODULE_NAME;
    }
}
