/*
 * Adapts the project's Logger interface onto a java.util.logging logger, mapping trace, debug,
 * info, warn and error to FINEST, FINE, INFO, WARNING and SEVERE. Each public method first asks
 * the wrapped logger whether its level is loggable and returns early if not, so message suppliers
 * and argument wrapping run only for records that will be emitted. Enabled calls go through log
 * into logWithArgs, which builds a LogRecord with the message, throwable and parameters. It stamps
 * the record with the source class and method found by walking the current stack and hands it to
 * the wrapped logger. The wrapped logger is the only state and is fixed at construction.
 */
package com.luciad.util.logging;

import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINEST;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;
import java.util.stream.Stream;

// Delegates logging to a java.util.logging Logger.
class JulLogger implements Logger {

  /**
   * Decides which levels are enabled and receives every built record; it is the only field and
   * never changes after construction.
   */
  private final java.util.logging.Logger logger;

  JulLogger(java.util.logging.Logger aLogger) {
    // Every method dereferences this logger, so aLogger must not be null.
    logger = aLogger;
  }

  @Override
  public boolean isTraceEnabled() {
    // isLoggable uses the logger's effective level, which JUL inherits from the parent when none
    // is set on this logger, so changing a parent's level can turn trace on or off here.
    return logger.isLoggable(FINEST);
  }

  /**
   * Checks the level once and logs directly. The inherited default would check again through
   * trace(String).
   */
  @Override
  public void traceLazy(Supplier<String> aSupplier) {
    if (!isTraceEnabled()) {
      return;
    }

    // The supplier runs only after the check passes; with trace off, the string is never built.
    log(FINEST, aSupplier.get(), null);
  }

  @Override
  public void trace(String aMessage) {
    if (!isTraceEnabled()) {
      return;
    }

    log(FINEST, aMessage, null);
  }

  @Override
  public void traceLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    if (!isTraceEnabled()) {
      return;
    }

    log(FINEST, aSupplier.get(), aThrowable);
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    if (!isTraceEnabled()) {
      return;
    }

