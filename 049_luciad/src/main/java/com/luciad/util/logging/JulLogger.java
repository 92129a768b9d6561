/*
 * Adapts the logging interface onto a java.util.logging Logger. Each level maps to a JUL level:
 * trace to FINEST, debug to FINE, info to INFO, warn to WARNING and error to SEVERE. Every call
 * first asks the wrapped logger whether that level is loggable. For enabled calls, each method
 * finds its own caller on the current thread's stack and passes that class and method name as the
 * record's source, so output names the code that called the wrapper. The variants taking both a
 * parameter and a throwable build a LogRecord by hand, and the wrapper keeps no state besides the
 * wrapped logger.
 */
package com.luciad.util.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger implementation that wraps the java.util.logging package
 */
class JulLogger implements ILcdLogger {

  /**
   * The wrapped JUL logger; every level check and record goes to it. It is set once in the
   * constructor and never null-checked, so a null logger makes the first call throw
   * NullPointerException.
   */
  private Logger javaLogger;

  public JulLogger(Logger aLogger) {
    javaLogger = aLogger;
  }

  @Override
  public boolean isTraceEnabled() {
    // Trace maps to FINEST, JUL's lowest named level, so trace output appears only when the
    // logger's effective level (its own or inherited from a parent) is FINEST or ALL.
    return javaLogger.isLoggable(Level.FINEST);
  }

