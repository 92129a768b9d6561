/*
 * Hands out one SimpleLogger per logger name, kept in a static map shared by every factory
 * instance; lookups by class go through the lookup by name.
 */
package com.luciad.util.logging;

import java.util.concurrent.ConcurrentHashMap;

/**
 * LoggerFactory that creates SimpleLogger instances, one per logger name.
 */
public class TLcdSimpleLoggerFactory implements ILcdLoggerFactory {

  private static final ConcurrentHashMap<String, SimpleLogger> loggers = new ConcurrentHashMap<String, SimpleLogger>();

  public ILcdLogger getLogger( String aLoggerName ) {
    SimpleLogger logger = loggers.get( aLoggerName );
    if ( logger == null ) {
      logger = new SimpleLogger();
      loggers.put( aLoggerName, logger );
    }
    return logger;
  }

  public ILcdLogger getLogger( Class aClass ) {
    // Keyed by the fully qualified class name, so a class and its name as a string share one
    // logger.
    return getLogger( aClass.getName() );
  }
}
