/*
 * java.util.logging handler that forwards each record passing its level and filter to
 * ErrorLog.addRecord; close sets the level to OFF so that later records are dropped.
 */
package com.luciad.lucy.addons.errorlog;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * java.util.logging handler that passes the warnings and errors of the loggers it is attached to
 * on to the error log.
 */
final class LogHandler extends Handler {

  private final ErrorLog errorLog;

  LogHandler(ErrorLog aErrorLog) {
    errorLog = aErrorLog;
    // The error log holds only warnings and errors.
    setLevel(Level.WARNING);
  }

  @Override
  public void publish(LogRecord aRecord) {
    // isLoggable checks the level set above (WARNING, or OFF once closed) and any filter set on
    // the handler.
    if (isLoggable(aRecord)) {
      errorLog.addRecord(aRecord);
    }
  }

  @Override
  public void flush() {
    // Records are handed to the error log as they are published: nothing is buffered here.
  }

  @Override
  public void close() {
    // A closed handler accepts no more records.
    setLevel(Level.OFF);
  }
}
