package com.luciad.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * A configurable formatter for use with java logging.
 *
 */
public class TLcdJULSimpleFormatter extends Formatter {

  /**
   * Default format pattern: the log level, the message and the exception text.
   */
  private static final String DEFAULT_FORMAT =
          "%3$s: %1$s %8$s\n";

  private String formatPattern;

  /**
   * A single Date is reused and reset by every format call instead of being allocated per record.
   */
  Date date;

  private boolean logStackTrace;

  public TLcdJULSimpleFormatter() {
    LogManager mgr = LogManager.getLogManager();
    formatPattern = mgr.getProperty( getClass().getName() + ".format" );
    if ( formatPattern == null ) {
      // The default uses arguments 3 (level), 1 (message) and 8 (exception text), for example
      // "WARNING: disk full" followed by the trace.
      formatPattern = DEFAULT_FORMAT;
    }
    date = new Date();
    String stackTraceValue = mgr.getProperty( getClass().getName() + ".logStackTrace" );
    if ( stackTraceValue == null ) {
      // Log stack traces by default
      logStackTrace = true;
    } else {
      // Only the value "false", in any case, turns stack traces off.
      logStackTrace = !stackTraceValue.equalsIgnoreCase( "false" );
    }
  }

  public String getFormat() {
    return formatPattern;
  }

  public void setFormat( String aFormat ) {
    formatPattern = aFormat;
  }

  /**
   * Formats the record with the configured format pattern. The arguments passed to the pattern are,
   * in order: message, logger name, level, date, source class name, source method name, thread id
   * and exception text.
   */
  @Override
  public String format( LogRecord aRecord ) {
    date.setTime( aRecord.getMillis() );

    String exceptionString;
    Throwable thrown = aRecord.getThrown();

    if ( thrown == null ) {
      exceptionString = "";
    } else {
      if ( logStackTrace ) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        thrown.printStackTrace( pw );

        // With stack traces on, the throwable's toString appears twice, because printStackTrace
        // begins with that same line.
        exceptionString = thrown.toString() + "\n" + sw;
      } else {
        exceptionString = thrown.toString();
      }
    }

    String message = aRecord.getMessage();
    // log message parameters
    if ((aRecord.getMessage() != null) && (aRecord.getParameters() != null) && (aRecord.getParameters().length > 0)) {
      message = MessageFormat.format(aRecord.getMessage(), aRecord.getParameters() );
    }

    // The argument positions are fixed, so a custom format must use the indexed forms %1$s to
    // %8$s. A malformed pattern makes String.format throw.
    return String.format( formatPattern,
                          message,
                          aRecord.getLoggerName(),
                          aRecord.getLevel(),
                          date,
                          aRecord.getSourceClassName(),
                          aRecord.getSourceMethodName(),
                          aRecord.getThreadID(), exceptionString );
  }

  public boolean isLogStackTrace() {
    return logStackTrace;
  }

  public void setLogStackTrace( boolean aLogStackTrace ) {
    logStackTrace = aLogStackTrace;
  }
}
