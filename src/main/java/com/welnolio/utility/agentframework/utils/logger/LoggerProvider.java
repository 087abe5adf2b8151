/*
 * Keeps one static ILogger set by setLogger; getLogger returns it, or a new DefaultLogger on each
 * call while unset.
 */
package com.welnolio.utility.agentframework.utils.logger;

public class LoggerProvider {
	
	private static ILogger logger;
	
	public static void setLogger(ILogger iLogger){
		logger = iLogger;
	}
	
	public static ILogger getLogger(){
		if(logger==null){
			return new DefaultLogger();
		}else 
		return logger;
	}
	
	

}
