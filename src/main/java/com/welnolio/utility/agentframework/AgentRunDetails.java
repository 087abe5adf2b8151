/*
 * Holds the record of one agent run: run, agent and schedule ids, start and stop dates, stop
 * reason, parameter text, and success and failure counts for master entities and for entities.
 * Worker code updates the counters through synchronized add and increase methods, so concurrent
 * updates to one shared instance do not lose counts. The master-entity processed total, the dates,
 * the ids and the flags use plain setters with no lock. The finished record is printed either as a
 * comma-separated row by toCSVString or as key=value pairs by toString.
 */
package com.welnolio.utility.agentframework;

import java.io.Serializable;
import java.util.Date;

public class AgentRunDetails implements Serializable {

    private String agentRunId;
    private Date executionStartDate;
    private Date executionStopDate;
    private String executionStopReason;
    /**
     * Changed only by setTotalMasterEntitiesProcessed, which replaces the value, unlike the other
     * totals, which grow through add methods.
     */
    private long totalMasterEntitiesProcessed;
    /**
     * Grows only through addTotalEntitiesProcessed; no method adds to it one at a time.
     */
    private long totalEntitiesProcessed;
    private long totalSuccessfulMasterEntities;
    private long totalFailedMasterEntities;
    private long totalSuccessfulEntities;
    private long totalFailedEntities;
    private String parameterDetail;
    /**
     * agentId and agentScheduleId stay null until set, and neither appears in toCSVString or
     * toString.
     */
    private String agentId = null;
    private String agentScheduleId = null;
    /**
     * Stays null until the first addMasterEntityDescription call; getMasterEntityDescription
     * reports "Success" while it is null.
     */
    private String masterEntityDescription;
    /**
     * Once errorOccurred sets this flag, no method clears it for the rest of the run.
     */
    private boolean isError = false;
    private boolean isStopRequsted;

    /**
     * The "-" defaults keep the CSV row and toString from showing "null" for the run id, stop
     * reason and parameters before they are set. toCSVString writes agentRunId and parameterDetail
     * without a null check.
     */
    public AgentRunDetails() {
        agentRunId = "-";
        executionStopReason = "-";
        parameterDetail = "-";
    }

    public String getAgentRunId() {
        return agentRunId;
    }

    public void setAgentRunId(String agentRunId) {
        this.agentRunId = agentRunId;
    }

    public Date getExecutionStartDate() {
        return executionStartDate;
    }

    public void setExecutionStartDate(Date executionStartDate) {
        this.executionStartDate = executionStartDate;
    }

    public Date getExecutionStopDate() {
        return executionStopDate;
    }

    public void setExecutionStopDate(Date executionStopDate) {
        this.executionStopDate = executionStopDate;
    }

    public String getExecutionStopReason() {
        return executionStopReason;
    }

    public void setExecutionStopReason(String executionStopReason) {
        this.executionStopReason = executionStopReason;
    }

    public String getParameterDetail() {
        return parameterDetail;
    }

    public void setParameterDetail(String parameterDetail) {
        this.parameterDetail = parameterDetail;
    }

    public synchronized long getTotalEntitiesProcessed() {
        return totalEntitiesProcessed;
    }

    /**
     * Adds the argument to the running total, so a negative value lowers it. Long arithmetic wraps
     * silently on overflow.
     */
    public synchronized void addTotalEntitiesProcessed(long totalEntitiesProcessed) {
        this.totalEntitiesProcessed += totalEntitiesProcessed;
    }

    public synchronized void addTotalFailedEntities(long totalFailedEntities) {
        this.totalFailedEntities += totalFailedEntities;
    }

    public synchronized long getTotalFailedEntities() {
        return totalFailedEntities;
    }

    public synchronized void addTotalSuccessfulEntities(long totalSuccessfulEntities) {
        this.totalSuccessfulEntities += totalSuccessfulEntities;
    }

    public synchronized long getTotalSuccessfulEntities() {
        return totalSuccessfulEntities;
    }

    public long getTotalMasterEntitiesProcessed() {
        return totalMasterEntitiesProcessed;
    }

    /**
     * Replaces rather than adds, and takes no lock, unlike the synchronized counters around it.
     */
    public void setTotalMasterEntitiesProcessed(long totalMasterEntitiesProcessed) {
        this.totalMasterEntitiesProcessed = totalMasterEntitiesProcessed;
    }

