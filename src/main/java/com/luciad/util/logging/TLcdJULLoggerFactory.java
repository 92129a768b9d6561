package com.luciad.util.logging;


/**
 * A logger factory for the java utility logging framework.
 *
 */
public class TLcdJULLoggerFactory implements ILcdLoggerFactory {

  @Override
  public Logger getLogger( String aCategoryName ) {
    return new JulLogger( java.util.logging.Logger.getLogger( aCategoryName ) );
  }

  @Override
  public Logger getLogger( Class aClass ) {
    // Using the class name keeps this identical to getLogger(aClass.getName()), as the interface
    // requires.
    return new JulLogger( java.util.logging.Logger.getLogger( aClass.getName() ) );
  }

}
