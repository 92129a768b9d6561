package com.luciad.lucy.addons.errorlog;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 *  Appender implementation serving as bridge between the Logback infrastructure, and the Error Log implementation.
 * <p>Only messages of levels WARN and ERROR are handled; they are passed on to the LogRecordBuffer back end
 * as WARNING and SEVERE records.
 */
final class ErrorLogAppender extends AppenderBase<ILoggingEvent> {
  private final LogRecordBuffer errorLog;

  public ErrorLogAppender(LogRecordBuffer errorLog) {
    this.errorLog = errorLog;
  }

  protected void appendEvent(ILoggingEvent eventObject) {
    // Levels other than WARN and ERROR leave this null and the event is dropped, so INFO, DEBUG
    // and TRACE never reach the buffer.
    Level level = null;
    if (eventObject.getLevel() == ch.qos.logback.classic.Level.WARN) {
      level = Level.WARNING;
    } else if (eventObject.getLevel() == ch.qos.logback.classic.Level.ERROR) {
      level = Level.SEVERE;
    }

    if (level != null) {
      // Only the formatted message is carried over. The record takes its own creation time and has
      // no logger name.
      LogRecord record = new LogRecord(level, eventObject.getFormattedMessage());
      errorLog.addRecord(record);
    }
  }

  @Override
  protected void append(ILoggingEvent eventObject) {
    appendEvent(eventObject);
  }
}
