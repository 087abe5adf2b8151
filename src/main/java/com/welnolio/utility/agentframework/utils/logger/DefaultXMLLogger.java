/*
 * Implements ILogger by forwarding each call to the log4j Logger method of the same level, passing
 * any Throwable along so log4j records it with the message. Which messages are kept, their format
 * and their destination all come from the log4j configuration, not from this class.
 */
package com.welnolio.utility.agentframework.utils.logger;

import org.apache.log4j.Logger;

/**
 * Log4J based Logger Class
 */
public class DefaultXMLLogger implements ILogger {
	/**
	 * One static logger, named by this class's fully qualified name, is shared by every instance,
	 * so configuring that logger name controls output from all of them.
	 */
	static Logger logger = Logger.getLogger (DefaultXMLLogger.class.getName());

	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#debugLog(java.lang.String)
     */
    public void debugLog(String strMessage) {
    	// log4j drops this message unless the logger's effective level is DEBUG or lower.
    	logger.debug(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#debugLog(java.lang.String, java.lang.Throwable)
     */
    public void debugLog(String strMessage, Throwable exceptionE) {
        // Unlike DefaultLogger, the Throwable goes to the same appender as the message.
        logger.debug(strMessage, exceptionE);
    }

    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#infoLog(java.lang.String)
     */
 
    public void infoLog(String strMessage) {
        logger.info(strMessage);
    }
	
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#infoLog(java.lang.String, java.lang.Throwable)
     */    
    public void infoLog(String strMessage, Throwable exceptionE) {
        logger.info(strMessage, exceptionE);
    }
	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#warnLog(java.lang.String)
     */
		
    public void warnLog(String strMessage) {
        logger.warn(strMessage);
    }
	
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#warnLog(java.lang.String, java.lang.Throwable)
     */    
    public void warnLog(String strMessage, Throwable exceptionE) {
        logger.warn(strMessage, exceptionE);
    }

	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#errorLog(java.lang.String)
     */
	public void errorLog(String strMessage) {
	    logger.error(strMessage);
	}
	
	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#errorLog(java.lang.String, java.lang.Throwable)
     */
    public void errorLog(String strMessage, Throwable exceptionE) {
	    logger.error(strMessage, exceptionE);
	}

	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#fatalLog(java.lang.String)
     */
    public void fatalLog(String strMessage) {
        // FATAL is log4j's highest level, so these messages pass any level threshold short of OFF.
        logger.fatal(strMessage);
    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#fatalLog(java.lang.String, java.lang.Throwable)
     */
    
    public void fatalLog(String strMessage, Throwable exceptionE) {
        logger.fatal(strMessage, exceptionE);
    }

}
