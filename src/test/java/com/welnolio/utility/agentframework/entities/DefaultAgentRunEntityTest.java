/*
 * Checks that DefaultAgentRunEntity objects built with the same id are equal and hash alike, so a
 * HashSet keeps one of them and still finds a third copy.
 */
package com.welnolio.utility.agentframework.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DefaultAgentRunEntityTest {

    @Test
    public void entitiesWithTheSameIdAreOneInAHashSet() {
        Set entities = new HashSet();
        entities.add(new DefaultAgentRunEntity("E1"));
        entities.add(new DefaultAgentRunEntity("E1"));
        assertEquals(1, entities.size());
        assertTrue(entities.contains(new DefaultAgentRunEntity("E1")));
    }
}
