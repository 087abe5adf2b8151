/*
 * Serializable master entity carrying an id and a display name, built through chained constructors
 * that fill in defaults for whichever values are not given.
 */
package com.welnolio.utility.agentframework.entities;

public class DefaultAgentRunMasterEntity implements IAgentRunMasterEntity {
    private String masterEntityId;
    private String name;

    public DefaultAgentRunMasterEntity() {
        this("DEF_MASTER_01");
    }

    public DefaultAgentRunMasterEntity(String masterEntityId) {
        this(masterEntityId, "Default Master Entity");
    }

    public DefaultAgentRunMasterEntity(String masterEntityId, String name) {
        this.masterEntityId = masterEntityId;
        this.name = name;
    }

    public void setMasterEntityId(String masterEntityId) {
        this.masterEntityId = masterEntityId;
    }

    public String getMasterEntityId() {
        return masterEntityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name is ignored and the previous name is kept, though the constructor can still
        // store a null name.
        if (name != null) {
            this.name = name;
        }
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        // Id and name are joined by a tilde, e.g. id M1 and name Main give M1~Main, and a null
        // part prints as null.
        strBuf.append(masterEntityId).append("~").append(name);
        return strBuf.toString();
    }
}
