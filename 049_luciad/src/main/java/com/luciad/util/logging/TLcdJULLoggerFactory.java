package com.luciad.util.logging;

import java.util.logging.Logger;

/**
 * This logger factory uses the built-in Java Logging APIs.
 * Use the TLcdJULFileHandler and TLcdJULSimpleFormatter classes, or the
 * configuration of Java logging itself to map log messages to
 * configurable log files.
 * <p/>
 * A sample log manager configuration with file handler is shown below:
 * com.mycompany.package.level = FINEST
 * com.mycompany.package.handlers = com.luciad.util.logging.TLcdJULFileHandler
 * com.luciad.util.logging.TLcdJULFileHandler.level = FINEST
 * com.luciad.util.logging.TLcdJULFileHandler.append = true
 * com.luciad.util.logging.TLcdJULFileHandler.pattern = logs/server-%g.log
 * com.luciad.util.logging.TLcdJULFileHandler.formatter = com.luciad.util.logging.TLcdJULSimpleFormatter
 * com.luciad.util.logging.TLcdJULSimpleFormatter.format = %4$tc [%7$d]: %1$s %8$s\n
 * com.luciad.util.logging.TLcdJULSimpleFormatter.logStackTrace = false
 * <p/>
 * com.mycompany.package.level property defines the default log level associated with a log java
 * {@code Logger}. These levels are defined in the Jdk package {@code java.util.logging}. See this
 * package for details.
 * The following properties configure a java file handler, which implements the java class
 * {@code java.util.logging.Handler}. The convenience implementation {@code TLcdJULFileHandler} is used.
 * It can be replaced by other implementations.
 * The level defines the minimum level of the messages written by the handler.
 * The append, pattern and formatter properties are implementation details of the TLcdJULFileHandler.
 * The logStackTrace property determines if Java stack traces (in case of an exception) are printed
 * in the log entries.
 * You can just use JUL logging itself for output, which logs to the console.
 */
public class TLcdJULLoggerFactory implements ILcdLoggerFactory {

  /**
   * A new wrapper is created on each call; JUL itself returns the same Logger for the same name.
   */
  public ILcdLogger getLogger( String aLoggerName ) {
    Logger jul_logger = Logger.getLogger( aLoggerName );
    return new JulLogger( jul_logger );
  }

  public ILcdLogger getLogger( Class aClass ) {
    // Same as the string form, using the fully qualified class name, so JUL level and handler
    // configuration by package also applies here.
    Logger jul_logger = Logger.getLogger( aClass.getName() );
    return new JulLogger( jul_logger );
  }

}
