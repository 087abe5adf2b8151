/*
 * Adds agent error codes -1000 to -1015, each paired with a private message, and maps a code to
 * its message through a chain of comparisons. Any other code falls back to BaseResponseCode, so 0,
 * -1 and -2 still resolve. The two getResponseMessage forms hide, not override, the static methods
 * of the same name in the base class, so only calls made through AgentResponseCode see the agent
 * messages; BaseResponseCode.getResponseMessage(-1013) returns the base default text. The
 * parameterised form hands the chosen message to the inherited updateMessageParameters.
 */
package com.welnolio.utility.agentframework.utils.responsecodes;

import java.util.ArrayList;

/**
 * Being final, the class cannot be extended, so more codes cannot be layered on it the way it
 * layers on BaseResponseCode.
 */
public final class AgentResponseCode extends BaseResponseCode {
	/**
	 * Could not start the service.
	 */
	public static final long SERVICE_STARTUP_ERROR 							= -1000;
	/**
	 * The codes run from -1000 down by one to -1015, so none repeats or collides with the base
	 * codes 0, -1 and -2; the messages are private and reachable only through getResponseMessage.
	 */
	private static final String SERVICE_STARTUP_ERROR_MSG 					= "Could not start the service.";

	/**
	 * Could not create agent run details
	 */
	public static final long CREATE_AGENT_RUN_DETAIL_ERROR 					= -1001;
	private static final String CREATE_AGENT_RUN_DETAIL_MSG 				= "Could not create agent run details ";

	/**
	 * Could not update agent run details
	 */
	public static final long UPDATE_AGENT_RUN_DETAIL_ERROR 					= -1002;
	private static final String UPDATE_AGENT_RUN_DETAIL_MSG 				= "Could not update agent run details ";

	/**
	 * Could not update agent run completed details
	 */
	public static final long UPDATE_AGENT_RUN_DETAIL_COMPLETED_ERROR 		= -1003;
	private static final String UPDATE_AGENT_RUN_DETAIL_COMPLETED_MSG 		= "Could not update agent run completed details ";

	/**
	 * Error while performing pre agent run process
	 */
	public static final long PRE_AGENT_RUN_ERROR 					= -1004;
	private static final String PRE_AGENT_RUN_MSG 					= "Error while performing PRE AGENT RUN process.";

	/**
	 * Error while performing post agent run process
	 */
	public static final long POST_AGENT_RUN_ERROR 					= -1005;
	private static final String POST_AGENT_RUN_MSG 					= "Error while performing POST AGENT RUN process.";

	/**
	 * Error while performing pre agent master entity run process
	 */
	public static final long PRE_AGENT_MASTER_ENTITY_RUN_ERROR 		= -1006;
	private static final String PRE_AGENT_MASTER_ENTITY_RUN_MSG 	= "Error while performing PRE AGENT MASTER ENTITY RUN process.";

	/**
	 * Error while performing post agent master entity run process
	 */
	public static final long POST_AGENT_MASTER_ENTITY_RUN_ERROR 		= -1007;
	private static final String POST_AGENT_MASTER_ENTITY_RUN_MSG 	= "Error while performing POST AGENT MASTER ENTITY RUN process.";

	/**
	 * Error while performing pre agent entity run process
	 */
	public static final long PRE_AGENT_ENTITY_RUN_ERROR 		= -1008;
	private static final String PRE_AGENT_ENTITY_RUN_MSG 	= "Error while performing PRE AGENT ENTITY RUN process.";

	/**
	 * Error while performing post agent entity run process
	 */
	public static final long POST_AGENT_ENTITY_RUN_ERROR 		= -1009;
	private static final String POST_AGENT_ENTITY_RUN_MSG 	= "Error while performing POST AGENT ENTITY RUN process.";
	
	/**
	 * Error while getting agent run parameter list
	 */
	public static final long AGENT_RUN_PARAMETER_LIST_ERROR 	= -1010;
	private static final String AGENT_RUN_PARAMETER_LIST_MSG 	= "Error getting agent run parameter list.";
	
	/**
	 * No Master Entities to create the task
	 */
	public static final long ZERO_SIZE_MASTER_ENTITY_LIST_ERROR 	= -1011;
	private static final String ZERO_SIZE_MASTER_ENTITY_LIST_MSG 	= "The master entity list received is either null or is of zero size.";

	/**
	 * No Entities to create the task
	 */
	public static final long ZERO_SIZE_ENTITY_LIST_ERROR 			= -1012;
	private static final String ZERO_SIZE_ENTITY_LIST_MSG 			= "The entity list received is either null or is of zero size.";

	/**
	 * Stop request received
	 */
	public static final long STOP_REQUESTED_ERROR 	= -1013;
	private static final String STOP_REQUESTED_MSG 	= "Stop request received.";
	