    public synchronized void addTotalFailedMasterEntities(long totalFailedMasterEntities) {
        this.totalFailedMasterEntities += totalFailedMasterEntities;
    }

    public synchronized long getTotalFailedMasterEntities() {
        return totalFailedMasterEntities;
    }

    public synchronized void addTotalSuccessfulMasterEntities(long totalSuccessfulMasterEntities) {
        this.totalSuccessfulMasterEntities += totalSuccessfulMasterEntities;
    }

    public synchronized long getTotalSuccessfulMasterEntities() {
        return totalSuccessfulMasterEntities;
    }

    /**
     * Same effect as addTotalFailedMasterEntities(1); the same holds for the three increase
     * methods that follow.
     */
    public synchronized void increaseMasterEntityFailure() {
        totalFailedMasterEntities++;
    }

    public synchronized void increaseMasterEntitySuccess() {
        totalSuccessfulMasterEntities++;
    }

    public synchronized void increaseEntityFailure() {
        totalFailedEntities++;
    }

    public synchronized void increaseEntitySuccess() {
        totalSuccessfulEntities++;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentScheduleId() {
        return agentScheduleId;
    }

    public void setAgentScheduleId(String agentScheduleId) {
        this.agentScheduleId = agentScheduleId;
    }

    /**
     * With no description added, this returns "Success". If the first addMasterEntityDescription
     * call passes null, the field stays null and the result is still "Success".
     */
    public String getMasterEntityDescription() {
        if (masterEntityDescription == null) {
            return "Success";
        } else {
            return masterEntityDescription;
        }
    }

    /**
     * Joins descriptions with commas in call order: adding "A" and then "B" gives "A,B". A null
     * passed after the first value is appended as the text "null". The lock makes the
     * read-then-replace step atomic against other adders.
     */
    public synchronized void addMasterEntityDescription(String masterEntityDescription) {
        if (this.masterEntityDescription == null) {
            this.masterEntityDescription = masterEntityDescription;
        } else {
            this.masterEntityDescription = new StringBuffer().append(this.masterEntityDescription).append(",").append(masterEntityDescription).toString();
        }
    }

    public void errorOccurred() {
        this.isError = true;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isStopRequsted() {
        return isStopRequsted;
    }

    public void setStopRequsted(boolean isStopRequsted) {
        this.isStopRequsted = isStopRequsted;
    }

    /**
     * Writes eleven columns in this order: run id, start date, stop date, stop reason, master
     * processed, master successful, master failed, entities processed, entities successful,
     * entities failed, parameter detail. Null dates and a null reason print as "-". Dates use
     * Date.toString format.
     */
    public String toCSVString() {

        return new StringBuffer().append(agentRunId).append(",").append(executionStartDate != null ? executionStartDate.toString() : "-").append(",").append(executionStopDate != null ? executionStopDate.toString() : "-").append(",").append(executionStopReason != null ? executionStopReason : "-").append(",").append(totalMasterEntitiesProcessed).append(",").append(totalSuccessfulMasterEntities).append(",").append(totalFailedMasterEntities).append(",").append(totalEntitiesProcessed).append(",").append(totalSuccessfulEntities).append(",").append(totalFailedEntities).append(",").append(parameterDetail).toString();

    }

    @Override
    public String toString() {
        // Unlike toCSVString, null dates and a null reason print here as "null".
        return new StringBuffer().append("agentRunId=").append(agentRunId).append(",executionStartDate=").append(executionStartDate).append(",executionStopDate=").append(executionStopDate).append(",executionStopReason=").append(executionStopReason).append(",totalMasterEntitiesProcessed=").append(totalMasterEntitiesProcessed).append(",totalSuccessfullMasterEntities=").append(totalSuccessfulMasterEntities).append(",totalFailedMasterEntities=").append(totalFailedMasterEntities).append(",totalEntitiesProcessed=").append(totalEntitiesProcessed).append(",totalSuccessfullEntities=").append(totalSuccessfulEntities).append(",totalFailedEntitzies=").append(totalFailedEntities).append(",parameterDetail=").append(parameterDetail).toString();
    }
}
