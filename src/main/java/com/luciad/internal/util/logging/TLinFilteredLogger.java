package com.luciad.internal.util.logging;

import com.luciad.util.logging.ILcdLogger;

import java.util.WeakHashMap;

/**
 * A logger which can restrict trace logging to specific objects.
 */
public class TLinFilteredLogger implements ILcdLogger {

  /**
   * Wraps another logger; only trace calls are filtered, all other levels pass straight through.
   */
  ILcdLogger fLogger;
  private final static Object traceMarker = new Object();
  /**
   * Weak keys let traced objects be garbage collected without first switching tracing off; the
   * value is only a marker.
   */
  private WeakHashMap<Object, Object> tracedObjects;
  private boolean classTraceOn = false;

  public TLinFilteredLogger(ILcdLogger aLogger) {
    fLogger = aLogger;
    tracedObjects = new WeakHashMap<Object, Object>();
  }

  /**
   * Set the trace on for the given object. If the trace is enabled, the object will be
   * reported in the traces. If the trace is disabled, the object will no longer be reported
   * in the traces if this filter is used.
   *
   * @param aLogger    the logger in which this has to be taken into account.
   * @param aObject    the object for which to set the trace.
   * @param aTraceOn   whether the trace should be enabled.
   *
   * @return the logger after the object trace were set.
   */
  public static ILcdLogger setTraceOn(ILcdLogger aLogger, Object aObject, boolean aTraceOn) {
    // Reuses an existing filter so repeated calls accumulate on one wrapper. Callers must keep
    // using the returned logger, since the one passed in may be left unchanged.
    TLinFilteredLogger logger;
    if (aLogger instanceof TLinFilteredLogger) {
      logger = (TLinFilteredLogger)aLogger;
    } else {
      logger = new TLinFilteredLogger(aLogger);
    }
    if (aTraceOn) {
      logger.tracedObjects.put(aObject, traceMarker);
    } else {
      logger.tracedObjects.remove(aObject);
    }
    return logger;
  }

  /**
   *
   * @param aLogger         The logger in which this has to be taken into account.
   * @param aClassTraceOn   when set to true, it means that all {@link #trace(String)} and
   *                        {@link #trace(String, Throwable )} traces will be forwarded to the
   *                        original object. So this filter will not have any effect on those
   *                        traces.
   * @return the logger after the boolean trace was set.
   */
  public static ILcdLogger setClassTraceOn(ILcdLogger aLogger, boolean aClassTraceOn) {
    // Same wrapping rule as setTraceOn; the returned logger is the one that carries the flag.
    TLinFilteredLogger logger;
    if (aLogger instanceof TLinFilteredLogger) {
      logger = (TLinFilteredLogger)aLogger;
    } else {
      logger = new TLinFilteredLogger(aLogger);
    }
    logger.classTraceOn = aClassTraceOn;
    return logger;
  }

  public boolean isTraceEnabled() {
    // Reports true only if something could actually be traced here and the wrapped logger has
    // tracing enabled.
    return (classTraceOn || tracedObjects.size() > 0) && fLogger.isTraceEnabled();
  }

  /**
   * Traces without a parameter are governed only by the class-wide flag, not by the traced
   * objects.
   */
  public void trace(String aMessage) {
    if (classTraceOn) {
      fLogger.trace(aMessage);
    }
  }

  public void trace(String aMessage, Throwable aThrowable) {
    if (classTraceOn) {
      fLogger.trace(aMessage, aThrowable);
    }
  }

  /**
   * Traces with a parameter are forwarded only when that exact object was registered, independent
   * of the class-wide flag.
   */
  public void trace(String aMessage, Object aParameter) {
    if (tracedObjects.containsKey(aParameter)) {
      fLogger.trace(aMessage, aParameter);
    }
  }

  public void trace(String aMessage, Object aParameter, Throwable aThrowable) {
    if (tracedObjects.containsKey(aParameter)) {
      fLogger.trace(aMessage, aParameter, aThrowable);
    }
  }

  public boolean isDebugEnabled() {
    return fLogger.isDebugEnabled();
  }

  public void debug(String aMessage) {
    fLogger.debug(aMessage);
  }

  public void debug(String aMessage, Throwable aThrowable) {
    fLogger.debug(aMessage, aThrowable);
  }

  public void debug(String aMessage, Object aParameter) {
    fLogger.debug(aMessage, aParameter);
  }

  public void debug(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.debug(aMessage, aParameter, aThrowable);
  }

  public boolean isInfoEnabled() {
    return fLogger.isInfoEnabled();
  }

  public void info(String aMessage) {
    fLogger.info(aMessage);
  }

  public void info(String aMessage, Throwable aThrowable) {
    fLogger.info(aMessage, aThrowable);
  }

  public void info(String aMessage, Object aParameter) {
    fLogger.info(aMessage, aParameter);
  }

  public void info(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.info(aMessage, aParameter, aThrowable);
  }

  public boolean isWarnEnabled() {
    return fLogger.isWarnEnabled();
  }

  public void warn(String aMessage) {
    fLogger.warn(aMessage);
  }

  public void warn(String aMessage, Throwable aThrowable) {
    fLogger.warn(aMessage, aThrowable);
  }

  public void warn(String aMessage, Object aParameter) {
    fLogger.warn(aMessage, aParameter);
  }

  public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.warn(aMessage, aParameter, aThrowable);
  }

  public boolean isErrorEnabled() {
    return fLogger.isErrorEnabled();
  }

  public void error(String aMessage) {
    fLogger.error(aMessage);
  }

  public void error(String aMessage, Throwable aThrowable) {
    fLogger.error(aMessage, aThrowable);
  }

  public void error(String aMessage, Object aParameter) {
    fLogger.error(aMessage, aParameter);
  }

  public void error(String aMessage, Object aParameter, Throwable aThrowable) {
    fLogger.error(aMessage, aParameter, aThrowable);
  }

}
