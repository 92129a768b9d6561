package selveria.cfmu.map.util;

/**
 * Gives the ability to use logging services.
 */
public class Logger {
  /**
   * Every call below forwards to this log4j logger; level checks and appenders are those
   * configured for the class passed to the constructor.
   */
  private org.apache.log4j.Logger log;

  /**
   * Create a new <code>Logger</code> instance.
   * 
   * @param aClass the class that is using the logger
   */
  public Logger(Class aClass) {
    // log4j keeps one logger per class name, so two wrappers built for the same class share level
    // and appenders.
    log = org.apache.log4j.Logger.getLogger(aClass);
  }

  /**
   * Check if logging is enabled for the given {@link LoggerLevel}.
   * 
   * @param aLevel the {@link LoggerLevel}
   * @return true if logging is enabled for the {@link LoggerLevel} specified
   */
  public boolean isEnabledFor(LoggerLevel aLevel) {
    return log.isEnabledFor(aLevel.getLevel());
  }

  /**
   * Set the given {@link LoggerLevel} for logging.
   * 
   * @param aLevel the {@link LoggerLevel}
   */
  public void setLevel(LoggerLevel aLevel) {
    // Sets the level on the shared log4j logger, so it also changes output for every other wrapper
    // built for the same class.
    log.setLevel(aLevel.getLevel());
  }

  /**
   * In the debug mode, log the message given.
   * 
   * @param aMessage the message to log
   */
  public void debug(String aMessage) {
    log.debug(aMessage);
  }

  /**
   * In the debug mode, log the message given and the {@link Throwable} that caused the problem.
   * 
   * @param aMessage the error message
   * @param aCause the cause of the error
   */
  public void debug(String aMessage, Throwable aCause) {
    log.debug(aMessage, aCause);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   */
  public void debug(Object aSource, String aMessage) {
    // The source object is accepted for call compatibility but never logged; only the message
    // reaches log4j.
    log.debug(aMessage);
  }

  /**
   * Log an error message.
   * 
   * @param aMessage the error message
   */
  public void error(String aMessage) {
    log.error(aMessage);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aMessage the error message
   * @param aCause the cause of the error
   */
  public void error(String aMessage, Throwable aCause) {
    log.error(aMessage, aCause);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   */
  public void error(Object aSource, String aMessage) {
    log.error(aMessage);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aCause the cause of the error
   */
  public void error(Throwable aCause) {
    // An empty message is passed so that log4j still prints the stack trace of the cause.
    log.error("", aCause);
  }

  /**
   * Log an error message.
   * 
   * @param aMessage the error message
   */
  public void fail(String aMessage) {
    // fail logs at FATAL, the same level as fatal; the two names are interchangeable.
    log.fatal(aMessage);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aMessage the error message
   * @param aCause the cause of the error
   */
  public void fail(String aMessage, Throwable aCause) {
    log.fatal(aMessage, aCause);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   */
  public void fail(Object aSource, String aMessage) {
    log.fatal(aMessage);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   * @param aCause the cause of the error
   */
  public void fail(Object aSource, String aMessage, Throwable aCause) {
    log.fatal(aMessage, aCause);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aCause the cause of the error
   */
  public void fail(Throwable aCause) {
    log.fatal("", aCause);
  }

  /**
   * Log an error message.
   * 
   * @param aMessage the error message
   */
  public void fatal(String aMessage) {
    log.fatal(aMessage);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aMessage the error message
   * @param aCause the cause of the error
   */
  public void fatal(String aMessage, Throwable aCause) {
    log.fatal(aMessage, aCause);
  }

  /**
   * Log an error message and the {@link Throwable} that caused the problem.
   * 
   * @param aCause the cause of the error
   */
  public void fatal(Throwable aCause) {
    log.fatal("", aCause);
  }

  /**
   * Log an information message.
   * 
   * @param aMessage the message to log
   */
  public void info(String aMessage) {
    log.info(aMessage);
  }

  /**
   * Log an information message.
   * 
   * @param aMessage the message to log
   */
  public void out(String aMessage) {
    // out logs at INFO, exactly like info.
    log.info(aMessage);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   */
  public void out(Object aSource, String aMessage) {
    log.info(aMessage);
  }

  /**
   * Log a warning message.
   * 
   * @param aMessage the message to log
   */
  public void warn(String aMessage) {
    log.warn(aMessage);
  }

  /**
   * This method has been overloaded for accepting an <code>Object</code> as reference to the
   * caller.
   * 
   * @param aSource the object calling this method
   * @param aMessage the message to log
   */
  public void warn(Object aSource, String aMessage) {
    log.warn(aMessage);
  }
}
