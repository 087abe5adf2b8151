package com.welnolio.utility.agentframework.utils.logger;

/**
 * Logger Interface to provide logging
 */
public interface ILogger {

	/**
	 * Indicates the debug level for logging
	 */
	public static final int DEBUG = 1;
	/**
	 * Levels chain by +1 from DEBUG: DEBUG 1, INFO 2, WARN 3, ERROR 4, FATAL 5. Inserting a level
	 * shifts every later value.
	 */
	public static final String DEBUG_STR = "DEBUG";

	/**
	 * Indicates the info level for logging
	 */
	public static final int INFO  = DEBUG + 1;
	public static final String INFO_STR = "INFO";
	
	/**
	 * Indicates the warning level for logging
	 */
	public static final int WARN  = INFO + 1;
	public static final String WARN_STR = "WARN";

	/**
	 * Indicates the error level for logging
	 */
	public static final int ERROR = WARN + 1;
	public static final String ERROR_STR = "ERROR";
	
	/**
	 * Indicates the fatal level for logging
	 */
	public static final int FATAL = ERROR + 1;
	public static final String FATAL_STR = "FATAL";
	
	
	public void debugLog(String strMessage);
	public void infoLog(String strMessage);
	public void warnLog(String strMessage);
	public void errorLog(String strMessage);
	public void fatalLog(String strMessage);
	
	/**
	 * DefaultLogger calls printStackTrace on the Throwable, so pass null only to implementations
	 * that accept it.
	 */
	public void debugLog(String strMessage, Throwable exceptionE);
	public void infoLog(String strMessage, Throwable exceptionE);
	public void warnLog(String strMessage, Throwable exceptionE);
	public void errorLog(String strMessage, Throwable exceptionE);
	public void fatalLog(String strMessage, Throwable exceptionE);
	
}
