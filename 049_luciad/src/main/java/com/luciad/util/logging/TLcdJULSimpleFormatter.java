package com.luciad.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * <p>
 * This class is very similar to JDK's java.util.logging.SimpleFormatter.
 * </p>
 * <p/>
 * Print a brief summary of the LogRecord in a human readable format. The summary
 * will typically be one line.
 * <p/>
 * <p>Formatting is controlled with a pattern string that is passed to
 * {@code String.format}. The argument list consists of (in that order): </p>
 * <ol>
 * <li> <code>%1$s</code>  The log message.</li>
 * <li> <code>%2$s</code>  The name of the log source, the "Logger" name.</li>
 * <li> <code>%3$s</code>  The log level as a java.util.logging.Level.</li>
 * <li> <code>%4$tc</code> The time of the log record, as a date.</li>
 * <li> <code>%5$s</code>  The class name, if one is set (else it is <code>null</code>).</li>
 * <li> <code>%6$s</code>  The method name, if one is set (else it is <code>null</code>).</li>
 * <li> <code>%7$d</code>  The ID of the thread from which the log record was generated.</li>
 * <li> <code>%8$s</code>  The exception stack trace.</li>
 * </ol>
 * <em>The default format string is</em>
 * <code>%3$s: %1$s %8$s\n</code>
 * <p/>
 * The format property specifies an alternative pattern string.
 * JUL LogManager property example:
 * <pre>
 * com.luciad.util.logging.TLcdJULSimpleFormatter.format=[%4$tF %4$tT %1$s] (%7$d) %2$s: %3$s %8$s
 * </pre>
 * <p/>
 * com.luciad.util.logging.TLcdJULSimpleFormatter.logStackTrace identifies
 * whether to print the stack trace also in the log message (as %8$s).
 */

public class TLcdJULSimpleFormatter extends Formatter {

  private static final String DEFAULT_FORMAT = "%3$s: %1$s %8$s\n";

  private String formatPattern;
  /**
   * Reused for every record, so format is not safe to call from several threads at once.
   */
  Date date;

  // Flag for printing the stack trace in the output
  private boolean logStackTrace;

  public TLcdJULSimpleFormatter() {
    LogManager manager = LogManager.getLogManager();
    // getClass() lets a subclass read its own prefixed properties instead of this class's.
    formatPattern = manager.getProperty( getClass().getName() + ".format" );
    if ( formatPattern == null ) {
      formatPattern = DEFAULT_FORMAT;
    }
    date = new Date();
    String stack_trace = manager.getProperty( getClass().getName() + ".logStackTrace" );
    if ( stack_trace == null ) {
      // Stack traces are printed unless the property is exactly "false", ignoring case.
      logStackTrace = true;
    }
    else {
      logStackTrace = !stack_trace.equalsIgnoreCase( "false" );
    }
  }

  /**
   * Returns the format property of the TLcdJULSimpleFormatter.
   *
   * @return the format property.
   */
  public String getFormat() {
    return formatPattern;
  }

  public void setFormat( String aFormat ) {
    formatPattern = aFormat;
  }

  /**
   * Formats the given log record.
   *
   * @param aRecord the log record to be formatted.
   * @return a formatted log record
   */
  public String format( LogRecord aRecord ) {

    date.setTime( aRecord.getMillis() );
    Throwable throwable = aRecord.getThrown();
    String throwable_string;

    if ( throwable == null ) {
      throwable_string = "";
    }
    else {
      if ( logStackTrace ) {
        StringWriter swriter = new StringWriter();
        PrintWriter pwriter = new PrintWriter( swriter );
        throwable.printStackTrace( pwriter );
        // For example, this gives "java.io.IOException: x\n" followed by the full trace, whose
        // first line also contains the exception text.
        throwable_string = throwable.toString() + "\n" + swriter.toString();
      }
      else {
        throwable_string = throwable.toString();
      }
    }

    String message = aRecord.getMessage();

    // Does it use the MessageFormat?
    if ( aRecord.getMessage() != null ) {
      // MessageFormat is applied only when parameters are present, so a message without them keeps
      // any braces or quotes literally.
      if ( aRecord.getParameters() != null && aRecord.getParameters().length > 0 ) {
        message = MessageFormat.format( aRecord.getMessage(), aRecord.getParameters() );
      }
    }

    // An invalid pattern makes String.format throw IllegalFormatException out of format().
    return String.format( formatPattern,
                          message,
                          aRecord.getLoggerName(),
                          aRecord.getLevel(),
                          date,
                          aRecord.getSourceClassName(),
                          aRecord.getSourceMethodName(),
                          aRecord.getThreadID(),
                          throwable_string );
  }

  public boolean isLogStackTrace() {
    return logStackTrace;
  }

  public void setLogStackTrace( boolean aLogStackTrace ) {
    logStackTrace = aLogStackTrace;
  }
}
