/*
 * Maps the base codes 0, -1 and -2 to messages, returning a fixed default for any other code, and
 * fills placeholder tokens in a message with parameter values in order; AgentResponseCode reuses
 * both methods for its own codes.
 */
package com.welnolio.utility.agentframework.utils.responsecodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseResponseCode {

    
    /**
     * Matches four characters, two punctuation marks, a digit and another punctuation mark, such
     * as "${1}"; the digit does not select a parameter, so tokens are filled by position.
     */
    private static final Pattern messagePattern = Pattern.compile("\\p{Punct}\\p{Punct}[0-9]\\p{Punct}");
    
    
    /**
	 * Default Response Message
	 */
	private static final String DEFAULT_RESPONSE_MSG = "Could not parse the response code !!!"; 
    
    /**
	 * Successfull response code
	 */
	public static final long SUCCESS = 0x00000000;
	private static final String SUCCESS_MSG = "Success";

	
	/**
	 * Unexpected Error Response Code
	 */
	public static final long UNEXPECTED_ERROR_RESPONSE = -1L;
	private static final String UNEXPECTED_ERROR_RESPONSE_MSG = "Unexpected Error Occurred !!";
    
	/**
	 * Required Value Missing Response Code
	 */
	public static final long REQUIRED_VALUE_MISSING_ERROR = -2L;
	private static final String REQUIRED_VALUE_MISSING_ERROR_MSG = "Required value missing for ${1}.";
	
    /**
     * Returns the string respresntation of the response code
     */
    protected static String responseCodeToMessage(long RESPONSE_CODE){
        String responseMessage = DEFAULT_RESPONSE_MSG;
        if (RESPONSE_CODE == SUCCESS){
            responseMessage = SUCCESS_MSG;
        } else if (RESPONSE_CODE == UNEXPECTED_ERROR_RESPONSE){
    		responseMessage = UNEXPECTED_ERROR_RESPONSE_MSG;
        } else if (RESPONSE_CODE == REQUIRED_VALUE_MISSING_ERROR){
    		responseMessage = REQUIRED_VALUE_MISSING_ERROR_MSG;
        } else {
            responseMessage = DEFAULT_RESPONSE_MSG;
        }
        return responseMessage;    
    }
	
    
    
    public static String getResponseMessage(long RESPONSE_CODE) {        
        return responseCodeToMessage(RESPONSE_CODE);
    }
    
    public static String getResponseMessage(long RESPONSE_CODE, ArrayList parameterValues) {        
      return updateMessageParameters(responseCodeToMessage(RESPONSE_CODE),parameterValues);
    }
    
    /**
     * Replaces the placeholders in the message, one per parameter value, in order
     */
    protected static final String updateMessageParameters(String strMessage, ArrayList parameterValues) {
        
        // A null message becomes the default text, which contains no token, so any parameters are
        // then ignored.
        if(null == strMessage) {
        	strMessage = DEFAULT_RESPONSE_MSG;
        } 
        if (parameterValues != null && !parameterValues.isEmpty()) {
            Matcher matcher = null;
            StringBuffer messageBuffer = new StringBuffer(strMessage);
            Iterator iterator = parameterValues.iterator();
            while (iterator.hasNext()) {            
               // The matcher rescans the updated text from the start, so if a parameter's text
               // itself contains a token, that token is filled by the next parameter.
               matcher = messagePattern.matcher(strMessage);
               if (matcher.find()) {
                   // next() runs only after a token is found, so extra parameters are ignored and
                   // extra tokens remain; a null element throws NullPointerException. For
                   // "Required value missing for ${1}." with "name", characters 27 to 31 are
                   // replaced.
                   messageBuffer.replace(matcher.start(),matcher.end(), iterator.next().toString());
                   strMessage = messageBuffer.toString();
               } else {
                   break;
               }
            }
        }
        return strMessage;
    }
    
}
