/*
 * Gives subclasses static logging helpers, one per level from debug to fatal. Each helper puts " [
 * moduleName ] " before the message and passes it to the matching method of the logger from
 * LoggerProvider.getLogger(), which it looks up again on every call.
 */
package com.welnolio.utility.agentframework;

import com.welnolio.utility.agentframework.utils.logger.LoggerProvider;

/**
 * Just to implement common functionalties like logging
 */
public class Base {

    /**
     * For example, debugLog("Agent Service", "started") sends " [ Agent Service ] started" to the
     * debug level.
     */
    protected static final void debugLog(final String moduleName, final String message) {
        LoggerProvider.getLogger().debugLog(new StringBuffer().append(" [ ").append(moduleName).append(" ] ").append(message).toString());
    }

    protected static final void infoLog(final String moduleName, final String message) {
        LoggerProvider.getLogger().infoLog(new StringBuffer().append(" [ ").append(moduleName).append(" ] ").append(message).toString());
    }

    protected static final void warnLog(final String moduleName, final String message) {
        LoggerProvider.getLogger().warnLog(new StringBuffer().append(" [ ").append(moduleName).append(" ] ").append(message).toString());
    }

    protected static final void errorLog(final String moduleName, final String message) {
        LoggerProvider.getLogger().errorLog(new StringBuffer().append(" [ ").append(moduleName).append(" ] ").append(message).toString());
    }

    protected static final void fatalLog(final String moduleName, final String message) {
        LoggerProvider.getLogger().fatalLog(new StringBuffer().append(" [ ").append(moduleName).append(" ] ").append(message).toString());
    }
}
