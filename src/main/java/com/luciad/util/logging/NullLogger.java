/*
 * Discards every message. Each level check reports false and each logging method has an empty
 * body, so no argument, including a null one, is read or printed. Callers that guard work behind
 * the is*Enabled checks therefore skip building messages altogether.
 */
package com.luciad.util.logging;

/**
 * Logger implementation that discards all messages
 */
class NullLogger implements Logger {

  public NullLogger() {
  }

  @Override
  public boolean isTraceEnabled() {
    // Always false, so guarded trace calls never build their message.
    return false;
  }

  @Override
  public void trace(String aMessage) {
  }

  @Override
  public void trace(String aMessage,
                    Throwable aThrowable) {
  }

  @Override
  public void trace(String aMessage,
                    Object aParameter) {
  }

  @Override
  public void trace(String aMessage, Object aParameter, Throwable aThrowable) {
  }

  @Override
  public boolean isDebugEnabled() {
    // Every level check returns false in the same way; nothing here can be configured.
    return false;
  }

  /**
   * Empty: the message and any throwable or parameter are ignored, even when null.
   */
  @Override
  public void debug(String aMessage) {
  }

  @Override
  public void debug(String aMessage,
                    Throwable aThrowable) {
  }

  @Override
  public void debug(String aMessage,
                    Object aParameter) {
  }

  @Override
  public void debug(String aMessage, Object aParameter, Throwable aThrowable) {
  }

  @Override
  public boolean isInfoEnabled() {
    return false;
  }

  @Override
  public void info(String aMessage) {
  }

  @Override
  public void info(String aMessage,
                   Throwable aThrowable) {
  }

  @Override
  public void info(String aMessage,
                   Object aParameter) {
  }

  @Override
  public void info(String aMessage, Object aParameter, Throwable aThrowable) {
  }

  @Override
  public boolean isWarnEnabled() {
    return false;
  }

  @Override
  public void warn(String aMessage) {
  }

  @Override
  public void warn(String aMessage,
                   Throwable aThrowable) {
  }

  @Override
  public void warn(String aMessage,
                   Object aParameter) {
  }

  @Override
  public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
  }

  @Override
  public boolean isErrorEnabled() {
    // Errors are discarded too, so failures logged through this class leave nothing on stdout or
    // stderr.
    return false;
  }

  @Override
  public void error(String aMessage) {
  }

  @Override
  public void error(String aMessage,
                    Throwable aThrowable) {
  }

  @Override
  public void error(String aMessage,
                    Object aParameter) {
  }

  @Override
  public void error(String aMessage, Object aParameter, Throwable aThrowable) {
  }
}
