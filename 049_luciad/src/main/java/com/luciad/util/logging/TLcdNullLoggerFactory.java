package com.luciad.util.logging;

/**
 * Factory that creates logger instances which are completely silent.
 * All loggers returned by this factory are one and the same shared instance.
 */
public class TLcdNullLoggerFactory implements ILcdLoggerFactory {

  /**
   * One shared instance, so every name and class gets the same object.
   */
  private static final NullLogger nullLogger = new NullLogger();

  public ILcdLogger getLogger( String aLoggerName ) {
    return nullLogger;
  }

  public ILcdLogger getLogger( Class aClass ) {
    return nullLogger;
  }
}
