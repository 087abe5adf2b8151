/*
 * Interface with no methods, used as the type that IAgentRunManager.getEntityDetails returns.
 */
package com.welnolio.utility.agentframework.service;

public interface IAgentEntityDetails {

}
