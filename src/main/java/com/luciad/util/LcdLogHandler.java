package com.luciad.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Handler for java.util.logging that forwards all log records to the current ILcdLogListener.
 * FINEST records are sent to debug, FINER, FINE, CONFIG and INFO records to out,
 * WARNING records to warn and SEVERE and ALL records to fail.
 */
class LcdLogHandler extends Handler {
  private static final LcdLogHandler INSTANCE = new LcdLogHandler();
  /**
   * Static, so one listener serves the whole process; while it is null every record is dropped.
   */
  private static ILcdLogListener logListener;

  private LcdLogHandler() {
  }

  public static LcdLogHandler getInstance() {
    return INSTANCE;
  }

  public static ILcdLogListener getLogListener() {
    return logListener;
  }

  public static void setLogListener(ILcdLogListener aLogListener) {
    logListener = aLogListener;
  }

  /**
   * No implementation.
   */
  @Override
  public void close() throws SecurityException {
  }

  /**
   * No implementation.
   */
  @Override
  public void flush() {}

  /**
   * If an ILcdLogListener was set through setLogListener, all loggable records are forwarded to this listener.
   * The first record parameter, if any, is passed as the originating object.
   * When no listener is set, the log is discarded.
   *
   * @param aLogRecord the log record to publish
   */
  @Override
  public void publish(LogRecord aLogRecord) {
    // isLoggable applies this handler's level and filter before anything is forwarded.
    if (!(isLoggable(aLogRecord) && logListener != null)){
      return;
    }

    // Levels are compared by identity, so only the standard Level constants are forwarded. Custom
    // levels and OFF match no branch and are dropped.
    if (aLogRecord.getLevel() == Level.FINEST) { // log to debug
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        // Only the first parameter is used, as the originating object. The message is passed
        // unformatted, so placeholders like {0} stay in the text.
        logListener.debug(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.debug(aLogRecord.getMessage());
      }
    } else if (aLogRecord.getLevel() == Level.FINER
        || aLogRecord.getLevel() == Level.FINE
        || aLogRecord.getLevel() == Level.CONFIG
        || aLogRecord.getLevel() == Level.INFO) { // log to out
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
        logListener.out(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.out(aLogRecord.getMessage());
      }
    } else if (aLogRecord.getLevel() == Level.WARNING) { // log to warn
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
          logListener.warn(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.warn(aLogRecord.getMessage());
      }
    } else if(aLogRecord.getLevel() == Level.SEVERE || aLogRecord.getLevel() == Level.ALL) { // log to fail
      if (aLogRecord.getParameters() != null && aLogRecord.getParameters().length > 0) {
          logListener.fail(aLogRecord.getParameters()[0], aLogRecord.getMessage());
      } else {
        logListener.fail(aLogRecord.getMessage());
      }
    }
  }
}
