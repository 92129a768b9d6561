/*
 * Logs to the console. Trace and debug report themselves disabled and discard every message. Info
 * goes to standard output, while warn and error go to standard error with a "Warning: " or "Error:
 * " prefix. Variants that take an argument or a throwable print the message, then the argument,
 * then the throwable, each on its own line.
 */
package com.luciad.util.logging;

class ConsoleLogger implements Logger {

  public ConsoleLogger() {
  }

  @Override
  public boolean isTraceEnabled() {
    return false;
  }

  @Override
  public void trace(String aMessage) {
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
  }

  @Override
  public void trace(String aMessage, Object aArg) {
  }

  @Override
  public void trace(String aMessage, Object aArg, Throwable aThrowable) {
  }

  @Override
  public boolean isDebugEnabled() {
    return false;
  }

  @Override
  public void debug(String aMessage) {
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable) {
  }

  @Override
  public void debug(String aMessage, Object aArg) {
  }

  @Override
  public void debug(String aMessage, Object aArg, Throwable aThrowable) {
  }

  @Override
  public boolean isInfoEnabled() {
    return true;
  }

  @Override
  public void info(String aMessage) {
    System.out.println(aMessage);
  }

  @Override
  public void info(String aMessage, Throwable aThrowable) {
    System.out.println(aMessage);
    // println uses the throwable's string form rather than its stack trace, and a null prints as
    // "null".
    System.out.println(aThrowable);
  }

  @Override
  public void info(String aMessage, Object aArg) {
    System.out.println(aMessage);
    System.out.println(aArg);
  }

  @Override
  public void info(String aMessage, Object aArg, Throwable aThrowable) {
    System.out.println(aMessage);
    System.out.println(aArg);
    System.out.println(aThrowable);
  }

  @Override
  public boolean isWarnEnabled() {
    return true;
  }

  @Override
  public void warn(String aMessage) {
    System.err.println("Warning: " + aMessage);
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable) {
    // Each part passes through warn(String), so every line gets its own "Warning: " prefix. Unlike
    // info, toString is called directly here, so the argument and the throwable must not be null.
    warn(aMessage);
    warn(aThrowable.toString());
  }

  @Override
  public void warn(String aMessage, Object aArg) {
    warn(aMessage);
    warn(aArg.toString());
  }

  @Override
  public void warn(String aMessage, Object aArg, Throwable aThrowable) {
    warn(aMessage);
    warn(aArg.toString());
    warn(aThrowable.toString());
  }

  @Override
  public boolean isErrorEnabled() {
    return true;
  }

  @Override
  public void error(String aMessage) {
    System.err.println("Error: " + aMessage);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    // Follows the same layout as warn, for example "Error: failed" followed by "Error:
    // java.io.IOException".
    error(aMessage);
    error(aThrowable.toString());
  }

  @Override
  public void error(String aMessage, Object aArg) {
    error(aMessage);
    error(aArg.toString());
  }

  @Override
  public void error(String aMessage, Object aArg, Throwable aThrowable) {
    error(aMessage);
    error(aArg.toString());
    error(aThrowable.toString());
  }
}
