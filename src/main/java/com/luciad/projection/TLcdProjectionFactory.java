package com.luciad.projection;

import java.util.Properties;

/**
 * The factory can create projections from properties and write a projection to properties.
 */
public class TLcdProjectionFactory {

  /**
   * Creates a projection from a properties object.
   * @param aPrefix the prefix to use to read the projection
   * @param aProperties the properties object from which the projection has to be read
   * @return a newly constructed projection
   * @see ILcdProjection#loadProperties(java.lang.String, java.util.Properties)
   */
  public static ILcdProjection createProjection( String aPrefix, Properties aProperties )
      throws IllegalArgumentException {
    // The class name is stored under aPrefix + "ILcdProjection.class", the same key
    // writeProjectionSFCT uses.
    String projection_class = aProperties.getProperty( aPrefix + "ILcdProjection.class" );
    ILcdProjection projection;
    try {
      // Requires a public no-argument constructor. A missing key leaves projection_class null, and
      // the failure is wrapped below with the cause kept.
      projection = (ILcdProjection) Class.forName( projection_class ).newInstance();
    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot instantiate ILcdProjection from class name [" + projection_class + "]", ex );
    }
    // The instance is created with default values first, and loadProperties then overwrites them
    // from the same prefix.
    projection.loadProperties( aPrefix, aProperties );
    return projection;
  }

  /**
   * Writes a projection to a properties SFCT object.
   * @param aProjection the projection to write
   * @param aPrefix a prefix to use when writing the properties
   * @param aPropertiesSFCT the properties object where we write the projection to
   * @see ILcdProjection#writePropertiesSFCT(java.lang.String, java.util.Properties)
   */
  public static void writeProjectionSFCT( ILcdProjection aProjection, String aPrefix, Properties aPropertiesSFCT ) {
    // The class name is written first, so createProjection can later instantiate the right type
    // before reading its own keys.
    aPropertiesSFCT.put( aPrefix + "ILcdProjection.class", aProjection.getClass().getName() );
    aProjection.writePropertiesSFCT( aPrefix, aPropertiesSFCT );
  }
}