	/**
	 * NULL master entity id
	 */
	public static final long NULL_MASTER_ENTITY_ID_ERROR 	= -1014;
	private static final String NULL_MASTER_ENTITY_ID_ERROR_MSG 	= "NULL master entity id";
	
	/**
	 * Error while getting agent master entity run parameter list
	 */
	public static final long AGENT_MASTER_ENTITY_RUN_PARAMETER_LIST_ERROR 	= -1015;
	private static final String AGENT_MASTER_ENTITY_RUN_PARAMETER_LIST_ERROR_MSG 	= "Error getting agent master entity run parameter list.";
	
    /**
     * Each code is tested in turn against one constant; a new code needs its constant, its message
     * and a branch here, or it reaches the base method and yields the default text. For example
     * -1013 returns "Stop request received.", -2 passes through to the base and returns its
     * template, and 12345 returns "Could not parse the response code !!!".
     */
    protected static final String responseCodeToMessage(long RESPONSE_CODE){
        // The null start value is always replaced, since the final else assigns too.
        String responseMessage = null;
        if (RESPONSE_CODE == SERVICE_STARTUP_ERROR){
            responseMessage = SERVICE_STARTUP_ERROR_MSG;
        } else if (RESPONSE_CODE == CREATE_AGENT_RUN_DETAIL_ERROR){
            responseMessage = CREATE_AGENT_RUN_DETAIL_MSG;
        }else if (RESPONSE_CODE == UPDATE_AGENT_RUN_DETAIL_ERROR){
            responseMessage = UPDATE_AGENT_RUN_DETAIL_MSG;
        }else if (RESPONSE_CODE == UPDATE_AGENT_RUN_DETAIL_COMPLETED_ERROR){
            responseMessage = UPDATE_AGENT_RUN_DETAIL_COMPLETED_MSG;
        } else if (RESPONSE_CODE == PRE_AGENT_RUN_ERROR){
            responseMessage = PRE_AGENT_RUN_MSG;
        } else if (RESPONSE_CODE == POST_AGENT_RUN_ERROR){
            responseMessage = POST_AGENT_RUN_MSG;
        } else if (RESPONSE_CODE == PRE_AGENT_MASTER_ENTITY_RUN_ERROR){
            responseMessage = PRE_AGENT_MASTER_ENTITY_RUN_MSG;
        } else if (RESPONSE_CODE == POST_AGENT_MASTER_ENTITY_RUN_ERROR){
            responseMessage = POST_AGENT_MASTER_ENTITY_RUN_MSG;
        } else if (RESPONSE_CODE == PRE_AGENT_ENTITY_RUN_ERROR){
            responseMessage = PRE_AGENT_ENTITY_RUN_MSG;
        } else if (RESPONSE_CODE == POST_AGENT_ENTITY_RUN_ERROR){
            responseMessage = POST_AGENT_ENTITY_RUN_MSG;
        } else if (RESPONSE_CODE == AGENT_RUN_PARAMETER_LIST_ERROR){
            responseMessage = AGENT_RUN_PARAMETER_LIST_MSG;
        } else if (RESPONSE_CODE == ZERO_SIZE_MASTER_ENTITY_LIST_ERROR){
            responseMessage = ZERO_SIZE_MASTER_ENTITY_LIST_MSG;
        } else if (RESPONSE_CODE == ZERO_SIZE_ENTITY_LIST_ERROR){
            responseMessage = ZERO_SIZE_ENTITY_LIST_MSG;
        } else if (RESPONSE_CODE == STOP_REQUESTED_ERROR){
            responseMessage = STOP_REQUESTED_MSG;
        }  else if (RESPONSE_CODE == NULL_MASTER_ENTITY_ID_ERROR){
            responseMessage = NULL_MASTER_ENTITY_ID_ERROR_MSG;
        }  else if (RESPONSE_CODE == AGENT_MASTER_ENTITY_RUN_PARAMETER_LIST_ERROR){
            responseMessage = AGENT_MASTER_ENTITY_RUN_PARAMETER_LIST_ERROR_MSG;
        }  else {
            // The base method is protected static, so this class-qualified call reaches it; it
            // also supplies the default message, so the result is never null.
            responseMessage = BaseResponseCode.responseCodeToMessage(RESPONSE_CODE);
        }
        return responseMessage;
    }

    /**
     * Returns the stored template as is, so a message with a placeholder, such as the one for -2,
     * keeps it unfilled.
     */
    public static final String getResponseMessage(long RESPONSE_CODE) {
        return responseCodeToMessage(RESPONSE_CODE);
    }

    public static final String getResponseMessage(long RESPONSE_CODE, ArrayList parameterValues) {
      // No agent message contains a token the base pattern matches, so for agent codes the
      // parameters leave the text unchanged; for -2 with a list holding "name", the result is
      // "Required value missing for name.".
      return updateMessageParameters(responseCodeToMessage(RESPONSE_CODE),parameterValues);
    }
    
    
}
