/*
 * Read view of a master entity's parameters plus its description; being Serializable,
 * implementations can be written out with their values.
 */
package com.welnolio.utility.agentframework.utils;

import java.io.Serializable;

public interface IAgentMasterEntityEnvParameterList extends Serializable{
	
	public Object getParameter(String parameterName);
	public String getAgentRunMasterEntityDesc() ;
	public void setAgentRunMasterEntityDesc(String agentRunMasterEntityDesc) ;
}
