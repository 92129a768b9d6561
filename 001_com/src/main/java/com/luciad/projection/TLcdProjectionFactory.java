/*
 * Builds a projection from Properties by instantiating the class named under prefix +
 * "ILcdProjection.class" through its no-argument constructor, then letting it load its own
 * settings with the same prefix.
 */
package com.luciad.projection;

import java.util.Properties;

public class TLcdProjectionFactory {

  public static ILcdProjection createProjection( String aPrefix, Properties aProperties )
      throws IllegalArgumentException {
    String className = aProperties.getProperty( aPrefix + "ILcdProjection.class" );

    // Create a new instance of the class with given name.
    ILcdProjection projection;
    try {
      Class projectionClass = Class.forName( className );
      projection = ( ILcdProjection ) projectionClass.newInstance();
    }
    catch ( Exception ex ) {
      // A missing key leaves className null, and that failure is wrapped here too.
      throw new IllegalArgumentException( "Cannot instantiate ILcdProjection from class name [" + className + "]", ex );
    }
    projection.loadProperties( aPrefix, aProperties );
    return projection;
  }
}
