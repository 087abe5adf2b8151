package com.welnolio.utility.agentframework.utils;

import java.io.Serializable;

/** The list of parameters required by each agent run through environment and can be filled by caller before running Agent
 * 
 */
public interface IAgentRunEnvParameterList extends Serializable{
	
	/**
	 * In AgentRunEnvParameterList this returns null for a name that was never set.
	 */
	public Object getParameter(String paramName);
	
	public String getAgentRunId();
	public void setAgentRunId(String agentRunId);
}
