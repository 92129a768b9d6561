/*
 * Wraps a replaceable Logger. Every level check and log call goes to whichever delegate is
 * current, so setDelegate changes the output target and levels for all code holding this wrapper,
 * without handing out a new logger.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.logging.Logger;

/**
 * Logger implementation for the asynchronous paint code that can have its logger replaced on the fly.
 */
class LoggerDelegate implements Logger {

  /**
   * The current target of every call; if it is null, each method throws NullPointerException.
   */
  private Logger delegate;

  public LoggerDelegate(Logger aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Returned so that callers can derive a new logger from the current one, as the paint queue's
   * trace toggles do through LogConfig.
   */
  public Logger getDelegate() {
    return delegate;
  }

  /**
   * Takes effect for the next call; calls already running finish on the previous logger.
   */
  public void setDelegate(Logger aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public boolean isTraceEnabled() {
    // Level checks reflect the current delegate, so a guard and the log call after it can reach
    // different loggers if the delegate is swapped between them.
    return delegate.isTraceEnabled();
  }

  @Override
  public void trace(String message) {
    delegate.trace(message);
  }

  @Override
  public void trace(String message, Throwable t) {
    delegate.trace(message, t);
  }

  @Override
  public void trace(String message, Object object) {
    delegate.trace(message, object);
  }

  @Override
  public void trace(String message, Object object, Throwable t) {
    delegate.trace(message, object, t);
  }

  @Override
  public boolean isDebugEnabled() {
    return delegate.isDebugEnabled();
  }

  @Override
  public void debug(String message) {
    delegate.debug(message);
  }

  @Override
  public void debug(String message, Throwable t) {
    delegate.debug(message, t);
  }

  @Override
  public void debug(String message, Object object) {
    delegate.debug(message, object);
  }

  @Override
  public void debug(String message, Object object, Throwable t) {
    delegate.debug(message, object, t);
  }

  @Override
  public boolean isInfoEnabled() {
    return delegate.isInfoEnabled();
  }

  @Override
  public void info(String message) {
    delegate.info(message);
  }

  @Override
  public void info(String message, Throwable t) {
    delegate.info(message, t);
  }

  @Override
  public void info(String message, Object object) {
    delegate.info(message, object);
  }

  @Override
  public void info(String message, Object object, Throwable t) {
    delegate.info(message, object, t);
  }

  @Override
  public boolean isWarnEnabled() {
    return delegate.isWarnEnabled();
  }

  @Override
  public void warn(String message) {
    delegate.warn(message);
  }

  @Override
  public void warn(String message, Throwable t) {
    delegate.warn(message, t);
  }

  @Override
  public void warn(String message, Object object) {
    delegate.warn(message, object);
  }

  @Override
  public void warn(String message, Object object, Throwable t) {
    delegate.warn(message, object, t);
  }

  @Override
  public boolean isErrorEnabled() {
    return delegate.isErrorEnabled();
  }

  @Override
  public void error(String message) {
    delegate.error(message);
  }

  @Override
  public void error(String message, Throwable t) {
    delegate.error(message, t);
  }

  @Override
  public void error(String message, Object object) {
    delegate.error(message, object);
  }

  /**
   * Like the other overloads, passes its arguments unchanged to the current delegate.
   */
  @Override
  public void error(String message, Object object, Throwable t) {
    delegate.error(message, object, t);
  }

}
