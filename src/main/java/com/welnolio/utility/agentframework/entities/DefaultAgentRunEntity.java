/*
 * Serializable run entity identified only by a string id, which also serves as its text form and
 * as the sole basis of equality and hashing.
 */
package com.welnolio.utility.agentframework.entities;

public class DefaultAgentRunEntity implements IAgentRunEntity {
    private String entityId;

    public DefaultAgentRunEntity() {
        // Without an id the entity gets a fixed default id, so any two entities built this way
        // compare equal.
        this("DEF_ENTITY_01");
    }

    public DefaultAgentRunEntity(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityId(String entityId) throws Exception {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String toString() {
        return entityId;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DefaultAgentRunEntity)) {
            // With a null id the result stays false whatever object is passed in.
            if (entityId != null) {
                result = entityId.equals(((DefaultAgentRunEntity) obj)
                        .getEntityId());
            }
        }
        return result;
    }

    /**
     * Equal entities have equal ids, so they hash alike; a null id gives 0.
     */
    public int hashCode() {
        return entityId != null ? entityId.hashCode() : 0;
    }
}
