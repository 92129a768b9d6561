/*
 * Adapts ILcdLogger calls onto a java.util.logging Logger, mapping trace, debug, info, warn and
 * error to FINEST, FINE, INFO, WARNING and SEVERE. Each logging method first runs the matching
 * is...Enabled check and returns at once when that level is off, so suppliers are not evaluated
 * and no stack is read. Enabled calls read the current thread's stack to find the frame that
 * called into this class, and pass its class and method name to JUL as the record's source. When
 * that frame is missing, they fall back to a plain log call. Calls that take both a parameter and
 * a throwable build a LogRecord by hand.
 */
package com.luciad.util.logging;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class JulLogger implements ILcdLogger {

  /**
   * The wrapped JUL logger. It is assigned only in the constructor, and every level check and log
   * call is delegated to it.
   */
  private Logger logger;

  public JulLogger(Logger aLogger) {
    this.logger = aLogger;
  }

  @Override
  public boolean isTraceEnabled() {
    // TRACE maps to FINEST, the lowest standard JUL level, so with the logger set to FINE this
    // returns false while isDebugEnabled returns true.
    return logger.isLoggable(Level.FINEST);
  }

  /**
   * Must be called directly from a public logging method. Index 3 allows exactly one frame for
   * that method, so an extra wrapper in between would be recorded as the source instead of the
   * user's code.
   */
  private void logWithCaller(Level aLevel, String aMessage) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = logWithCaller
    // stackTrace[2] = trace/debug/warn/..
    // stackTrace[3] = the caller.
    if (stackTrace.length > 3 && stackTrace[3] != null) {
      // Using logp with an explicit source class and method lets handlers report the user's code,
      // rather than this adapter, as the origin of the message.
      logger.logp(aLevel, stackTrace[3].getClassName(), stackTrace[3].getMethodName(), aMessage);
    } else {
      // Fallback for a stack too short to hold the caller's frame: the message is still logged,
      // just without an explicit source.
      logger.log(aLevel, aMessage);
    }
  }

  /**
   * Uses the same frame counting as the message-only variant, with the throwable attached to the
   * record.
   */
  private void logWithCaller(Level aLevel, String aMessage, Throwable aThrowable) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = logWithCaller
    // stackTrace[2] = trace/debug/warn/..
    // stackTrace[3] = the caller.
    if (stackTrace.length > 3 && stackTrace[3] != null) {
      logger.logp(aLevel, stackTrace[3].getClassName(), stackTrace[3].getMethodName(), aMessage, aThrowable);
    } else {
      logger.log(aLevel, aMessage, aThrowable);
    }
  }

  @Override
  public void trace(Supplier<String> aMessageSupplier) {
    if (!isTraceEnabled()) {
      return;
    }
    // Calls logWithCaller directly rather than trace(String), so the stack keeps the same depth
    // and index 3 still points at the caller. The supplier runs only after the level check has
    // passed.
    logWithCaller(Level.FINEST, aMessageSupplier.get());
  }

  @Override
  public void trace(String aMessage) {
    if (!isTraceEnabled()) {
      return;
    }
    logWithCaller(Level.FINEST, aMessage);
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    if (!isTraceEnabled()) {
      return;
    }
    logWithCaller(Level.FINEST, aMessage, aThrowable);
  }

  @Override
  public void trace(String aMessage, Object aParameter) {
    if (!isTraceEnabled()) {
      return;
    }
    // The stack is read here instead of through logWithCaller, which removes one frame, so the
    // caller sits at index 2.
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = trace
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      // JUL stores aParameter as the record's only parameter, and a formatter fills '{0}' in
      // aMessage with it only when the record is published.
      logger.logp(Level.FINEST, stackTrace[2].getClassName(), stackTrace[2].getMethodName(), aMessage, aParameter);
    } else {
      logger.log(Level.FINEST, aMessage, aParameter);
    }
  }

  @Override
  public void trace(String aMessage, Object aParameter, Throwable aThrowable) {
    if (!isTraceEnabled()) {
      return;
    }
    // Logger.logp has no overload that takes both a parameter and a throwable. The record is
    // therefore assembled here from the level, the message, the parameter as a one-element array,
    // and the thrown exception.
    LogRecord lr = new LogRecord(Level.FINEST, aMessage);
    lr.setParameters(new Object[]{aParameter});
    lr.setThrown(aThrowable);
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = trace
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      // The source fields are set only when the caller frame exists; otherwise the record is
      // logged without them being set here.
      lr.setSourceClassName(stackTrace[2].getClassName());
      lr.setSourceMethodName(stackTrace[2].getMethodName());
    }
    // Logger.log(LogRecord) still applies the logger's level and filter before passing the record
    // to its handlers.
    logger.log(lr);
  }

  @Override
  public boolean isDebugEnabled() {
    // DEBUG maps to FINE, so a logger set to FINER or FINEST also enables debug output.
    return logger.isLoggable(Level.FINE);
  }

  @Override
  public void debug(Supplier<String> aMessageSupplier) {
    if (!isDebugEnabled()) {
      return;
    }
    logWithCaller(Level.FINE, aMessageSupplier.get());
  }

  @Override
  public void debug(String aMessage) {
    if (!isDebugEnabled()) {
      return;
    }
    logWithCaller(Level.FINE, aMessage);
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable) {
    if (!isDebugEnabled()) {
      return;
    }
    logWithCaller(Level.FINE, aMessage, aThrowable);
  }

  @Override
  public void debug(String aMessage, Object aParameter) {
    if (!isDebugEnabled()) {
      return;
    }
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = debug
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      // Same index-2 frame lookup as in trace(String, Object), here at FINE.
      logger.logp(Level.FINE, stackTrace[2].getClassName(), stackTrace[2].getMethodName(), aMessage, aParameter);
    } else {
      logger.log(Level.FINE, aMessage, aParameter);
    }
  }

  @Override
  public void debug(String aMessage, Object aParameter, Throwable aThrowable) {
    if (!isDebugEnabled()) {
      return;
    }
    LogRecord lr = new LogRecord(Level.FINE, aMessage);
    lr.setParameters(new Object[]{aParameter});
    lr.setThrown(aThrowable);
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = debug
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      lr.setSourceClassName(stackTrace[2].getClassName());
      lr.setSourceMethodName(stackTrace[2].getMethodName());
    }
    logger.log(lr);
  }

  @Override
  public boolean isInfoEnabled() {
    // With the JUL default level of INFO, this is true while trace and debug are off.
    return logger.isLoggable(Level.INFO);
  }

  @Override
  public void info(Supplier<String> aMessageSupplier) {
    if (!isInfoEnabled()) {
      return;
    }
    logWithCaller(Level.INFO, aMessageSupplier.get());
  }

  @Override
  public void info(String aMessage) {
    if (!isInfoEnabled()) {
      return;
    }
    logWithCaller(Level.INFO, aMessage);
  }

  @Override
  public void info(String aMessage, Throwable aThrowable) {
    if (!isInfoEnabled()) {
      return;
    }
    logWithCaller(Level.INFO, aMessage, aThrowable);
  }

  @Override
  public boolean isWarnEnabled() {
    // WARNING sits just below SEVERE, so a logger set to SEVERE turns this off while error
    // messages still pass.
    return logger.isLoggable(Level.WARNING);
  }

  @Override
  public void warn(Supplier<String> aMessageSupplier) {
    if (!isWarnEnabled()) {
      return;
    }
    logWithCaller(Level.WARNING, aMessageSupplier.get());
  }

  @Override
  public void warn(String aMessage) {
    if (!isWarnEnabled()) {
      return;
    }
    logWithCaller(Level.WARNING, aMessage);
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable) {
    if (!isWarnEnabled()) {
      return;
    }
    logWithCaller(Level.WARNING, aMessage, aThrowable);
  }

  @Override
  public void warn(String aMessage, Object aParameter) {
    if (!isWarnEnabled()) {
      return;
    }
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = warn
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      // The parameter is substituted lazily by the formatter, exactly as in the debug variant.
      logger.logp(Level.WARNING, stackTrace[2].getClassName(), stackTrace[2].getMethodName(), aMessage, aParameter);
    } else {
      logger.log(Level.WARNING, aMessage, aParameter);
    }
  }

  @Override
  public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
    if (!isWarnEnabled()) {
      return;
    }
    LogRecord lr = new LogRecord(Level.WARNING, aMessage);
    lr.setParameters(new Object[]{aParameter});
    lr.setThrown(aThrowable);
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = warn
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      lr.setSourceClassName(stackTrace[2].getClassName());
      lr.setSourceMethodName(stackTrace[2].getMethodName());
    }
    logger.log(lr);
  }

  public boolean isErrorEnabled() {
    // SEVERE is the highest standard JUL level, so this is false only when the logger is set above
    // it, for example to Level.OFF.
    return logger.isLoggable(Level.SEVERE);
  }

  @Override
  public void error(String aMessage) {
    if (!isErrorEnabled()) {
      return;
    }
    logWithCaller(Level.SEVERE, aMessage);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    if (!isErrorEnabled()) {
      return;
    }
    logWithCaller(Level.SEVERE, aMessage, aThrowable);
  }

  @Override
  public void error(String aMessage, Object aParameter) {
    if (!isErrorEnabled()) {
      return;
    }
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = error
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      // Caller lookup at index 2, because this method reads the stack itself.
      logger.logp(Level.SEVERE, stackTrace[2].getClassName(), stackTrace[2].getMethodName(), aMessage, aParameter);
    } else {
      logger.log(Level.SEVERE, aMessage, aParameter);
    }
  }

  @Override
  public void error(String aMessage, Object aParameter, Throwable aThrowable) {
    if (!isErrorEnabled()) {
      return;
    }
    // Same hand-built record as the trace variant, at SEVERE. The stack indices assume this method
    // is entered straight from user code.
    LogRecord lr = new LogRecord(Level.SEVERE, aMessage);
    lr.setParameters(new Object[]{aParameter});
    lr.setThrown(aThrowable);
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // stackTrace[0] = getStackTrace
    // stackTrace[1] = error
    // stackTrace[2] = the caller.
    if (stackTrace.length > 2 && stackTrace[2] != null) {
      lr.setSourceClassName(stackTrace[2].getClassName());
      lr.setSourceMethodName(stackTrace[2].getMethodName());
    }
    logger.log(lr);
  }
}
