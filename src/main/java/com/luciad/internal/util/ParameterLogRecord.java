/*
 * Wraps log records whose constructors can attach one parameter, an exception, or both.
 * Exception-only records get the fixed message "Exception thrown".
 */
package com.luciad.internal.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class ParameterLogRecord extends LogRecord {

  public ParameterLogRecord(Level aLevel, String aMessage) {
    super(aLevel, aMessage);
  }

  public ParameterLogRecord(Level aLevel, Throwable aT) {
    super(aLevel, "Exception thrown");
    setThrown(aT);
  }

  public ParameterLogRecord(Level aLevel, Object aFirstParameter, String aMessage) {
    super(aLevel, aMessage);
    // The object becomes `parameters[0]`, the slot `WeakObjectLogFilter` checks.
    setParameters(new Object[] {aFirstParameter});
  }

  public ParameterLogRecord(Level aLevel, Object aFirstParameter, Throwable aT) {
    super(aLevel, "Exception thrown");
    setParameters(new Object[] {aFirstParameter});
    setThrown(aT);
  }
}
