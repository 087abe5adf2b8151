package com.welnolio.utility.threadpool.utils.logger;

/**
 * The thread pool package's logger provider: the agent framework's own, so both packages log
 * through the logger set last.
 */
public class LoggerProvider extends com.welnolio.utility.agentframework.utils.logger.LoggerProvider {
}
