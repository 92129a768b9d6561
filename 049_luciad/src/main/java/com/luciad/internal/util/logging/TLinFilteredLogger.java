package com.luciad.internal.util.logging;

import com.luciad.util.logging.ILcdLogger;

import java.util.WeakHashMap;

/**
 * <p>An ILcdLogger implementation that wraps another ILcdLogger and filters its trace messages.</p>
 * <p>Trace messages without a parameter are only logged when class tracing is switched on,
 * see {@link #setClassTraceOn(ILcdLogger, boolean)}.</p>
 * <p>Trace messages with a parameter are only logged when tracing is switched on for that parameter object,
 * see {@link #setTraceOn(ILcdLogger, Object, boolean)}.</p>
 * <p>All other messages are passed on to the wrapped logger unchanged.</p>
 */
public class TLinFilteredLogger implements ILcdLogger {
  /**
   * Every non-trace call is passed to this logger unchanged.
   */
  ILcdLogger fLogger;

  /**
   * Shared placeholder value; only the key set of tracedObjects matters.
   */
  private static final Object
      TRACE_MARKER = new Object();
  /**
   * Weak keys let traced objects be garbage collected, and their trace flag disappears with them.
   */
  private WeakHashMap<Object, Object>
      tracedObjects;

  private boolean classTraceOn = false;

  public TLinFilteredLogger(ILcdLogger aLogger) {
    fLogger = aLogger;
    tracedObjects = new WeakHashMap<Object, Object>();
  }

  /**
   * When using this method, the caller *must* replace his reference to another one obtained from this method.
   * Indeed, depending on the type of the existing logger, we may or may not have to return a new logger.
   *
   * @return The given logger with trace for the given object switched on or off.
   */
  public static ILcdLogger setTraceOn(ILcdLogger aLogger, Object aObject, boolean aTraceOn) {
    // An existing filtered logger is reused so earlier trace settings are kept. Any other logger
    // is wrapped anew, which is why callers must keep the returned reference.
    TLinFilteredLogger logger;
    if (aLogger instanceof TLinFilteredLogger) {
      logger = (TLinFilteredLogger) aLogger;
    } else {
      logger = new TLinFilteredLogger(aLogger);
    }
    if (aTraceOn) {
      logger.tracedObjects.put(aObject, TRACE_MARKER);
    } else {
      logger.tracedObjects.remove(aObject);
    }
    return logger;
  }

  /**
   * Same wrapping rule as setTraceOn; the per-object trace set is left untouched.
   */
  public static ILcdLogger setClassTraceOn(ILcdLogger aLogger, boolean aClassTraceOn) {
    TLinFilteredLogger logger;
    if (aLogger instanceof TLinFilteredLogger) {
      logger = (TLinFilteredLogger) aLogger;
    } else {
      logger = new TLinFilteredLogger(aLogger);
    }
    logger.classTraceOn = aClassTraceOn;
    return logger;
  }

  @Override
  public boolean isTraceEnabled() {
    // True when either trace route could log, through class tracing or at least one traced object,
    // and the wrapped logger accepts trace.
    return (classTraceOn || tracedObjects.size() > 0) && fLogger.isTraceEnabled();
  }

  @Override
  public void trace(String aMessage) {
    // Parameterless traces depend only on classTraceOn and ignore the traced objects.
    if (classTraceOn) {
      fLogger.trace(aMessage);
    }
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    if (classTraceOn) {
      fLogger.trace(aMessage, aThrowable);
    }
  }

  @Override
  public void trace(String aMessage, Object aParameter) {
    // Parameter traces depend only on the object set, never on classTraceOn. Lookup uses the
    // parameter's equals and hashCode.
    if (tracedObjects.containsKey(aParameter)) {
      fLogger.trace(aMessage, aParameter);
    }
  }

  @Override
  public void trace(String aMessage, Object aParameter, Throwable aThrowable) {
    if (tracedObjects.containsKey(aParameter)) {
      fLogger.trace(aMessage, aParameter, aThrowable);
    }
  }

  @Override
  public boolean isDebugEnabled() {
    return fLogger.isDebugEnabled();
  }

  @Override
  public void debug(String aMessage) {
    fLogger.debug(aMessage);
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable) {
    fLogger.debug(aMessage, aThrowable);
  }

  @Override
  public void debug(String aMessage, Object aParameter) {
    fLogger.debug(aMessage, aParameter);
  }

  @Override
  public void debug(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.debug(aMessage, aParameter, aThrowable);
  }

  @Override
  public boolean isInfoEnabled() {
    return fLogger.isInfoEnabled();
  }

  @Override
  public void info(String aMessage) {
    fLogger.info(aMessage);
  }

  @Override
  public void info(String aMessage, Throwable aThrowable) {
    fLogger.info(aMessage, aThrowable);
  }

  @Override
  public void info(String aMessage, Object aParameter) {
    fLogger.info(aMessage, aParameter);
  }

  @Override
  public void info(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.info(aMessage, aParameter, aThrowable);
  }

  @Override
  public boolean isWarnEnabled() {
    return fLogger.isWarnEnabled();
  }

  @Override
  public void warn(String aMessage) {
    fLogger.warn(aMessage);
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable) {
    fLogger.warn(aMessage, aThrowable);
  }

  @Override
  public void warn(String aMessage, Object aParameter) {
    fLogger.warn(aMessage, aParameter);
  }

  @Override
  public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.warn(aMessage, aParameter, aThrowable);
  }

  @Override
  public boolean isErrorEnabled() {
    return fLogger.isErrorEnabled();
  }

  @Override
  public void error(String aMessage) {
    fLogger.error(aMessage);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    fLogger.error(aMessage, aThrowable);
  }

  @Override
  public void error(String aMessage, Object aParameter) {
    fLogger.error(aMessage, aParameter);
  }

  @Override
  public void error(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.error(aMessage, aParameter, aThrowable);
  }
}
