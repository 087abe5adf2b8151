/*
 * Keeps a list of run managers and, as a run listener, removes a manager from it when its run
 * stops. Every list access and agentRunStopped synchronize on the service instance, and that
 * instance is also the monitor signalled by notify(). A thread that waits on the service therefore
 * wakes when a run ends.
 */
package com.welnolio.utility.agentframework.base;

import com.welnolio.utility.agentframework.Base;
import com.welnolio.utility.agentframework.service.IAgentRunManager;
import com.welnolio.utility.agentframework.service.listener.IAgentRunListener;

import java.util.ArrayList;
import java.util.List;

public class BaseAgentService extends Base implements IAgentRunListener {

    protected static final String MODULE_NAME = "Agent Service";

    private List agentRunManagerList = new ArrayList();

    protected synchronized void clearAgentRunManagers() {
        agentRunManagerList.clear();
    }

    @Override
    public void agentRunStarted(IAgentRunManager agentRun) {
    }

    @Override
    public synchronized void agentRunStopped(IAgentRunManager agentRun) {
        removeAgentRunManager(agentRun);
        // notify() needs the monitor, which the synchronized method already holds. It wakes only
        // one waiting thread.
        notify();
    }

    public synchronized void addAgentRunManager(IAgentRunManager agentRun) {
        agentRunManagerList.add(agentRun);
    }

    public synchronized void removeAgentRunManager(IAgentRunManager agentRun) {
        agentRunManagerList.remove(agentRun);
    }
    
    public synchronized IAgentRunManager[] getAgentRunManagers() {
        // Returns a new array copied from the list, so managers added or removed later do not
        // change arrays already returned.
        return (IAgentRunManager[]) agentRunManagerList.toArray(new IAgentRunManager[0]);
    }
}
