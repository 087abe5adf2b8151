/*
 * Serializable holder of three entity counts for an agent run: total, successful and failed. The
 * values are stored as given, with no relation kept between them.
 */
package com.welnolio.utility.agentframework.utils;

import java.io.Serializable;

public class AgentRunEntityProcessData implements Serializable{
	private int totalEntities;
	private int totalSuccessfulEntities;
	private int totalFailedEntities;
	
	/**
	 * Leaves all three counts at 0.
	 */
	public  AgentRunEntityProcessData(){
		//default constructor
	}
	public AgentRunEntityProcessData(int totalEntities, int totalSuccessfulEntities, int totalFailedEntities) {
		super();
		this.totalEntities = totalEntities;
		this.totalSuccessfulEntities = totalSuccessfulEntities;
		this.totalFailedEntities = totalFailedEntities;
	}
	public int getTotalEntities() {
		return totalEntities;
	}
	public void setTotalEntities(int totalEntities) {
		this.totalEntities = totalEntities;
	}
	public int getTotalFailedEntities() {
		return totalFailedEntities;
	}
	public void setTotalFailedEntities(int totalFailedEntities) {
		this.totalFailedEntities = totalFailedEntities;
	}
	public int getTotalSuccessfulEntities() {
		return totalSuccessfulEntities;
	}
	public void setTotalSuccessfulEntities(int totalSuccessfulEntities) {
		this.totalSuccessfulEntities = totalSuccessfulEntities;
	}
	
	
}
