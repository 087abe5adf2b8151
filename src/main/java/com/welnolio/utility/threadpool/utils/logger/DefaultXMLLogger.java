package com.welnolio.utility.threadpool.utils.logger;

/**
 * Log4J based logger of the thread pool, the agent framework's own DefaultXMLLogger.
 */
public class DefaultXMLLogger extends com.welnolio.utility.agentframework.utils.logger.DefaultXMLLogger {
}
