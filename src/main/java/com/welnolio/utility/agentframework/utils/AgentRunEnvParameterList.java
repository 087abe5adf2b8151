package com.welnolio.utility.agentframework.utils;

import java.util.HashMap;

/** This class contains the list of parameters required by each agent run through environment and can be filled by caller before running Agent
 * 
 */

public class AgentRunEnvParameterList implements IAgentRunEnvParameterList {

	/**
	 * A later value for the same name replaces the earlier one, and an unknown name gives null.
	 */
	private HashMap parameters = new HashMap();
	private String agentRunId;
	
	
	public Object getParameter(String paramName) {
		return parameters.get(paramName);
	}

	/**
	 * Declares Exception although it only stores the value like put, so callers must still catch
	 * or declare it.
	 */
	public void setParameter(String paramName, Object paramValue) throws Exception{
		parameters.put(paramName, paramValue);
	}	
	
	public void put(String parameterName, Object parameter) {
		parameters.put(parameterName, parameter);
	}	

	public String getAgentRunId() {
		return agentRunId;
	}

	public void setAgentRunId(String agentRunId) {
		this.agentRunId = agentRunId;
	}

	/**
	 * Shows only the parameters; agentRunId is left out.
	 */
	public String toString(){
		return parameters.toString();
	}
}
