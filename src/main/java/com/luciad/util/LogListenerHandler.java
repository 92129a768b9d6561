package com.luciad.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Log handler that forwards all log calls to a log listener (if set).
 */
class LogListenerHandler extends Handler {

  private static final LogListenerHandler INSTANCE = new LogListenerHandler();

  /**
   * Static, so one listener serves every user of INSTANCE. While it is null, every record is
   * dropped.
   */
  private static ILcdLogListener logListener;

  /**
   * Constructs a new handler.
   */
  private LogListenerHandler() {
  }

  public static LogListenerHandler getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the current log listener.
   *
   * @return the current log listener.
   */
  public static ILcdLogListener getLogListener() {
    return logListener;
  }

  /**
   * Set the base log listener.
   *
   * @param aLogListener the listener.
   */
  public static void setLogListener(ILcdLogListener aLogListener) {
    logListener = aLogListener;
  }

  @Override
  public void close() throws SecurityException {
    // Nothing to close: records are forwarded directly to the listener.
  }

  @Override
  public void flush() {
    // Nothing to flush: records are forwarded directly to the listener.
  }

  @Override
  public void publish(LogRecord aLogRecord) {
    // isLoggable applies this handler's level and filter before anything is forwarded.
    if (!isLoggable(aLogRecord) || logListener == null) {
      return;
    }

    // Levels are compared by identity. FINEST maps to debug, FINER through INFO to out, WARNING to
    // warn, and SEVERE and ALL to fail. Other levels, such as OFF or custom Level instances, are
    // dropped.
    if (aLogRecord.getLevel() == Level.FINEST) {
      // Only the first parameter is forwarded, as the source object. Further parameters are
      // ignored.
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        logListener.debug(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.debug(aLogRecord.getMessage());
      }
    } else if (aLogRecord.getLevel() == Level.FINER || aLogRecord.getLevel() == Level.FINE ||
               aLogRecord.getLevel() == Level.CONFIG || aLogRecord.getLevel() == Level.INFO) {
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        logListener.out(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.out(aLogRecord.getMessage());
      }
    } else if (aLogRecord.getLevel() == Level.WARNING) {
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        logListener.warn(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.warn(aLogRecord.getMessage());
      }
    } else if (aLogRecord.getLevel() == Level.SEVERE || aLogRecord.getLevel() == Level.ALL) {
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        logListener.fail(aLogRecord.getParameters()[0],  aLogRecord.getMessage());
      } else {
        logListener.fail(aLogRecord.getMessage());
      }
    }
  }
}
