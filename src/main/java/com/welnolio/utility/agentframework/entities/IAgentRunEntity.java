/*
 * Contract for a serializable run entity keyed by a string id whose setter may throw.
 */
package com.welnolio.utility.agentframework.entities;

import java.io.Serializable;

public interface IAgentRunEntity extends Serializable {
    public void setEntityId(String entityId) throws Exception;

    public String getEntityId();

    public String toString();
}
