/*
 * Adapts an SLF4J Logger to the ILcdLogger interface, with one adapter per logger that
 * SLF4JLoggerFactory wraps. Each of the five levels has the same seven methods: one level check,
 * two that pass the message and throwable straight through, and four that fill MessageFormat
 * placeholders through formatMessage. Those four hand SLF4J a finished string. Because the
 * formatting happens here and not in SLF4J, they check the level first, so a disabled level skips
 * the formatting work.
 */
package com.luciad.internal.samples.common.logging;

import java.text.MessageFormat;

import org.slf4j.Logger;

class Slf4jLogger implements com.luciad.util.logging.ILcdLogger {

  /**
   * The wrapped SLF4J logger, set once in the constructor; every call ends here, so level
   * thresholds and output come from it.
   */
  private final Logger fLogger;

  public Slf4jLogger(Logger aUnderlying) {
    fLogger = aUnderlying;
  }

  @Override
  public boolean isTraceEnabled() {
    return fLogger.isTraceEnabled();
  }

  @Override
  public void trace(String aMessage) {
    // No formatting is done here: the text reaches SLF4J unchanged, so any braces in it are left
    // unfilled.
    fLogger.trace(aMessage);
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    // The throwable goes to SLF4J as its own parameter, so the backend can record it with its
    // stack trace and not as text.
    fLogger.trace(aMessage, aThrowable);
  }

  @Override
  public void trace(String aMessage, Object aArg) {
    // This check runs before formatMessage because the message is built in this class; returning
    // early avoids the MessageFormat work when trace is off.
    if(!isTraceEnabled()) {
      return;
    }
    // A single aArg becomes a one-element array that fills {0}; even a null aArg gives length 1,
    // so it prints as "null" and the pattern is still formatted.
    fLogger.trace(formatMessage(aMessage, aArg));
  }

  @Override
  public void trace(String aMessage, Object... aArguments) {
    if(!isTraceEnabled()) {
      return;
    }
    // Placeholders are MessageFormat indexes, not SLF4J's {}: "Read {0} of {1}" with 3 and 5 gives
    // "Read 3 of 5".
    fLogger.trace(formatMessage(aMessage, aArguments));
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable, Object... aArguments) {
    if(!isTraceEnabled()) {
      return;
    }
    // The throwable is kept apart from aArguments, so {0} refers to the first element of
    // aArguments and never to the exception.
    fLogger.trace(formatMessage(aMessage, aArguments), aThrowable);
  }

  @Override
  public void trace(String aMessage, Object aArg, Throwable aThrowable) {
    if(!isTraceEnabled()) {
      return;
    }
    fLogger.trace(formatMessage(aMessage, aArg), aThrowable);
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
  public void debug(String aMessage, Object aArg) {
    if(!isDebugEnabled()) {
      return;
    }
    fLogger.debug(formatMessage(aMessage, aArg));
  }

  @Override
  public void debug(String aMessage, Object... aArguments) {
    if(!isDebugEnabled()) {
      return;
    }
    fLogger.debug(formatMessage(aMessage, aArguments));
  }

  @Override
  public void debug(String aMessage, Throwable aThrowable, Object... aArguments) {
    if(!isDebugEnabled()) {
      return;
    }
    fLogger.debug(formatMessage(aMessage, aArguments), aThrowable);
  }

  @Override
  public void debug(String aMessage, Object aArg, Throwable aThrowable) {
    if(!isDebugEnabled()) {
      return;
    }
    fLogger.debug(formatMessage(aMessage, aArg), aThrowable);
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
  public void info(String aMessage, Object aArg) {
    if(!isInfoEnabled()) {
      return;
    }
    fLogger.info(formatMessage(aMessage, aArg));
  }

  @Override
  public void info(String aMessage, Object... aArguments) {
    if(!isInfoEnabled()) {
      return;
    }
    fLogger.info(formatMessage(aMessage, aArguments));
  }

  @Override
  public void info(String aMessage, Throwable aThrowable, Object... aArguments) {
    if(!isInfoEnabled()) {
      return;
    }
    fLogger.info(formatMessage(aMessage, aArguments), aThrowable);
  }

  @Override
  public void info(String aMessage, Object aArg, Throwable aThrowable) {
    if(!isInfoEnabled()) {
      return;
    }
    fLogger.info(formatMessage(aMessage, aArg), aThrowable);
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
  public void warn(String aMessage, Object aArg) {
    if(!isWarnEnabled()) {
      return;
    }
    fLogger.warn(formatMessage(aMessage, aArg));
  }

  @Override
  public void warn(String aMessage, Object... aArguments) {
    if(!isWarnEnabled()) {
      return;
    }
    // MessageFormat applies its own number formatting: with an English default locale, 1234 passed
    // as {0} appears as "1,234".
    fLogger.warn(formatMessage(aMessage, aArguments));
  }

  @Override
  public void warn(String aMessage, Throwable aThrowable, Object... aArguments) {
    if(!isWarnEnabled()) {
      return;
    }
    fLogger.warn(formatMessage(aMessage, aArguments), aThrowable);
  }

  @Override
  public void warn(String aMessage, Object aArg, Throwable aThrowable) {
    if(!isWarnEnabled()) {
      return;
    }
    fLogger.warn(formatMessage(aMessage, aArg), aThrowable);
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
  public void error(String aMessage, Object aArg) {
    if(!isErrorEnabled()) {
      return;
    }
    fLogger.error(formatMessage(aMessage, aArg));
  }

  @Override
  public void error(String aMessage, Object... aArguments) {
    if(!isErrorEnabled()) {
      return;
    }
    fLogger.error(formatMessage(aMessage, aArguments));
  }

  @Override
  public void error(String aMessage, Throwable aThrowable, Object... aArguments) {
    if(!isErrorEnabled()) {
      return;
    }
    fLogger.error(formatMessage(aMessage, aArguments), aThrowable);
  }

  @Override
  public void error(String aMessage, Object aArg, Throwable aThrowable) {
    if(!isErrorEnabled()) {
      return;
    }
    fLogger.error(formatMessage(aMessage, aArg), aThrowable);
  }

  /**
   * Fills MessageFormat placeholders in aMessage with aArgs, and falls back to the raw message so
   * the logging call itself does not fail on a bad pattern.
   */
  private static String formatMessage(String aMessage, Object... aArgs) {
    // A null or empty array leaves nothing to substitute, so the text is returned as is, and
    // quotes and braces in such messages stay literal.
    if (aArgs == null || aArgs.length == 0) {
      return aMessage;
    }
    try {
      return MessageFormat.format(aMessage, aArgs);
    } catch (IllegalArgumentException e) {
      return aMessage;
    }
  }
}
