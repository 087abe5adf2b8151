/*
 * Named parameter bag for a master entity plus a free-text description. put and setParameter both
 * write to the same map, so a later value replaces an earlier one for the same name; toString
 * shows only the map.
 */
package com.welnolio.utility.agentframework.utils;

import java.util.HashMap;

public class AgentMasterEntityEnvParameterList implements IAgentMasterEntityEnvParameterList {
	
	/**
	 * HashMap permits null keys and values, so getParameter returns null both for a missing name
	 * and for a stored null.
	 */
	private HashMap parameters = new HashMap();

	private String agentRunMasterEntityDesc;
	
	public void put(String parameterName, Object parameter) {
		parameters.put(parameterName, parameter);
	}
	
	public Object getParameter(String parameterName) {
		return parameters.get(parameterName);
	}
	
	public void setParameter(String paramName, Object paramValue) {
		parameters.put(paramName, paramValue);
	}
	
	public String toString() {
		return parameters.toString();
	}

	public String getAgentRunMasterEntityDesc() {
		return agentRunMasterEntityDesc;
	}

	public void setAgentRunMasterEntityDesc(String agentRunMasterEntityDesc) {
		this.agentRunMasterEntityDesc = agentRunMasterEntityDesc;
	}
	
	


	
}
