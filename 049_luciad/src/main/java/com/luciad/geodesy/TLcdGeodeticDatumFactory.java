package com.luciad.geodesy;

import java.util.Properties;

/**
 * Factory for transformations between geodetic datums.
 * @see com.luciad.geodesy.TLcdGeodeticDatum
 */
public class TLcdGeodeticDatumFactory {

  /**
   * Try to create a geodetic datum from the given properties.
   * If the property for the geodetic datum factory class is not found,
   * a default geodetic datum will be returned.
   *
   * @param aPrefix     the prefix used to identify the properties in <code>aProperties</code>
   * @param aProperties the properties used to create the geodetic datum
   * @return the geodetic datum created from the properties.
   * @throws IllegalArgumentException when it is impossible to instantiate the geodetic factory from the given properties.
   */
  public static ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    
    // The factory class is read from the prefixed key, so several datums can share one Properties
    // object under different prefixes. When the key is absent, a default TLcdGeodeticDatum is
    // returned instead of null.
    String geodetic_factory_class = aProperties.getProperty(aPrefix + "ILcdGeodeticDatumFactory.class"); // NOI18N
    if (geodetic_factory_class != null) {
      ILcdGeodeticDatumFactory factory;
      try {
        // Any failure to load, instantiate or cast the named class is reported as
        // IllegalArgumentException, with the cause kept.
        factory = (ILcdGeodeticDatumFactory) Class.forName(geodetic_factory_class).newInstance();
      } catch (Exception ex) {
        throw new IllegalArgumentException("Cannot instantiate ILcdGeodeticDatumFactory class [" + // NOI18N
            geodetic_factory_class
            + "] (" + ex.getMessage() + ")" // NOI18N
                                           , ex);
      }
      // The created factory reads its own keys under the same prefix.
      return factory.createGeodeticDatum(aPrefix, aProperties);
    }
    
    return new TLcdGeodeticDatum();
  }

  /**
   * Try to write the given geodetic datum to the given properties.
   *
   * @param aGeodeticDatum  the geodetic datum to write
   * @param aPrefix  the prefix used to identify the properties in <code>aPropertiesSFCT</code>
   * @param aPropertiesSFCT the properties to which the prefix and geodetic datum will be written
   * @throws IllegalArgumentException when none of the known geodetic datum factories can write the given
   *                                  geodetic datum.
   */
  public static void writePropertiesSFCT(ILcdGeodeticDatum aGeodeticDatum, String aPrefix, Properties aPropertiesSFCT) {
    // Factories are tried in order: NIMA, JPL, geoid, then generic. A name match is not enough:
    // the datum that factory builds for the name must also equal the given one. Otherwise the next
    // factory is tried.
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
