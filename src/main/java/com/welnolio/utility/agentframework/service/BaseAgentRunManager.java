/*
 * Abstract base for an agent run that keeps its child runs, concurrency counters, chunk-size
 * settings and a lifecycle state. It listens to its own child runs: a child's start adds it to the
 * child list, and a child's stop removes it, lowers the current concurrency and wakes one thread
 * waiting on this object's monitor. Its own start and stop go up to the parent listener through
 * the fire methods. State moves through started, stopping and stopped, and subclasses supply the
 * entity totals used in the details report.
 */
package com.welnolio.utility.agentframework.service;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;
import com.welnolio.utility.agentframework.worker.DefaultAgentWorker;
import com.welnolio.utility.agentframework.worker.IAgentWorker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAgentRunManager extends Base implements IAgentRunManager, IAgentRunListener {
	
	/**
	 * Values for currentAgentRunState; because an int field starts at 0, a new run reads as
	 * NOT_STARTED.
	 */
	public static final int NOT_STARTED = 0;
	public static final int RUNNING = 1;
	public static final int STOP_PROGRESS = 2;
	public static final int STOPPED  = 3;
	
	
	/**
	 * Holds the child IAgentRunManager instances; the add, remove and snapshot methods are
	 * synchronized on this object.
	 */
	private List childAgentRunList;
	private IAgentRunListener agentRunListener;
	private IAgentWorker agentWorker;

	// Identifies maximum number of entities which will be processed at a specific time by this agent-run.
	private int concurrencyLimit;
	/**
	 * Raised by subclasses through increaseCurrentConcurrency and lowered once for each child stop
	 * reported to agentRunStopped.
	 */
	private int currentConcurrency;
	private int preferredChunkSize;
	/**
	 * The chunk-size fields are only stored and returned here; preferred and applied sizes appear
	 * in the details report.
	 */
	private int applicableChunkSize;
	private int chunkSizeLimit;
	
	private boolean overruleChunkSize;

	private int currentAgentRunState;
		
    /**
     * A null worker is replaced by a DefaultAgentWorker with a warning; a null listener is kept,
     * and the fire methods then do nothing.
     */
    public BaseAgentRunManager(IAgentWorker agentWorker, IAgentRunListener agentRunListener) {       
        
        if(agentWorker != null) {
        	this.agentWorker = agentWorker;
        } else {
        	this.agentWorker = new DefaultAgentWorker();
            warnLog("BASE", "Agent worker specified is NULL, " +
            		                    "setting the default Agent Worker.");
        }
        
        this.agentRunListener = agentRunListener;
        
        childAgentRunList = new ArrayList();
        
    }
    
    protected void clearChildAgentRunList() {
    	this.childAgentRunList.clear();
    }
  
 
    
	public int getApplicableChunkSize() {
		return applicableChunkSize;
	}

	public void setApplicableChunkSize(int applicableChunkSize) {
		this.applicableChunkSize = applicableChunkSize;
	}

	public boolean overruleChunkSize() {
		return overruleChunkSize;
	}

	public void setOverruleChunkSize(boolean overruleChunkSize) {
		this.overruleChunkSize = overruleChunkSize;
	}

	public int getPreferredChunkSize() {
		return preferredChunkSize;
	}

	public void setPreferredChunkSize(int preferredChunkSize) {
		this.preferredChunkSize = preferredChunkSize;
	}
	
	
	
    /**
     * ArrayList accepts duplicates, so a child reported twice is listed twice.
     */
    public synchronized void agentRunStarted(IAgentRunManager agentRun) {
        
        childAgentRunList.add(agentRun);
        
    }

    /**
     * Concurrency is lowered even if the child was not in the list; notify needs this object's
     * monitor, which the synchronized modifier provides, or it would throw
     * IllegalMonitorStateException.
     */
    public synchronized void agentRunStopped(IAgentRunManager agentRun) {

        childAgentRunList.remove(agentRun);
        
        decreaseCurrentConcurrency();
        
        notify();
        
    }
    
    protected void fireAgentRunStarted() {

        if (agentRunListener != null) {
            
            agentRunListener.agentRunStarted(this);
        }
        
    }
    
    protected void fireAgentRunStopped() {

        if (agentRunListener != null) {
            
            agentRunListener.agentRunStopped(this);
        }
        
    }    
    
    /**
     * toArray copies the list into a new array, so callers can iterate while children start and
     * stop.
     */
    public synchronized IAgentRunManager[] getChildAgentRunManagers() {

        return (IAgentRunManager[])childAgentRunList.toArray(new IAgentRunManager[0]);
        
    }
    
    public IAgentWorker getAgentWorker() {
    	return agentWorker;
    }
    
    public void setAgentWorker(IAgentWorker agentWorker) {
    	this.agentWorker = agentWorker;
    }
  
    protected synchronized void increaseCurrentConcurrency() {
        currentConcurrency++;
    }
    
    protected synchronized void decreaseCurrentConcurrency() {
        currentConcurrency--;
    }
    
    public int getCurrentConcurrency() {
        return currentConcurrency;
    }
    
    /**
     * Non-positive limits become 1, e.g. 0 or -3 gives 1 and 5 gives 5; before any call the limit
     * is 0.
     */
    public void setConcurrencyLimit(int limit) {

        if (limit <= 0) {
            concurrencyLimit = 1;
        } else {
            concurrencyLimit = limit;
        }
       
    }
    
    public int getConcurrencyLimit() {
        return concurrencyLimit;
    }
    
    /**
     * Returns the same value as getConcurrencyLimit.
     */
    public int currentConcurrencyLimit() {
        return concurrencyLimit;
    }


    public synchronized IAgentRunManager[] getAgentRunManagers() {

        return (IAgentRunManager[])childAgentRunList.toArray(new IAgentRunManager[0]);
    }
    
    
    public int getCurrentAgentRunState() {
        return currentAgentRunState;
    }
    

	public int getChunkSizeLimit() {
		return chunkSizeLimit;
	}

	public void setChunkSizeLimit(int chunkSizeLimit) {
		this.chunkSizeLimit = chunkSizeLimit;
	}
    
    
    /**
     * Builds an HTML fragment and recurses into each child, so the second child appears as "2."
     * with its own settings and children nested below.
     */
    public String getAgentRunManagerDetails() {
    	StringBuffer result = new StringBuffer();

    	result.append("<br>Preffered chunk size  : " +getPreferredChunkSize());
    	result.append("<br>Applied chunk size    : " +getApplicableChunkSize());
    	result.append("<br>Concurrency Limit     :  " +getConcurrencyLimit());
    	result.append("<br>Current Concurrency   : " +getCurrentConcurrency());
    	result.append("<br>Total Entities to be processed          : " +this.getTotalEntitiesToBeProcessed());
    	result.append("<br>Total Entities assigned for processing  : " +this.getTotalAssigned());
    	result.append("<br>");

    	IAgentRunManager agentRunManagers[] = getAgentRunManagers();
    	if(agentRunManagers != null) {
    		for(int i=0;i<agentRunManagers.length;i++) {
    			result.append("<br><br>&nbsp;&nbsp;&nbsp;&nbsp;" +(i+1) +".<b>" +(agentRunManagers[i].getName()) +"</b>" +agentRunManagers[i].getAgentRunManagerDetails());
    		}
    	}
    	return result.toString();
    }
    
    /**
     * Any state other than RUNNING, STOP_PROGRESS or STOPPED, including NOT_STARTED, is described
     * as "Not Started".
     */
    public String getCurrentAgentRunStateDescription() {
    	String stateDesc = "Not Started";
    	if(currentAgentRunState == RUNNING) {
    		stateDesc = "Running";
    	} else if(currentAgentRunState == STOP_PROGRESS) {
    		stateDesc = "Stop in progress";
    	} else if(currentAgentRunState == STOPPED) {
    		stateDesc = "Stopped";

    	}
    	return stateDesc;
    }
    
    /**
     * Sets RUNNING regardless of the current state.
     */
    protected void started() {
    	this.currentAgentRunState = RUNNING;
    }
    
    /**
     * A run that has already stopped stays stopped, so a late stop request cannot leave its parent
     * waiting for it.
     */
    protected synchronized void stopping() {
    	if (this.currentAgentRunState != STOPPED) {
    		this.currentAgentRunState = STOP_PROGRESS;
    	}
    }
    
    protected synchronized void stopped() {
    	this.currentAgentRunState = STOPPED;
    }
    
    /**
     * Both totals feed only the details report in this class.
     */
    abstract protected  int getTotalEntitiesToBeProcessed();
    
    abstract protected  int getTotalAssigned();
    

}
