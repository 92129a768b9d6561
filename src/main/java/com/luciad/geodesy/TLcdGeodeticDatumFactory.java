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

  /**
   * Try to write the given geodetic datum to the given properties, so that
   * {@link #createGeodeticDatum(String, Properties)} reads it back.
   *
   * @param aGeodeticDatum  the geodetic datum to write
   * @param aPrefix  the prefix used to identify the properties in <code>aPropertiesSFCT</code>
   * @param aPropertiesSFCT the properties to which the prefix and geodetic datum will be written
   * @throws IllegalArgumentException when none of the known geodetic datum factories can write the given
   *                                  geodetic datum.
   */
  public static void writePropertiesSFCT(ILcdGeodeticDatum aGeodeticDatum, String aPrefix, Properties aPropertiesSFCT) {
    // Factories are tried in order: NIMA, JPL, geoid, then generic. A name match is not enough:
    // the datum that the factory builds for the name must also equal the given one.
    String geodetic_datum_name = aGeodeticDatum.getName();
    String property = null;

    TLcdNIMA8350GeodeticDatumFactory nima = new TLcdNIMA8350GeodeticDatumFactory();
    int nima_id = nima.getAliasNames().findID(geodetic_datum_name);
    if (nima_id != -1) {
      ILcdGeodeticDatum datum = nima.createGeodeticDatum(nima_id);
      if (datum.equals(aGeodeticDatum)) {
        // Writes the class key that createGeodeticDatum reads back, and the datum name under the
        // key the chosen factory reads.
        property = aPrefix + "ILcdGeodeticDatumFactory.class"; // NOI18N
        aPropertiesSFCT.put(property, nima.getClass().getName());
        property = aPrefix + "TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName"; // NOI18N
        aPropertiesSFCT.put(property, geodetic_datum_name);
        return;
      }
    }

    TLcdJPLGeodeticDatumFactory jpl = new TLcdJPLGeodeticDatumFactory();
    int jpl_id = jpl.getAliasNames().findID(geodetic_datum_name);
    if (jpl_id != -1) {
      ILcdGeodeticDatum datum = jpl.createGeodeticDatum(jpl_id);
      if (datum.equals(aGeodeticDatum)) {
        property = aPrefix + "ILcdGeodeticDatumFactory.class"; // NOI18N
        aPropertiesSFCT.put(property, jpl.getClass().getName());
        property = aPrefix + "TLcdJPLGeodeticDatumFactory.geodeticDatumName"; // NOI18N
        aPropertiesSFCT.put(property, geodetic_datum_name);
        return;
      }
    }

    TLcdGeoidGeodeticDatumFactory geoid = new TLcdGeoidGeodeticDatumFactory();
    int geoid_id = geoid.getAliasNames().findID(geodetic_datum_name);
    if (geoid_id != -1) {
      ILcdGeodeticDatum datum = geoid.createGeodeticDatum(geoid_id);
      if (datum.equals(aGeodeticDatum)) {
        property = aPrefix + "ILcdGeodeticDatumFactory.class"; // NOI18N
        aPropertiesSFCT.put(property, geoid.getClass().getName());
        property = aPrefix + "TLcdGeoidGeodeticDatumFactory.geodeticDatumName"; // NOI18N
        aPropertiesSFCT.put(property, geodetic_datum_name);
        return;
      }
    }

    TLcdGenericGeodeticDatumFactory generic = new TLcdGenericGeodeticDatumFactory();
    if (generic.canExportGeodeticDatum(aGeodeticDatum)) {
      // Only the class key is written here; the generic factory writes its own keys.
      property = aPrefix + "ILcdGeodeticDatumFactory.class"; // NOI18N
      aPropertiesSFCT.put(property, generic.getClass().getName());
      generic.writePropertiesSFCT(aGeodeticDatum, aPrefix, aPropertiesSFCT);
      return;
    }

    // Nothing has been written to the properties when this is reached.
    throw new IllegalArgumentException("An unknown geodetic datum was passed."); // NOI18N
  }
}