  @Override
  public void trace(String aMessage) {
    // Checked first so the costly stack walk below is skipped when the level is off.
    if (!isTraceEnabled()) return;
    // Element 0 is usually getStackTrace itself and element 1 this method, so element 2 is the
    // caller; a JVM may omit frames, which is why the length and null check guards the lookup.
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      // logp sets the source class and method explicitly, so handlers report the caller rather
      // than this wrapper.
      javaLogger.logp(Level.FINEST, trace[2].getClassName(), trace[2].getMethodName(), aMessage);
    } else {
      // Without a usable frame, JUL is left to infer the source on its own.
      javaLogger.log(Level.FINEST, aMessage);
    }
  }

  @Override
  public void trace(String aMessage,
                    Throwable aThrowable) {
    if (!isTraceEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      // The throwable becomes the record's thrown value, which the standard SimpleFormatter prints
      // with its stack trace after the message.
      javaLogger.logp(Level.FINEST, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aThrowable);
    } else {
      javaLogger.log(Level.FINEST, aMessage, aThrowable);
    }
  }

  @Override
  public void trace(String aMessage,
                    Object aParameter) {
    if (!isTraceEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      // The parameter is stored as a one-element parameter array and formatters substitute it into
      // {0}, so message "Loaded {0} tiles" with parameter 12 is shown as "Loaded 12 tiles".
      javaLogger.logp(Level.FINEST, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aParameter);
    } else {
      javaLogger.log(Level.FINEST, aMessage, aParameter);
    }
  }

  @Override
  public void trace(String aMsg, Object aParameter, Throwable aThrowable) {
    if (!isTraceEnabled()) return;
    // JUL has no log or logp overload taking both a parameter and a throwable, so the record is
    // assembled by hand.
    LogRecord record = new LogRecord(Level.FINEST, aMsg);
    // A single-element array, so only placeholder {0} in aMsg is filled.
    record.setParameters(new Object[]{aParameter});
    record.setThrown(aThrowable);

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // If the caller frame is missing, the source fields stay unset and JUL may infer them when
    // they are first read.
    if (trace.length > 2 && trace[2] != null) {
      record.setSourceClassName(trace[2].getClassName());
      record.setSourceMethodName(trace[2].getMethodName());
    }
    // log(LogRecord) still runs the logger's filter and handlers; the level was already checked
    // above.
    javaLogger.log(record);
  }

  @Override
  public boolean isDebugEnabled() {
    // Debug maps to FINE, so it is enabled when the effective level is FINE, FINER, FINEST or ALL.
    return javaLogger.isLoggable(Level.FINE);
  }

  @Override
  public void debug(String aMessage) {
    // Same shape as the trace methods: level check, caller lookup at element 2, then logp or a
    // plain log fallback.
    if (!isDebugEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.FINE, trace[2].getClassName(), trace[2].getMethodName(), aMessage);
    } else {
      javaLogger.log(Level.FINE, aMessage);
    }
  }

  @Override
  public void debug(String aMessage,
                    Throwable aThrowable) {
    if (!isDebugEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.FINE, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aThrowable);
    } else {
      javaLogger.log(Level.FINE, aMessage, aThrowable);
    }
  }

  @Override
  public void debug(String aMessage,
                    Object aParameter) {
    if (!isDebugEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.FINE, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aParameter);
    } else {
      javaLogger.log(Level.FINE, aMessage, aParameter);
    }
  }

  @Override
  public void debug(String aMsg, Object aParameter, Throwable aThrowable) {
    if (!isDebugEnabled()) return;
    // Built by hand for the same reason as the trace variant taking a parameter and a throwable.
    LogRecord record = new LogRecord(Level.FINE, aMsg);
    record.setParameters(new Object[]{aParameter});
    record.setThrown(aThrowable);

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    if (trace.length > 2 && trace[2] != null) {
      record.setSourceClassName(trace[2].getClassName());
      record.setSourceMethodName(trace[2].getMethodName());
    }
    javaLogger.log(record);
  }

  @Override
  public boolean isInfoEnabled() {
    // Info maps to INFO and is enabled whenever the effective level is INFO or lower.
    return javaLogger.isLoggable(Level.INFO);
  }

  @Override
  public void info(String aMessage) {
    if (!isInfoEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.INFO, trace[2].getClassName(), trace[2].getMethodName(), aMessage);
    } else {
      javaLogger.log(Level.INFO, aMessage);
    }
  }

  @Override
  public void info(String aMessage,
                   Throwable aThrowable) {
    if (!isInfoEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.INFO, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aThrowable);
    } else {
      javaLogger.log(Level.INFO, aMessage, aThrowable);
    }
  }

  @Override
  public void info(String aMessage,
                   Object aParameter) {
    if (!isInfoEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.INFO, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aParameter);
    } else {
      javaLogger.log(Level.INFO, aMessage, aParameter);
    }
  }

  @Override
  public void info(String aMsg, Object aParameter, Throwable aThrowable) {
    if (!isInfoEnabled()) return;
    LogRecord record = new LogRecord(Level.INFO, aMsg);
    record.setParameters(new Object[]{aParameter});
    record.setThrown(aThrowable);

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    if (trace.length > 2 && trace[2] != null) {
      record.setSourceClassName(trace[2].getClassName());
      record.setSourceMethodName(trace[2].getMethodName());
    }
    javaLogger.log(record);
  }

  @Override
  public boolean isWarnEnabled() {
    // Warn maps to WARNING, one step below SEVERE.
    return javaLogger.isLoggable(Level.WARNING);
  }

  @Override
  public void warn(String aMessage) {
    if (!isWarnEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.WARNING, trace[2].getClassName(), trace[2].getMethodName(), aMessage);
    } else {
      javaLogger.log(Level.WARNING, aMessage);
    }
  }

  @Override
  public void warn(String aMessage,
                   Throwable aThrowable) {
    if (!isWarnEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.WARNING, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aThrowable);
    } else {
      javaLogger.log(Level.WARNING, aMessage, aThrowable);
    }
  }

  @Override
  public void warn(String aMessage,
                   Object aParameter) {
    if (!isWarnEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.WARNING, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aParameter);
    } else {
      javaLogger.log(Level.WARNING, aMessage, aParameter);
    }
  }

  @Override
  public void warn(String aMsg, Object aParameter, Throwable aThrowable) {
    if (!isWarnEnabled()) return;
    LogRecord record = new LogRecord(Level.WARNING, aMsg);
    record.setParameters(new Object[]{aParameter});
    record.setThrown(aThrowable);

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    if (trace.length > 2 && trace[2] != null) {
      record.setSourceClassName(trace[2].getClassName());
      record.setSourceMethodName(trace[2].getMethodName());
    }
    javaLogger.log(record);
  }

  @Override
  public boolean isErrorEnabled() {
    // Error maps to SEVERE, the highest JUL level, so it is off only when the logger's level is
    // OFF.
    return javaLogger.isLoggable(Level.SEVERE);
  }

  @Override
  public void error(String aMessage) {
    if (!isErrorEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.SEVERE, trace[2].getClassName(), trace[2].getMethodName(), aMessage);
    } else {
      javaLogger.log(Level.SEVERE, aMessage);
    }
  }

  @Override
  public void error(String aMessage,
                    Throwable aThrowable) {
    if (!isErrorEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.SEVERE, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aThrowable);
    } else {
      javaLogger.log(Level.SEVERE, aMessage, aThrowable);
    }
  }

  @Override
  public void error(String aMessage,
                    Object aParameter) {
    if (!isErrorEnabled()) return;
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    if (trace.length > 2 && trace[2] != null) {
      javaLogger.logp(Level.SEVERE, trace[2].getClassName(), trace[2].getMethodName(), aMessage, aParameter);
    } else {
      javaLogger.log(Level.SEVERE, aMessage, aParameter);
    }
  }

  @Override
  public void error(String aMsg, Object aParameter, Throwable aThrowable) {
    if (!isErrorEnabled()) return;
    // As in the other levels, the source fields below are set only when element 2 exists.
    LogRecord record = new LogRecord(Level.SEVERE, aMsg);
    record.setParameters(new Object[]{aParameter});
    record.setThrown(aThrowable);

    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    if (trace.length > 2 && trace[2] != null) {
      record.setSourceClassName(trace[2].getClassName());
      record.setSourceMethodName(trace[2].getMethodName());
    }
    javaLogger.log(record);
  }

}
