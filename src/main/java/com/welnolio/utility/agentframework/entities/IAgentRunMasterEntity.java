/*
 * Contract for a serializable master entity exposing a settable string id and its own text form.
 */
package com.welnolio.utility.agentframework.entities;

import java.io.Serializable;

public interface IAgentRunMasterEntity extends Serializable {
    public void setMasterEntityId(String masterEntityId);

    public String getMasterEntityId();

    public String toString();
}
