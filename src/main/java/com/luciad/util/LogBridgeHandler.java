/*
 * A singleton java.util.logging handler that hands each record to one static log listener,
 * choosing the listener method from the record's level. FINEST goes to debug; FINER, FINE, CONFIG
 * and INFO go to out; WARNING goes to warn; SEVERE and ALL go to fail.
 */
package com.luciad.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Forwards java.util.logging records to the registered log listener.
 */
class LogBridgeHandler extends Handler {

  private static final LogBridgeHandler INSTANCE = new LogBridgeHandler();

  /**
   * Shared by every user of the handler, and replaced by setLogListener. While it is null, publish
   * forwards nothing.
   */
  private static ILcdLogListener logListener;

  private LogBridgeHandler() {
  }

  public static LogBridgeHandler getInstance() {
    return INSTANCE;
  }

  public static ILcdLogListener getLogListener() {
    return logListener;
  }

  public static void setLogListener(ILcdLogListener aListener) {
    logListener = aListener;
  }

  @Override
  public void close() throws SecurityException {
    // nothing to clean up
  }

  @Override
  public void flush() {
    // nothing to flush, we don't have an internal buffer
  }

  @Override
  public void publish(LogRecord logRecord) {
    // This applies the handler's own level and filter, so rejected records never reach the
    // listener.
    if (!isLoggable(logRecord)) {
      return;
    }

    if (logListener != null) {
      // Levels are compared by identity, so OFF and any level other than the listed constants
      // match no branch and are dropped.
      if (logRecord.getLevel() == Level.FINEST) {
        // When a record has parameters, the first one is passed ahead of the message, and any
        // further parameters are ignored.
        if (logRecord.getParameters() != null && logRecord.getParameters().length > 0) {
          logListener.debug(logRecord.getParameters()[0], logRecord.getMessage());
        } else {
          logListener.debug(logRecord.getMessage());
        }
      } else if (logRecord.getLevel() == Level.FINER || logRecord.getLevel() == Level.FINE || logRecord.getLevel() == Level.CONFIG || logRecord.getLevel() == Level.INFO) {
        if (logRecord.getParameters() != null && logRecord.getParameters().length > 0) {
          logListener.out(logRecord.getParameters()[0], logRecord.getMessage());
        } else {
          logListener.out(logRecord.getMessage());
        }
      } else if (logRecord.getLevel() == Level.WARNING) {
        if (logRecord.getParameters() != null && logRecord.getParameters().length > 0) {
          logListener.warn(logRecord.getParameters()[0], logRecord.getMessage());
        } else {
          logListener.warn(logRecord.getMessage());
        }
      } else if (logRecord.getLevel() == Level.SEVERE || logRecord.getLevel() == Level.ALL) {
        if (logRecord.getParameters() != null && logRecord.getParameters().length > 0) {
          logListener.fail(logRecord.getParameters()[0], logRecord.getMessage());
        } else {
          logListener.fail(logRecord.getMessage());
        }
      }
    }
  }
}
