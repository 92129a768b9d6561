package com.luciad.internal.util.logging;

import com.luciad.util.logging.Logger;

import java.util.WeakHashMap;

/**
 * Wrapper around {@link Logger} that restricts which trace messages are written.
 * <p/>
 * Trace messages that carry an object are only written out for objects that have been
 * marked with {@link #withTracedObject(Logger, Object, boolean)}.
 * Trace messages without an object are only written out when trace-all has been enabled
 * with {@link #withTraceAll(Logger, boolean)}.
 * <p>
 * {@link #isTraceEnabled()} only returns {@code true} if tracing is enabled on the delegate and
 * either trace-all is on or at least one object has been marked.
 * All other levels are passed on to the delegate unchanged.
 */
public class LogConfig implements Logger {

  Logger delegate;
  private static final Object PRESENT = new Object();
  /**
   * Weak keys, so marking an object does not keep it alive. Once the object is collected its entry
   * disappears, and isTraceEnabled can turn false again. Keys match by equals.
   */
  private WeakHashMap<Object, Object> tracedObjects;
  private boolean traceAll = false;

  public LogConfig(Logger aDelegate) {
    delegate = aDelegate;
    tracedObjects = new WeakHashMap<Object, Object>();
  }

  public static Logger withTracedObject(Logger aLogger, Object aObject, boolean aEnable) {
    LogConfig config;
    // An existing LogConfig is changed in place, so settings accumulate on one wrapper. Otherwise
    // a new wrapper is made, and callers must keep using the returned logger.
    if (aLogger instanceof LogConfig) {
      config = (LogConfig) aLogger;
    } else {
      config = new LogConfig(aLogger);
    }
    if (aEnable) {
      // The value is only a marker; just the key set is consulted.
      config.tracedObjects.put(aObject, PRESENT);
    } else {
      config.tracedObjects.remove(aObject);
    }
    return config;
  }

  public static Logger withTraceAll(Logger aLogger, boolean aBool) {
    LogConfig config;
    if (aLogger instanceof LogConfig) {
      config = (LogConfig) aLogger;
    } else {
      config = new LogConfig(aLogger);
    }
    config.traceAll = aBool;
    return config;
  }

  @Override
  public boolean isTraceEnabled() {
    // A single marked object enables tracing here, even for messages about other objects. The
    // trace methods then filter per message.
    return (traceAll || tracedObjects.size() > 0) && delegate.isTraceEnabled();
  }

  @Override
  public void trace(String aMessage) {
    // Traces without an object depend only on traceAll; marked objects do not let them through.
    if (traceAll) {
      delegate.trace(aMessage);
    }
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    if (traceAll) {
      delegate.trace(aMessage, aThrowable);
    }
  }

  @Override
  public void trace(String aMessage, Object aObject) {
    // Traces with an object depend only on marking; traceAll does not let them through.
    if (tracedObjects.containsKey(aObject)) {
      delegate.trace(aMessage, aObject);
    }
  }

  @Override
  public void trace(String aMessage, Object aObject, Throwable aThrowable) {
    if (tracedObjects.containsKey(aObject)) {
      delegate.trace(aMessage, aObject, aThrowable);
    }
  }

  @Override
  public boolean isDebugEnabled() {
    // All non-trace levels go straight to the delegate, with no filtering.
    return delegate.isDebugEnabled();
  }

  @Override
  public void debug(String aMessage) {
    delegate.debug(aMessage);
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable) {
    delegate.debug(aMessage, aThrowable);
  }

  @Override
  public void debug(String aMessage, Object aObject) {
    delegate.debug(aMessage, aObject);
  }

  @Override
  public void debug(String aMessage, Object aObject, Throwable aThrowable) {
    delegate.debug(aMessage, aObject, aThrowable);
  }

  @Override
  public boolean isInfoEnabled() {
    return delegate.isInfoEnabled();
  }

  @Override
  public void info(String aMessage) {
    delegate.info(aMessage);
  }

  @Override
  public void info(String aMessage, Throwable aThrowable) {
    delegate.info(aMessage, aThrowable);
  }

  @Override
  public void info(String aMessage, Object aObject) {
    delegate.info(aMessage, aObject);
  }

  @Override
  public void info(String aMessage, Object aObject, Throwable aThrowable) {
    delegate.info(aMessage, aObject, aThrowable);
  }

  @Override
  public boolean isWarnEnabled() {
    return delegate.isWarnEnabled();
  }

  @Override
  public void warn(String aMessage) {
    delegate.warn(aMessage);
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable) {
    delegate.warn(aMessage, aThrowable);
  }

  @Override
  public void warn(String aMessage, Object aObject) {
    delegate.warn(aMessage, aObject);
  }

  @Override
  public void warn(String aMessage, Object aObject, Throwable aThrowable) {
    delegate.warn(aMessage, aObject, aThrowable);
  }

  @Override
  public boolean isErrorEnabled() {
    return delegate.isErrorEnabled();
  }

  @Override
  public void error(String aMessage) {
    delegate.error(aMessage);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    delegate.error(aMessage, aThrowable);
  }

  @Override
  public void error(String aMessage, Object aObject) {
    delegate.error(aMessage, aObject);
  }

  @Override
  public void error(String aMessage, Object aObject, Throwable aThrowable) {
    delegate.error(aMessage, aObject, aThrowable);
  }
}
