/*
 * Holds one error as a numeric code and its message, set through the constructor or the setters;
 * toString renders it as "Error [ code ] message".
 */
package com.welnolio.utility.agentframework.utils;

import java.io.Serializable;

/**
 * The error part of an {@link AgentResultObject}: an error code and its message.
 */
public class AgentErrorObject implements Serializable {
	private long errorCode;
	private String errorMessage;

	public AgentErrorObject() {
	}

	public AgentErrorObject(long errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String toString() {
		// For code -2 and message "x" this gives "Error [ -2 ] x".
		return new StringBuffer().append("Error [ ").append(errorCode).append(" ] ").append(errorMessage).toString();
	}
}
