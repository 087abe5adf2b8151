/*
 * Adds chunk-size and concurrency settings to BaseRunState for runs that spread work over many
 * entities. Nothing checks that the applied chunk size relates to the preferred one. Nothing keeps
 * the current concurrency within the limit, or any value non-negative.
 */
package com.welnolio.utility.agentframework.data;

public class BaseMultipleEntitiesRunState extends BaseRunState{
    
    private int preferredChunkSize; // Chunk size client is asking for work
    private int appliedChunkSize;   // Final chunk size used by agent
    private int concurrencyLimit;   // Max concurrency limit
    /**
     * Number of units running at the moment. It is set only by the constructor or the setter, and
     * never checked against concurrencyLimit.
     */
    private int currentConcurrency;
    
    public BaseMultipleEntitiesRunState() {
        super();
    }
    
    /**
     * The four settings come first. The last two arguments are the entity counts passed to the
     * parent constructor.
     */
    public BaseMultipleEntitiesRunState(int preferredChunkSize,
            int appliedChunkSize, int concurrencyLimit, int currentConcurrency,
            int totalEntitiesToBeProcessed,
            int totalEntitiesAssignedForProcessing) {
        super(totalEntitiesToBeProcessed, totalEntitiesAssignedForProcessing);
        this.preferredChunkSize = preferredChunkSize;
        this.appliedChunkSize = appliedChunkSize;
        this.concurrencyLimit = concurrencyLimit;
        this.currentConcurrency = currentConcurrency;
    }

    public int getAppliedChunkSize() {
        return appliedChunkSize;
    }
    public void setAppliedChunkSize(int appliedChunkSize) {
        this.appliedChunkSize = appliedChunkSize;
    }
    public int getConcurrencyLimit() {
        return concurrencyLimit;
    }
    public void setConcurrencyLimit(int concurrencyLimit) {
        this.concurrencyLimit = concurrencyLimit;
    }
    public int getCurrentConcurrency() {
        return currentConcurrency;
    }
    public void setCurrentConcurrency(int currentConcurrency) {
        this.currentConcurrency = currentConcurrency;
    }
    public int getPreferredChunkSize() {
        return preferredChunkSize;
    }
    public void setPreferredChunkSize(int preferredChunkSize) {
        this.preferredChunkSize = preferredChunkSize;
    }
    
}
