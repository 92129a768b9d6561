/*
 * Writes info and warn output to System.out and error output to System.err, one println per
 * argument, with warn and error lines prefixed by a label; trace and debug calls do nothing. Its
 * level checks are fixed constants, so no level can be turned on or off at run time.
 */
package com.luciad.util.logging;

/**
 * Logger implementation that prints info and warning messages to stdout and error messages to stderr;
 * trace and debug messages are discarded
 */
class SimpleLogger implements ILcdLogger {

  public SimpleLogger() {
  }

  @Override
  public boolean isTraceEnabled() {
    // Fixed false, matching the empty trace bodies below.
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
    return false;
  }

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
    // Fixed true; there is no level setting.
    return true;
  }

  @Override
  public void info(String aMessage) {
    System.out.println(aMessage);
  }

  @Override
  public void info(String aMessage,
                   Throwable aThrowable) {
    System.out.println(aMessage);
    // println uses String.valueOf, so a null throwable prints "null"; only its toString is
    // printed, not its stack trace.
    System.out.println(aThrowable);
  }

  @Override
  public void info(String aMessage,
                   Object aParameter) {
    System.out.println(aMessage);
    System.out.println(aParameter);
  }

  @Override
  public void info(String aMessage, Object aParameter, Throwable aThrowable) {
    System.out.println(aMessage);
    System.out.println(aParameter);
    System.out.println(aThrowable);
  }

  @Override
  public boolean isWarnEnabled() {
    return true;
  }

  @Override
  public void warn(String aMessage) {
    // Every warn variant funnels through here, so each printed line gets the prefix.
    System.out.println("Warning: " + aMessage);
  }

  @Override
  public void warn(String aMessage,
                   Throwable aThrowable) {
    warn(aMessage);
    // toString is called directly, so aThrowable must not be null here, unlike in the info
    // variants; a null one throws NullPointerException.
    warn(aThrowable.toString());
  }

  @Override
  public void warn(String aMessage,
                   Object aParameter) {
    warn(aMessage);
    // Likewise aParameter must be non-null.
    warn(aParameter.toString());
  }

  @Override
  public void warn(String aMessage, Object aParameter, Throwable aThrowable) {
    warn(aMessage);
    warn(aParameter.toString());
    warn(aThrowable.toString());
  }

  @Override
  public boolean isErrorEnabled() {
    return true;
  }

  @Override
  public void error(String aMessage) {
    // Errors go to stderr, a separate stream from the stdout used by info and warn, so the two may
    // interleave out of order.
    System.err.println("Error: " + aMessage);
  }

  @Override
  public void error(String aMessage,
                    Throwable aThrowable) {
    error(aMessage);
    // Message and throwable come out as two separate "Error: " lines.
    error(aThrowable.toString());
  }

  @Override
  public void error(String aMessage,
                    Object aParameter) {
    error(aMessage);
    error(aParameter.toString());
  }

  @Override
  public void error(String aMessage, Object aParameter, Throwable aThrowable) {
    error(aMessage);
    error(aParameter.toString());
    error(aThrowable.toString());
  }
}
