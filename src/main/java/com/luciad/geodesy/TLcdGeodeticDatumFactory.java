package com.luciad.geodesy;

import java.util.Properties;

/**
 * A factory class that provides methods to create <code>ILcdGeodeticDatum</code> objects.
 */
public class TLcdGeodeticDatumFactory {

  /**
   * Parses the properties and creates a geodetic datum based on the given parameters. The following
   * properties are used:
   * <dl>
   * <dt><code><i>&lt;prefix&gt;</i>ILcdGeodeticDatumFactory.class</code> (optional)</dt>
   * <dd>The name of the factory implementation class that implements the
   *  <code>ILcdGeodeticDatumFactory</code> interface. If not present, a default
   * <code>TLcdGeodeticDatum</code> is returned.</dd>
   * </dl>
   *
   * @param  aPrefix the property prefix
   * @param  aProperties the properties that contain the appropriate keys
   * @return the parsed geodetic datum
   * @throws IllegalArgumentException if the factory class cannot be instantiated
   */
  public static ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    // Get the custom factory, if available.
    String geodetic_factory_class = aProperties.getProperty(aPrefix + "ILcdGeodeticDatumFactory.class");
    // Without the property, the default datum (default ellipsoid, no shift, its own reference) is
    // returned.
    if (geodetic_factory_class != null) {
      ILcdGeodeticDatumFactory factory;
      try {
        // The class must have a public no-argument constructor. Loading, construction and a
        // failing cast are all reported as IllegalArgumentException with the cause attached.
        factory = (ILcdGeodeticDatumFactory) Class.forName(geodetic_factory_class).newInstance();
      } catch (Exception ex) {
        throw new IllegalArgumentException("Cannot instantiate ILcdGeodeticDatumFactory class [" +
                                           geodetic_factory_class + "] (" + ex.getMessage() + ")", ex);
      }
      // The same prefix and properties are passed on, so the custom factory reads its own keys
      // under that prefix.
      return factory.createGeodeticDatum(aPrefix, aProperties);
    }
    else {
      return new TLcdGeodeticDatum();
    }
  }
}