    log(FINEST, aMessage, aThrowable);
  }

  @Override
  public void trace(String aMessage, Object aArg) {
    if (!isTraceEnabled()) {
      return;
    }

    // The message is stored unformatted with its parameters and a JUL formatter fills them in
    // later, so trace("value {0}", 5) records the parameter list {5} and prints value 5.
    logWithArgs(FINEST, aMessage, null, toArgs(aArg));
  }

  @Override
  public void trace(String aMessage, Object aArg, Throwable aThrowable) {
    if (!isTraceEnabled()) {
      return;
    }

    logWithArgs(FINEST, aMessage, aThrowable, toArgs(aArg));
  }

  @Override
  public boolean isDebugEnabled() {
    // Debug maps to FINE, leaving FINER unused: with the logger at FINER, isTraceEnabled is false
    // and isDebugEnabled is true, since FINER lies between FINEST and FINE.
    return logger.isLoggable(FINE);
  }

  @Override
  public void debugLazy(Supplier<String> aSupplier) {
    if (!isDebugEnabled()) {
      return;
    }

    log(FINE, aSupplier.get(), null);
  }

  @Override
  public void debug(String aMessage) {
    if (!isDebugEnabled()) {
      return;
    }

    log(FINE, aMessage, null);
  }

  @Override
  public void debugLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    if (!isDebugEnabled()) {
      return;
    }

    log(FINE, aSupplier.get(), aThrowable);
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable) {
    if (!isDebugEnabled()) {
      return;
    }

    log(FINE, aMessage, aThrowable);
  }

  @Override
  public void debug(String aMessage, Object aArg) {
    if (!isDebugEnabled()) {
      return;
    }

    logWithArgs(FINE, aMessage, null, toArgs(aArg));
  }

  @Override
  public void debug(String aMessage, Object aArg, Throwable aThrowable) {
    if (!isDebugEnabled()) {
      return;
    }

    logWithArgs(FINE, aMessage, aThrowable, toArgs(aArg));
  }

  @Override
  public boolean isInfoEnabled() {
    return logger.isLoggable(INFO);
  }

  @Override
  public void infoLazy(Supplier<String> aSupplier) {
    if (!isInfoEnabled()) {
      return;
    }

    log(INFO, aSupplier.get(), null);
  }

  @Override
  public void info(String aMessage) {
    if (!isInfoEnabled()) {
      return;
    }

    log(INFO, aMessage, null);
  }

  @Override
  public void infoLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    if (!isInfoEnabled()) {
      return;
    }

    log(INFO, aSupplier.get(), aThrowable);
  }

  @Override
  public void info(String aMessage, Throwable aThrowable) {
    if (!isInfoEnabled()) {
      return;
    }

    log(INFO, aMessage, aThrowable);
  }

  @Override
  public void info(String aMessage, Object aArg) {
    if (!isInfoEnabled()) {
      return;
    }

    logWithArgs(INFO, aMessage, null, toArgs(aArg));
  }

  @Override
  public void info(String aMessage, Object aArg, Throwable aThrowable) {
    if (!isInfoEnabled()) {
      return;
    }

    logWithArgs(INFO, aMessage, aThrowable, toArgs(aArg));
  }

  @Override
  public boolean isWarnEnabled() {
    return logger.isLoggable(WARNING);
  }

  @Override
  public void warnLazy(Supplier<String> aSupplier) {
    if (!isWarnEnabled()) {
      return;
    }

    log(WARNING, aSupplier.get(), null);
  }

  @Override
  public void warn(String aMessage) {
    if (!isWarnEnabled()) {
      return;
    }

    log(WARNING, aMessage, null);
  }

  @Override
  public void warnLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    if (!isWarnEnabled()) {
      return;
    }

    log(WARNING, aSupplier.get(), aThrowable);
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable) {
    if (!isWarnEnabled()) {
      return;
    }

    log(WARNING, aMessage, aThrowable);
  }

  @Override
  public void warn(String aMessage, Object aArg) {
    if (!isWarnEnabled()) {
      return;
    }

    logWithArgs(WARNING, aMessage, null, toArgs(aArg));
  }

  @Override
  public void warn(String aMessage, Object aArg, Throwable aThrowable) {
    if (!isWarnEnabled()) {
      return;
    }

    logWithArgs(WARNING, aMessage, aThrowable, toArgs(aArg));
  }

  @Override
  public boolean isErrorEnabled() {
    // SEVERE is the highest standard level, so error stays enabled unless the effective level is
    // set above it, as with OFF.
    return logger.isLoggable(SEVERE);
  }

  @Override
  public void errorLazy(Supplier<String> aSupplier) {
    if (!isErrorEnabled()) {
      return;
    }

    log(SEVERE, aSupplier.get(), null);
  }

  @Override
  public void error(String aMessage) {
    if (!isErrorEnabled()) {
      return;
    }

    log(SEVERE, aMessage, null);
  }

  @Override
  public void errorLazy(Supplier<String> aSupplier, Throwable aThrowable) {
    if (!isErrorEnabled()) {
      return;
    }

    log(SEVERE, aSupplier.get(), aThrowable);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    if (!isErrorEnabled()) {
      return;
    }

    log(SEVERE, aMessage, aThrowable);
  }

  @Override
  public void error(String aMessage, Object aArg) {
    if (!isErrorEnabled()) {
      return;
    }

    logWithArgs(SEVERE, aMessage, null, toArgs(aArg));
  }

  @Override
  public void error(String aMessage, Object aArg, Throwable aThrowable) {
    if (!isErrorEnabled()) {
      return;
    }

    logWithArgs(SEVERE, aMessage, aThrowable, toArgs(aArg));
  }

  private void log(Level aLevel, String aMessage, Throwable aThrowable) {
    // With null arguments a JUL formatter leaves the message as is, so a plain message containing
    // {0} prints literally.
    logWithArgs(aLevel, aMessage, aThrowable, null);
  }

  /**
   * Every public method reaches this only after its level check, so the stack walk below is paid
   * only for records that are logged.
   */
  private void logWithArgs(Level aLevel, String aMessage, Throwable aThrowable, Object[] aArgs) {
    // The record's timestamp and thread are taken here, at creation, before the stack walk below.
    LogRecord lRecord = new LogRecord(aLevel, aMessage);
    lRecord.setThrown(aThrowable);
    // If every frame is filtered out, the source class and method are left unset.
    Optional<StackTraceElement> lCallerFrame = callerFrame();
    if (lCallerFrame.isPresent()) {
      lRecord.setSourceClassName(lCallerFrame.get().getClassName());
      lRecord.setSourceMethodName(lCallerFrame.get().getMethodName());
    }
    // Plain messages pass null here, so such records carry no parameters.
    lRecord.setParameters(aArgs);
    // log(LogRecord) checks the level and any filter again before passing the record to the
    // handlers, so a level changed since the early check still applies.
    logger.log(lRecord);
  }

  private Optional<StackTraceElement> callerFrame() {
    // Frames run from innermost outward. For a call from Foo.run to info(String), the stack is
    // Thread.getStackTrace, then JulLogger.callerFrame, logWithArgs, log and info, then Foo.run;
    // skipping the listed classes leaves Foo.run as the first frame.
    StackTraceElement[] lStackTrace = Thread.currentThread().getStackTrace();
    // Logger and ILcdLogger are listed because their default methods run in frames named after the interface.
    // Skipping them makes the source the code that called the logger.
    List<String> lIgnoredClasses = Stream.of(Thread.class, JulLogger.class, Logger.class, ILcdLogger.class)
                                         .map(Class::getName)
                                         .collect(Collectors.toList());
    // Matching is on exact class names, so only frames of these four classes are skipped, and any
    // other class, including one that wraps this logger, becomes the reported source.
    return Arrays.stream(lStackTrace)
                 .filter(e -> e != null && !lIgnoredClasses.contains(e.getClassName()))
                 .findFirst();
  }

  /**
   * A primitive array such as int[] is not an Object[], so it is wrapped as a single parameter
   * rather than spread.
   */
  private Object[] toArgs(Object aArgs) {
    // An object array, such as the one the varargs defaults pass, becomes the parameter list as is.
    // Anything else is wrapped: null gives {null}, and "x" gives {"x"}.
    return aArgs instanceof Object[] ? (Object[]) aArgs : new Object[]{aArgs};
  }

}
