package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * <code>TLcdLambertFrenchGridReference</code> <p>
 *
 * This class represents a Lambert French Grid reference.
 */
public final class TLcdLambertFrenchGridReference extends TLcdGridReference implements ILcdModelReference, ILcdGridReference {

  private int zoneId;
  private boolean carto;

  /**
   * Creates a new grid reference.
   */
  public TLcdLambertFrenchGridReference() {
    // Zone 0 with carto uses the zone 2 parameters and is named Etendu Carto.
    this(0);
  }

  /**
   * Creates a new grid reference.
   *
   * @param aZoneID French Lambert grid zone ID
   */
  public TLcdLambertFrenchGridReference(int aZoneID) {
    this(aZoneID, true);
  }

  /**
   * Creates a new grid reference.
   *
   * @param aZoneID French Lambert grid zone ID.
   * @param aCarto  true for Lambert carto; false for standard Lambert.
   */
  public TLcdLambertFrenchGridReference(int aZoneID, boolean aCarto) {
    // The fields are set before initialize, which reads them, and the projection is set before
    // initialize casts and configures it.
    zoneId = aZoneID;
    carto = aCarto;

    TLcdJPLGeodeticDatumFactory geodetic_datum_factory = new TLcdJPLGeodeticDatumFactory();
    setGeodeticDatum(geodetic_datum_factory.createGeodeticDatum(1193));
    setProjection(new TLcdLambertConformal());

    // Setup the initial values
    initialize();
  }

  /**
   * Recomputes the projection and grid parameters from zoneId and carto, so callers must set those
   * fields first. Zones outside 0..4 throw IllegalArgumentException. Scale, unit of measure and
   * rotation are reset to 1, 1 and 0, overwriting earlier edits. The projection must still be a
   * TLcdLambertConformal, as set in the constructor.
   */
  private void initialize() {
    double origin_lat = 0;
    double origin_lon = 0;
    double first_parallel = 0;
    double second_parallel = 0;
    double false_easting = 0;
    double false_northing = 0;

    // A local copy, so zone 0 can use zone 2 for the carto offset while zoneId stays 0; getName
    // and writePropertiesSFCT still see 0. For example, zones 0 and 2 with carto give a false
    // northing of 200000 + 2 * 1e6 = 2200000, and zone 4 gives 185861.369 + 4e6 = 4185861.369.
    // Without carto, the table value is used as it is.
    int zone_id = zoneId;
    switch (zone_id) {
      case 1: {
        origin_lat = 49.5;
        origin_lon = 2.33722916666666666666667;
        first_parallel = 48.5985227777777777777778;
        second_parallel = 50.3959116666666666666667;
        false_easting = 600000.0;
        false_northing = 200000.0;
        break;
      }
      case 0:
      case 2: {
        origin_lat = 46.8;
        origin_lon = 2.33722916666666666666667;
        first_parallel = 45.8989188888888888888889;
        second_parallel = 47.6960144444444444444444;
        false_easting = 600000.0;
        false_northing = 200000.0;
        zone_id = 2;
        break;
      }
      case 3: {
        origin_lat = 44.1;
        origin_lon = 2.33722916666666666666667;
        first_parallel = 43.1992913888888888888889;
        second_parallel = 44.9960938888888888888889;
        false_easting = 600000.0;
        false_northing = 200000.0;
        break;
      }
      case 4: {
        origin_lat = 42.165;
        origin_lon = 2.33722916666666666666667;
        first_parallel = 41.5603877777777777777778;
        second_parallel = 42.7676633333333333333333;
        false_easting = 234.358;
        false_northing = 185861.369;
        break;
      }
      default: {
        throw new IllegalArgumentException("Zone [" + zoneId + "] is invalid for Lambert French Grid reference");
      }
    }
    // correct northing for zone if using Lambert carto
    if (carto) false_northing += zone_id * 1e6;

    // set projection parameters
    ((TLcdLambertConformal) getProjection()).setFirstParallel(first_parallel);
    ((TLcdLambertConformal) getProjection()).setSecondParallel(second_parallel);
    ((TLcdLambertConformal) getProjection()).setOriginLon(origin_lon);
    ((TLcdLambertConformal) getProjection()).setOriginLat(origin_lat);

    // set grid parameters
    setFalseEasting(false_easting);
    setFalseNorthing(false_northing);
    setScale(1.0);
    setUnitOfMeasure(1.0);
    setRotation(0);
  }

  /**
   * A missing zone or carto key keeps the current value. Carto becomes true only for "true" in any
   * letter case; any other text gives false. Every failure, including a null argument or a
   * non-numeric zone, surfaces as IllegalArgumentException.
   */
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      if (aPrefix == null) {
        throw new NullPointerException("Prefix is null");
      }
      if (aProperties == null) {
        throw new NullPointerException("Properties is null");
      }
      // get property prefix
      String new_prefix = aPrefix + "TLcdLambertFrenchGridReference.";
      // get properties
      String zone_string = aProperties.getProperty(new_prefix + "zone");
      if (zone_string != null) {
        zoneId = Integer.valueOf(zone_string.trim()).intValue();
      }
      String carto_string = aProperties.getProperty(new_prefix + "carto");
      if (carto_string != null) {
        carto = Boolean.valueOf(carto_string.trim()).booleanValue();
      }

      // Setup the new values
      initialize();
    } catch (Exception ex) {
      throw new IllegalArgumentException(
          "Cannot load properties" +
              " for TLcdLambertFrenchGridReference from [" +
              aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Uses the same keys as loadProperties and writes carto as "true" or "false", so the written
   * values load back to the same zone and flag.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    // get property prefix
    String new_prefix = aPrefix + "TLcdLambertFrenchGridReference.";
    // put properties
    aPropertiesSFCT.put(new_prefix + "zone", Integer.toString(zoneId));
    aPropertiesSFCT.put(new_prefix + "carto", "" + carto);
  }

  /**
   * Sets the French grid zone.
   *
   * @param aZoneID the zone ID (0..4); 0 uses the projection parameters of zone 2.
   */
  public void setZoneID(int aZoneID) {
    zoneId = aZoneID;
    // Setup the new values
    initialize();
  }

  /**
   * Returns the French grid zone ID.
   *
   * @return the zone ID.
   */
  public int getZoneID() {
    return zoneId;
  }

  /**
   * Sets the Lambert Carto flag.
   *
   * @param aCarto true for Lambert carto; false for standard Lambert.
   */
  public void setCarto(boolean aCarto) {
    carto = aCarto;
    // Setup the new values
    initialize();
  }

  /**
   * Returns the Lambert Carto flag.
   *
   * @return true if Lambert carto is set; false for standard Lambert.
   */
  public boolean isCarto() {
    return carto;
  }

  /**
   * Returns the name of the grid reference.
   *
   * @return the name of the grid reference.
   */
  public String getName() {
    // Named from zoneId, so zone 0 gets an Etendu name although it shares the zone 2 parameters.
    if (carto) {
      switch (zoneId) {
        case 1:
          return "French Lambert, Nord (Lambert I Carto)";
        case 2:
          return "French Lambert, Centre (Lambert II Carto)";
        case 3:
          return "French Lambert, Sud (Lambert III Carto)";
        case 4:
          return "French Lambert, Corse (Lambert IV Carto)";
        default:
          return "French Lambert (Etendu Carto)";
      }
    } else {
      switch (zoneId) {
        case 1:
          return "French Lambert I";
        case 2:
          return "French Lambert II";
        case 3:
          return "French Lambert III";
        case 4:
          return "French Lambert IV";
        default:
          return "French Lambert (Etendu)";
      }
    }
  }
}
