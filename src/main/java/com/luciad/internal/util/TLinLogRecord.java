package com.luciad.internal.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class TLinLogRecord extends LogRecord {

  /**
   * Record that only has a message, to display in the logs.
   */
  public TLinLogRecord(Level level, String msg) {
    super(level, msg);
  }

  /**
   * Record that only carries an exception. Useful to log exceptions.
   */
  public TLinLogRecord(Level level, Throwable aThrowable) {
    // A fixed message is given because the record only carries the throwable.
    super(level, "Exception thrown");
    setThrown(aThrowable);
  }

  /**
   * Record that can be filtered according to an object.
   * @param aInstance the instance that should be put as record parameter.
   */
  public TLinLogRecord(Level level, Object aInstance, String msg) {
    super(level, msg);
    // The instance is the first parameter so that the logger filter can accept or reject the
    // record by it.
    setParameters(new Object[]{aInstance});
  }

  /**
   * Record that can be filtered according to an object, and that carries an exception.
   * Useful for logging an exception.
   * @param aInstance the instance that should be put as record parameter.
   * @param aThrowable the exception associated with this record.
   */
  public TLinLogRecord(Level level, Object aInstance, Throwable aThrowable) {
    super(level, "Exception thrown");
    setParameters(new Object[]{aInstance});
    setThrown(aThrowable);
  }

}
