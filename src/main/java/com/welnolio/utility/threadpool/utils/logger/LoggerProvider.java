package com.welnolio.utility.threadpool.utils.logger;

import com.welnolio.utility.agentframework.utils.logger.DefaultLogger;
import com.welnolio.utility.agentframework.utils.logger.ILogger;

/**
 * Holds the logger of the thread pool package, apart from the agent framework's own.
 */
public class LoggerProvider {

	private static ILogger logger;

	public static void setLogger(ILogger iLogger){
		logger = iLogger;
	}

	public static ILogger getLogger(){
		// With no logger set, System.out is used.
		if(logger==null){
			return new DefaultLogger();
		}
		return logger;
	}
}
