/*
 * Implements ILogger by printing every message to standard output with no level, time or source
 * added, so all five levels produce identical output. Each overload that takes a Throwable also
 * prints its stack trace through printStackTrace, which writes to standard error. LoggerProvider
 * falls back to a new instance of this class while no logger has been set.
 */
package com.welnolio.utility.agentframework.utils.logger;

/**
 *  Default Implemenation of logging using System.out
 */
public class DefaultLogger implements ILogger {

    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#debugLog(java.lang.String)
     */
    public void debugLog(String strMessage) {
        // The level is not written, so a debug line cannot be told apart from a fatal one in the
        // output.
        System.out.println(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#debugLog(java.lang.String, java.lang.Throwable)
     */
    public void debugLog(String strMessage, Throwable exceptionE) {
        System.out.println(strMessage);
        // The stack trace goes to System.err while the message goes to System.out, so the two may
        // appear apart or out of order; a null exceptionE throws NullPointerException after the
        // message is printed.
        exceptionE.printStackTrace();
    }
	
	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#infoLog(java.lang.String)
     */
    public void infoLog(String strMessage) {
        System.out.println(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#infoLog(java.lang.String, java.lang.Throwable)
     */
    public void infoLog(String strMessage, Throwable exceptionE) {
        System.out.println(strMessage);
        exceptionE.printStackTrace();
    }
    
	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#warnLog(java.lang.String)
     */
    public void warnLog(String strMessage) {
        System.out.println(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#warnLog(java.lang.String, java.lang.Throwable)
     */
    public void warnLog(String strMessage, Throwable exceptionE) {
        System.out.println(strMessage);
        exceptionE.printStackTrace();
        
    }

	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#errorLog(java.lang.String)
     */
    public void errorLog(String strMessage) {
        System.out.println(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#errorLog(java.lang.String, java.lang.Throwable)
     */
    public void errorLog(String strMessage, Throwable exceptionE) {
        System.out.println(strMessage);
        exceptionE.printStackTrace();
    }
    
	/* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#fatalLog(java.lang.String)
     */
    public void fatalLog(String strMessage) {
        System.out.println(strMessage);

    }
    /* (non-Javadoc)
     * @see com.welnolio.utility.agentframework.utils.logger.ILogger#fatalLog(java.lang.String, java.lang.Throwable)
     */
    public void fatalLog(String strMessage, Throwable exceptionE) {
        System.out.println(strMessage);
        exceptionE.printStackTrace();
    }

}
