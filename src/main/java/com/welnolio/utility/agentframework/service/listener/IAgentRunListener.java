/*
 * Callback pair through which a child run reports its start and its stop to its parent.
 */
package com.welnolio.utility.agentframework.service.listener;

import com.welnolio.utility.agentframework.service.IAgentRunManager;

public interface IAgentRunListener {
	
    public void agentRunStarted(IAgentRunManager agentRun);
    public void agentRunStopped(IAgentRunManager agentRun);
}
