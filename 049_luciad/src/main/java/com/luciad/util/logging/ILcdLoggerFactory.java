package com.luciad.util.logging;

/**
 * Basic interface for log factories. Use this interface if you want to plug in your own logging
 * framework.
 */
public interface ILcdLoggerFactory {

  /**
   * Returns a logger using a given name for the logger.
   *
   * @param aLoggerName a logger name
   * @return a logger using the given name
   */
  public ILcdLogger getLogger( String aLoggerName );

  /**
   * Returns a logger using the name of a class for the logger.
   *
   * @param aClass a class
   * @return a logger using the desired name
   */
  public ILcdLogger getLogger( Class aClass );

}
