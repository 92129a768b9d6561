package com.luciad.util.logging;

import java.util.logging.Logger;

/**
 * A logger factory for the java utility logging framework.
 *
 */
public class TLcdJULLoggerFactory implements ILcdLoggerFactory {

  @Override
  public Logger2 getLogger( String aCategoryName ) {
    return new JulLogger( Logger.getLogger( aCategoryName ) );
  }

  @Override
  public Logger2 getLogger( Class aClass ) {
    // Using the class name keeps this identical to getLogger(aClass.getName()), as the interface
    // requires.
    return new JulLogger( Logger.getLogger( aClass.getName() ) );
  }

}
