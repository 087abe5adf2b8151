package com.welnolio.utility.agentframework.utils;

import com.welnolio.utility.agentframework.utils.responsecodes.BaseResponseCode;

import java.io.Serializable;

/**
 * Generic results for agent service which contains the result of the operation
 * performed by the agents. Result contains following information.
 * <br>1. responseCode - Response code of the performed operation.
 <li> responseCode < 0 ~~~> FAILED
 <li> responseCode >= 0 ~~~> SUCCESS
 * <br>2. responseObject - Any result of the operation performed if any. 
 * <br>3. error object if any. {@link AgentErrorObject}
 * @see com.welnolio.utility.agentframework.worker.IAgentWorker
 */
public class AgentResultObject implements Serializable{
	private long responseCode;
	private Object responseObject;
	private AgentErrorObject 	errorObject;

	/**
	 * The default code is -1, so a new result counts as failed until a code of 0 or more is set.
	 */
	public AgentResultObject() {
		this(BaseResponseCode.UNEXPECTED_ERROR_RESPONSE);
	}

	public AgentResultObject(long responseCode) {
		super();
		this.responseCode = responseCode;
	}

	public AgentErrorObject getErrorObject() {
		return errorObject;
	}
	public void setErrorObject(AgentErrorObject errorObject) {
		this.errorObject = errorObject;
	}
	public long getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(long responseCode) {
		this.responseCode = responseCode;
	}
	public Object getResponseObject() {
		return responseObject;
	}
	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}	
	
	/**
	 * @return true if operation status is error<br>
	 * 			Otherwise returns false.
	 */
	public boolean isError(){
		// isError() and isSuccess() are exact opposites that depend only on the code; an error
		// object does not affect them. For example, -1 is an error and 0 is a success.
		return (this.responseCode < 0);
	}
	
	/**
	 * @return true if operation status is success<br>
	 * 			Otherwise returns false.
	 */
	public boolean isSuccess(){
		return (this.responseCode >= 0);
	}
	/**
	 * An error object takes priority over the code. Only code 0 is turned into a message, and any
	 * other code, such as 5, prints as "Response [ 5 ]".
	 */
	public String toString(){
		if(errorObject != null){
			return errorObject.toString();
		}else{
			if(responseCode == BaseResponseCode.SUCCESS){
				return BaseResponseCode.getResponseMessage(responseCode); 
			}else{
				return new StringBuffer().append("Response [ ").append(responseCode).append(" ]").toString();
			}
		}
	}
}
