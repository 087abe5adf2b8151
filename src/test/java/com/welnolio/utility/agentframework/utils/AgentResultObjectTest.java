/*
 * Tests that response codes map to their message texts, that AgentResponseCode knows codes its
 * base class does not, that field names fill message placeholders, and how AgentResultObject
 * renders itself as text with and without an error object.
 */
package com.welnolio.utility.agentframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnolio.utility.agentframework.utils.responsecodes.AgentResponseCode;
import com.welnolio.utility.agentframework.utils.responsecodes.BaseResponseCode;

import java.util.ArrayList;

import org.junit.Test;

public class AgentResultObjectTest {

    @Test
    public void responseCodesGiveTheirMessages() {
        assertEquals("Stop request received.", AgentResponseCode.getResponseMessage(-1013L));
        // The base class knows only the base codes.
        assertEquals("Could not parse the response code !!!", BaseResponseCode.getResponseMessage(-1013L));
        ArrayList fields = new ArrayList();
        fields.add("Agent Manager Provider");
        // The single field name fills the message placeholder, so code -2 names the missing Agent
        // Manager Provider.
        assertEquals("Required value missing for Agent Manager Provider.", AgentResponseCode.getResponseMessage(-2L, fields));
    }

    @Test
    public void resultTextComesFromTheErrorOrTheCode() {
        AgentResultObject result = new AgentResultObject(-1013L);
        result.setErrorObject(new AgentErrorObject(-1013L, "Stop request received."));
        assertTrue(result.toString().contains("Stop request received."));
        // With no error object, code 0 prints "Success" and any other code prints its number, e.g.
        // 5 gives "Response [ 5 ]".
        assertEquals("Success", new AgentResultObject(0L).toString());
        assertEquals("Response [ 5 ]", new AgentResultObject(5L).toString());
    }
}
