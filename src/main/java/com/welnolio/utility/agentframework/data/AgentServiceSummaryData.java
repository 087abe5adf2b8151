/*
 * Serializable snapshot of twelve int counters for the agent service, at three levels: agent runs,
 * master entity runs and entity runs. Each level has a total, an active count, a count in queues
 * and a count waiting for a queue. No code keeps the counters consistent with one another, for
 * example active not exceeding total. Values come only from the constructor or the setters.
 */
package com.welnolio.utility.agentframework.data;

import java.io.Serializable;

public class AgentServiceSummaryData implements Serializable {

	/**
	 * Agent-run level: total, active, in queues, waiting for a queue.
	 */
	private int totalAgentRuns;
	private int activeAgentRuns;
	private int agentRunsInQueues;
	private int agentRunsWaitingForQueue;
	/**
	 * Master-entity level, with the same four counts in the same order.
	 */
	private int totalMasterEntiyAgentRuns;
	private int activeMasterEntiyAgentRuns;
	private int agentMasterEntiyRunsInQueues;
	private int agentMasterEntityRunsWaitingForQueue;
	/**
	 * Entity level, with the same four counts in the same order.
	 */
	private int totalEntityAgentRuns;
	private int activeEntityAgentRuns;
	private int agentEntityRunsInQueues;
	private int agentEntityRunsWaitingForQueue;

	/**
	 * Leaves all twelve counters at zero.
	 */
	public AgentServiceSummaryData(){
		
	}
	
	/**
	 * Takes the twelve values level by level: agent, then master entity, then entity. Within each
	 * level the order is total, active, in queues, waiting. All twelve are ints, so passing two of
	 * them in the wrong order still compiles and silently swaps the counters.
	 */
	public AgentServiceSummaryData(int totalAgentRuns, int activeAgentRuns, int agentRunsInQueues, int agentRunsWaitingForQueue
			, int totalMasterEntiyAgentRuns, int activeMasterEntiyAgentRuns, int agentMasterEntiyRunsInQueues
			, int agentMasterEntityRunsWaitingForQueue, int totalEntityAgentRuns, int activeEntityAgentRuns
			, int agentEntityRunsInQueues, int agentEntityRunsWaitingForQueue) {
		
		this.totalAgentRuns = totalAgentRuns;
		this.activeAgentRuns = activeAgentRuns;
		this.agentRunsInQueues = agentRunsInQueues;
		this.agentRunsWaitingForQueue = agentRunsWaitingForQueue;
		this.totalMasterEntiyAgentRuns = totalMasterEntiyAgentRuns;
		this.activeMasterEntiyAgentRuns = activeMasterEntiyAgentRuns;
		this.agentMasterEntiyRunsInQueues = agentMasterEntiyRunsInQueues;
		this.agentMasterEntityRunsWaitingForQueue = agentMasterEntityRunsWaitingForQueue;
		this.totalEntityAgentRuns = totalEntityAgentRuns;
		this.activeEntityAgentRuns = activeEntityAgentRuns;
		this.agentEntityRunsInQueues = agentEntityRunsInQueues;
		this.agentEntityRunsWaitingForQueue = agentEntityRunsWaitingForQueue;
	}
	public int getActiveAgentRuns() {
		return activeAgentRuns;
	}

	public void setActiveAgentRuns(int activeAgentRuns) {
		this.activeAgentRuns = activeAgentRuns;
	}

	public int getActiveEntityAgentRuns() {
		return activeEntityAgentRuns;
	}

	public void setActiveEntityAgentRuns(int activeEntityAgentRuns) {
		this.activeEntityAgentRuns = activeEntityAgentRuns;
	}

	public int getActiveMasterEntiyAgentRuns() {
		return activeMasterEntiyAgentRuns;
	}

	public void setActiveMasterEntiyAgentRuns(int activeMasterEntiyAgentRuns) {
		this.activeMasterEntiyAgentRuns = activeMasterEntiyAgentRuns;
	}

	public int getAgentEntityRunsInQueues() {
		return agentEntityRunsInQueues;
	}

	public void setAgentEntityRunsInQueues(int agentEntityRunsInQueues) {
		this.agentEntityRunsInQueues = agentEntityRunsInQueues;
	}

	public int getAgentMasterEntiyRunsInQueues() {
		return agentMasterEntiyRunsInQueues;
	}

	public void setAgentMasterEntiyRunsInQueues(int agentMasterEntiyRunsInQueues) {
		this.agentMasterEntiyRunsInQueues = agentMasterEntiyRunsInQueues;
	}

	public int getAgentRunsInQueues() {
		return agentRunsInQueues;
	}

	public void setAgentRunsInQueues(int agentRunsInQueues) {
		this.agentRunsInQueues = agentRunsInQueues;
	}

	public int getTotalAgentRuns() {
		return totalAgentRuns;
	}

	public void setTotalAgentRuns(int totalAgentRuns) {
		this.totalAgentRuns = totalAgentRuns;
	}

	public int getTotalEntityAgentRuns() {
		return totalEntityAgentRuns;
	}

	public void setTotalEntityAgentRuns(int totalEntityAgentRuns) {
		this.totalEntityAgentRuns = totalEntityAgentRuns;
	}

	public int getTotalMasterEntiyAgentRuns() {
		return totalMasterEntiyAgentRuns;
	}

	public void setTotalMasterEntiyAgentRuns(int totalMasterEntiyAgentRuns) {
		this.totalMasterEntiyAgentRuns = totalMasterEntiyAgentRuns;
	}

	public int getAgentEntityRunsWaitingForQueue() {
		return agentEntityRunsWaitingForQueue;
	}

	public void setAgentEntityRunsWaitingForQueue(int agentEntityRunsWaitingForQueue) {
		this.agentEntityRunsWaitingForQueue = agentEntityRunsWaitingForQueue;
	}

	public int getAgentMasterEntityRunsWaitingForQueue() {
		return agentMasterEntityRunsWaitingForQueue;
	}

	public void setAgentMasterEntityRunsWaitingForQueue(
			int agentMasterEntityRunsWaitingForQueue) {
		this.agentMasterEntityRunsWaitingForQueue = agentMasterEntityRunsWaitingForQueue;
	}

	public int getAgentRunsWaitingForQueue() {
		return agentRunsWaitingForQueue;
	}

	public void setAgentRunsWaitingForQueue(
			int agentRunsWaitingForQueue) {
		this.agentRunsWaitingForQueue = agentRunsWaitingForQueue;
	}
	
	
	
}
