package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * <i><b>English description: </b>Model reference for the French Lambert projection reference system.</i>
 *
 * <p><i><b>Description en francais: </b>Reference de modele pour le systeme de projection de format français
 * de Lambert.
 * </i></p>
 *
 */
public final class TLcdLambertFrenchGridReference extends TLcdGridReference implements ILcdModelReference, MeasureAccess {

  /**
   * Only 0 to 4 are valid; initialize rejects any other value, and 0 is laid out exactly like zone
   * 2.
   */
  private int fZone;
  private boolean fCarto;

  /**
   * Creates a new reference.
   *
   * <i><b>English description: </b>Creates a reference for zone 0 with the carto switch set.</i>
   */
  public TLcdLambertFrenchGridReference() {
    this(0);
  }

  /**
   * Creates a new reference.
   *
   * <i><b>English description: </b>Creates a reference for the given zone with the carto switch set.</i>
   *
   * @param aZone The french zone
   */
  public TLcdLambertFrenchGridReference(int aZone) {
    this(aZone, true);
  }

  /**
   * Creates a new reference.
   *
   * <i><b>English description: </b>Creates a reference with the given zone and carto preference.</i>
   *
   * @param aZone The french zone
   * @param aCarto The french carto switch
   */
  public TLcdLambertFrenchGridReference(int aZone, boolean aCarto) {
    this.fZone = aZone;
    this.fCarto = aCarto;

    setDatum(new TLcdJPLGeodeticDatumFactory().createGeodeticDatum(1193));
    setProjection(new TLcdLambertConformal());
    // Must run after datum and projection are set, because it casts the projection to
    // TLcdLambertConformal and configures it.
    initialize();
  }


  /**
   * Initializes the Lambert Conformal projection according to the set zone and carto.
   */
  private void initialize() {
    double FE;
    double FN;
    double lat0;
    double lon0;
    double std1;
    double std2;
    int zoneNumber = fZone;

    switch (fZone) {
      case 1: {
        lat0 = 49.5; // Latitude origine
        lon0 = 2.337229166666667; // Merid origine
        std1 = 48.59852277777778; //Paralelle 1
        std2 = 50.39591166666666; // Paralelle 2
        FE = 600000.0;
        FN = 200000.0;
        break;
      }
      case 2:
      case 0: {
        lat0 = 46.8; // Latitude origine
        lon0 = 2.337229166666667; // Merid origine
        std1 = 45.898918888888886; //Paralelle 1
        std2 = 47.696014444444444; // Paralelle 2
        FE = 600000.0;
        FN = 200000.0;
        // Zone 0 uses zone 2's numbers for the carto offset, so the false northing becomes 2200000
        // in carto mode.
        zoneNumber = 2;
        break;
      }
      case 3: {
        lat0 = 44.1; // Latitude origine
        lon0 = 2.337229166666667; // Merid origine
        std1 = 43.19929138888889; //Paralelle 1
        std2 = 44.99609388888889; // Paralelle 2
        FE = 600000.0;
        FN = 200000.0;
        break;
      }
      case 4: {
        lat0 = 42.165;      // Latitude origine
        lon0 = 2.337229166666667; // Merid origine
        std1 = 41.56038777777778; //Paralelle 1
        std2 = 42.76766333333333; // Paralelle 2
        FE = 234.358;
        FN = 185861.369;
        break;
      }
      default:
        // The zone field is already set at this point, so an invalid zone stays stored even though
        // initialize fails.
        throw new IllegalArgumentException("Zone [" + fZone + "] is invalid for Lambert French Grid reference");
    }

    if (fCarto) {
      // Carto mode adds the zone number times a million; for example zone 3 gives 200000 + 3000000
      // = 3200000.
      FN += zoneNumber * 1000000;
    }

    ((TLcdLambertConformal) getProjection()).setFirstParallel(std1);
    ((TLcdLambertConformal) getProjection()).setSecondParallel(std2);
    ((TLcdLambertConformal) getProjection()).setOriginLon(lon0);
    ((TLcdLambertConformal) getProjection()).setOriginLat(lat0);

    setFalseEasting(FE);
    setFalseNorthing(FN);
    setScale(1.0);
    setUnitOfMeasure(1.0);
    setRotation(0.0);
  }

  /**
   * Restores the property state of this class from the given properties.
   *
   * @param aPrefix     the prefix for properties.
   * @param aProperties the properties to initialize this reference from.
   * @throws IllegalArgumentException if a property error is discovered.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      // Explicit null checks, so a null argument is reported through the catch below as
      // IllegalArgumentException.
      if (aPrefix == null) throw new NullPointerException("Prefix is null");
      if (aProperties == null) throw new NullPointerException("Properties is null");

      String prefix = aPrefix + "TLcdLambertFrenchGridReference.";

      String zoneProperty = aProperties.getProperty(prefix + "zone");
      if (zoneProperty != null) {
        // A missing zone or carto property keeps the current value, so a partial properties set
        // only changes what it names.
        fZone = Integer.parseInt(zoneProperty.trim());
      }

      String cartoProperty = aProperties.getProperty(prefix + "carto");
      if (cartoProperty != null) {
        fCarto = Boolean.parseBoolean(cartoProperty.trim());
      }

      // Applies the loaded zone and carto; an invalid zone surfaces here as
      // IllegalArgumentException.
      initialize();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties for TLcdLambertFrenchGridReference from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Stores the property state of this class into a property list.
   *
   * @param aPrefix     the prefix for the parameter.
   * @param aProperties the properties list to store state in.
   * @throws IllegalArgumentException if exception occurred during parsing.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String prefix = aPrefix + "TLcdLambertFrenchGridReference.";
    aProperties.put(prefix + "zone", Integer.toString(fZone));
    // Only zone and carto are written; projection, datum and offsets are rebuilt from them on
    // load.
    aProperties.put(prefix + "carto", "" + fCarto);
  }

  /**
   * Sets a new zone.
   * @param aZone The zone to set
   */
  public void setZone(int aZone) {
    fZone = aZone;
    initialize();
  }

  /**
   * Returns the zone.
   * @return the zone.
   */
  public int getZone() {
    return fZone;
  }

  /**
   * Sets the new carto preference. If the carto switch is set, the zone number times 1000000
   * is added to the false northing.
   * @param aCarto The carto preference
   */
  public void setCarto(boolean aCarto) {
    fCarto = aCarto;
    initialize();
  }

  /**
   * Returns the carto preference. If the carto switch is set, the zone number times 1000000
   * is added to the false northing.
   * @return the carto preference.
   */
  public boolean isCarto() {
    return fCarto;
  }

  @Override
  public String getName() {
    if (fCarto) {
      switch (fZone) {
        case 1:
          return "French Lambert, Nord (Lambert I Carto)";
        case 3:
          return "French Lambert, Sud (Lambert III Carto)";
        case 4:
          return "French Lambert, Corse (Lambert IV Carto)";
        case 2:
          return "French Lambert, Centre (Lambert II Carto)";
        default:
          // Zone 0 and any other zone not listed fall through to this name.
          return "French Lambert (Etendu Carto)";
      }
    } else {
      switch (fZone) {
        case 1:
          return "French Lambert I";
        case 3:
          return "French Lambert III";
        case 4:
          return "French Lambert IV";
        case 2:
          return "French Lambert II";
        default:
          return "French Lambert (Etendu)";
      }
    }
  }
}
