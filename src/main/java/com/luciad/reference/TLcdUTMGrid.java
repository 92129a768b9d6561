package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Objects;
import java.util.Properties;

/**
 * Grid reference system that implements the Universal Transverse Mercator projection.
 */
public class TLcdUTMGrid extends TLcdGridReference {

  private int zoneID;
  /**
   * When null, getName builds the name from zone, hemisphere and datum.
   */
  private String fName = null;

  /**
   * Creates a UTM grid for zone 30 in north.
   */
  public TLcdUTMGrid() {
    this(30);
  }

  /**
   * Creates a UTM grid for the given zone and hemisphere (north).
   *
   * @param aZoneID desired zone ID
   */
  public TLcdUTMGrid(int aZoneID) {
    this(aZoneID, true);
  }

  /**
   * Creates a UTM grid for the given zone and hemisphere.
   *
   * @param aZoneID           desired zone ID. Valid values (inclusive range):
   *                          1-60.
   * @param aNorthernHemisphere desired hemisphere.
   */
  public TLcdUTMGrid(int aZoneID, boolean aNorthernHemisphere) {
    // Zones outside 1 to 60 are rejected before any state is set.
    if (aZoneID >= 1 && aZoneID <= 60) {
      zoneID = aZoneID;
      // The base setters are used so updateMetadata is not run before every parameter is in place;
      // it runs once at the end.
      super.setGeodeticDatum(new TLcdGeodeticDatum());
      super.setProjection(new TLcdTransverseMercator(centralMeridian()));
      super.setFalseEasting(500000.0);
      super.setFalseNorthing(aNorthernHemisphere ? 0.0 : 10000000.0);
      super.setScale(0.9996);
      super.setUnitOfMeasure(1.0);
      super.setRotation(0.0);
      updateMetadata();
    } else {
      throw new IllegalArgumentException("Invalid zone number [" + aZoneID + "]");
    }
  }

  private void updateMetadata() {
    if (isWgs84Datum() && hasStandardProjection()) {
      // The hemisphere is encoded only in the false northing: 0 is north and 10000000 is south.
      boolean northernHemisphere = getFalseNorthing() == 0.0;
      // For example, zone 31 gives 32631 in the north and 32731 in the south.
      int code = northernHemisphere ? 32600 + zoneID : 32700 + zoneID;
      TLcdAxisInformation[] axes = {
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
      };
      setModelReferenceMetadata(new TLcdModelReferenceMetadata("EPSG", String.valueOf(code), axes));
    } else {
      // Metadata is cleared as soon as the datum or projection differs from the standard UTM
      // setup.
      setModelReferenceMetadata(null);
    }
  }

  private boolean isWgs84Datum() {
    TLcdGeodeticDatum wgs84Datum = new TLcdGeodeticDatum();
    ILcdGeodeticDatum datum = getGeodeticDatum();
    // The datum must equal the default one and also carry either the default name or the WGS 84
    // name.
    return wgs84Datum.equals(datum) && (wgs84Datum.getName().equals(datum.getName()) || "World Geodetic System 1984".equals(datum.getName()));
  }

  private boolean hasStandardProjection() {
    if (!(getProjection() instanceof TLcdTransverseMercator)){
      return false;
    }
    double expectedCentralMeridian = centralMeridian();
    TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
    // Exact double comparison works because centralMeridian returns a whole number of degrees.
    return projection.getCentralMeridian() == expectedCentralMeridian && projection.getOriginLat() == 0.0;
  }

  private int centralMeridian() {
    // For example, zone 1 gives -177, zone 30 gives -3 and zone 31 gives 3.
    return (zoneID - 30) * 6 - 3;
  }

  @Override
  public void setProjection(ILcdProjection aProjection) {
    // Setting an equal projection does nothing, so updateMetadata runs only on a real change.
    if (!Objects.equals(aProjection, getProjection())) {
      super.setProjection(aProjection);
      updateMetadata();
    }
  }

  // Sets the projection without updating the model reference metadata.
  private void setProjectionDirect(ILcdProjection aProjection) {
    // Used by clone: an equal copy would be ignored by setProjection, so this path is needed to
    // give the clone its own instance.
    super.setProjection(aProjection);
  }

  @Override
  public void setGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
    if (!Objects.equals(aGeodeticDatum, getGeodeticDatum())) {
      super.setGeodeticDatum(aGeodeticDatum);
      updateMetadata();
    }
  }

  /**
   * Returns the grid's zone ID.
   *
   * @return the grid's zone ID.
   */
  public int getZoneID() {
    return zoneID;
  }

  /**
   * Sets the grid's zone ID.
   *
   * @param aZoneID desired zone ID.
   */
  public void setZoneID(int aZoneID) {
    if (aZoneID >= 1 && aZoneID <= 60) {
      if (zoneID != aZoneID) {
        // The zone is updated before setProjection so updateMetadata's central meridian check sees
        // the new zone.
        zoneID = aZoneID;
        // The projection is cloned, so a projection shared with other objects is not changed.
        TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection().clone();
        projection.setCentralMeridian((aZoneID - 30) * 6 - 3);
        setProjection(projection);
      }
    } else {
      throw new IllegalArgumentException("Invalid zone number [" + aZoneID + "]");
    }
  }

  /**
   * Determines the central meridian for this grid (longitude of projection center).
   *
   * @return The central meridian for this grid, in degrees.
   */
  public double getCentralMeridian() {
    TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
    return projection.getCentralMeridian();
  }

  /**
   * Returns <code>true</code> if the zone for this grid is set to the northern hemisphere.
   *
   * @return <code>true</code> if the zone for this grid is in the northern hemisphere, <code>false</code>
   *         if it lies in the southern hemisphere.
   */
  public boolean isNorthernHemisphere() {
    // This is true only when the false northing is exactly 0.0.
    return getFalseNorthing() == 0.0;
  }

  /**
   * Sets whether the hemisphere to which the current zone belongs is the northern hemisphere. This method sets the
   * false northing parameter of the grid to either 0.0 (if the zone is in the northern hemisphere) or
   * 10,000,000 (if the zone is in the southern hemisphere).
   *
   * @param aNorthernHemisphere If <code>true</code>, the current zone belongs to the northern hemisphere.
   */
  public void setNorthernHemisphere(boolean aNorthernHemisphere) {
    setFalseNorthing(aNorthernHemisphere ? 0.0 : 10000000.0);
  }

  /**
   * Sets the false Easting coordinate to the given value.
   * In this grid, the only accepted new value is the default false Easting value.
   *
   * @param aFalseEasting the new false Easting
   */
  @Override
  public void setFalseEasting(double aFalseEasting) {
    if (aFalseEasting != 500000.0) {
      throw new IllegalArgumentException("False easting " + aFalseEasting + " must be " + 500000.0);
    }
    super.setFalseEasting(aFalseEasting);
  }

  /**
   * Sets the false Northing coordinate to the given value.
   * In this grid, the only accepted new values are the default false Northing values.
   *
   * @param aFalseNorthing the new false Northing
   */
  @Override
  public void setFalseNorthing(double aFalseNorthing) {
    if (aFalseNorthing != 0.0 && aFalseNorthing != 10000000.0) {
      throw new IllegalArgumentException("False northing " + aFalseNorthing + " must be " + 0.0 + " or " + 10000000.0);
    }
    super.setFalseNorthing(aFalseNorthing);
    // Called here because the hemisphere determines the EPSG code.
    updateMetadata();
  }

  /**
   * Scale factor.
   * In this grid, the only accepted new value is the default scale factor.
   *
   * @param aScale new scale factor
   */
  @Override
  public void setScale(double aScale) {
    if (aScale != 0.9996) {
      throw new IllegalArgumentException("Scale " + aScale + " must be " + 0.9996);
    }
    super.setScale(aScale);
  }

  /**
   * Unit of measure.
   * In this grid, the only accepted new value is the default unit of measure.
   *
   * @param aUnitOfMeasure in meters
   */
  @Override
  public void setUnitOfMeasure(double aUnitOfMeasure) {
    if (aUnitOfMeasure != 1.0) {
      throw new IllegalArgumentException("Unit of measure " + aUnitOfMeasure + " must be " + 1.0);
    }
    super.setUnitOfMeasure(aUnitOfMeasure);
  }

  /**
   * Rotation value corresponding to the angle between the X-axis of the grid and the
   * parallel through the grid's origin.
   * In this grid, the only accepted new value is the default rotation.
   *
   * @param aRotation rotation in radians.
   */
  @Override
  public void setRotation(double aRotation) {
    if (aRotation != 0.0) {
      throw new IllegalArgumentException("Rotation " + aRotation + " must be " + 0.0);
    }
    super.setRotation(aRotation);
  }

  /**
   * Loads the given properties.
   *
   * @param aPrefix     - the class identifier, or the empty prefix.
   * @param aProperties - the desired set of properties.
   * @throws IllegalArgumentException if the properties cannot be loaded
   */
  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperties)
      throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdUTMGrid.";

      // Get the zone ID from the properties.
      Integer zoneID = new Integer(aProperties.getProperty(prefix + "zoneID"));
      setZoneID(zoneID);

      // Get the northern hemisphere from the properties.
      String northern_hemisphere_property_name = prefix + "northernHemisphere";
      String northern_hemisphere_str = aProperties.getProperty(northern_hemisphere_property_name);
      // A missing northernHemisphere property means north.
      setNorthernHemisphere(northern_hemisphere_str == null || Boolean.parseBoolean(northern_hemisphere_str));

      // Get the geodetic datum from the properties.
      String geodetic_datum_prefix = prefix + "geodeticDatum.";
      String geodetic_datum_factory_property_name = geodetic_datum_prefix + "ILcdGeodeticDatumFactory.class";
      String geodetic_datum_factory_property_value = aProperties.getProperty(geodetic_datum_factory_property_name);
      if (geodetic_datum_factory_property_value != null) {
        ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(geodetic_datum_prefix, aProperties);
        setGeodeticDatum(geodetic_datum);
      } else {
        // Without a factory class entry the datum is reset to the default instead of keeping the
        // current one.
        setGeodeticDatum(new TLcdGeodeticDatum());
      }

      // Set the name specifically defined by the properties if any is available.
      String property_name = (prefix + "name");
      String name_value = aProperties.getProperty(property_name, null);
      // A missing name property stores null, which clears any earlier name and restores the
      // generated one.
      setName(name_value);
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdUTMGrid.";
      // The zone is always written, since loadProperties has no default for it.
      aPropertiesSFCT.put(prefix + "zoneID", Integer.toString(getZoneID()));
      // Only the south hemisphere is written; a missing key is read back as north.
      if (!isNorthernHemisphere()) {
        aPropertiesSFCT.put(prefix + "northernHemisphere", "" + isNorthernHemisphere());
      }
      // Only write geodetic datum when it is different from the default geodetic datum for the grid.
      if (!new TLcdGeodeticDatum().equals(getGeodeticDatum())) {
        TLcdGeodeticDatumFactory.writePropertiesSFCT(getGeodeticDatum(), prefix + "geodeticDatum.", aPropertiesSFCT);
      }
      // Only write name if it is non-null
      if (fName != null) {
        aPropertiesSFCT.put(prefix + "name", getName());
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot save properties from [" + this + "] (" + ex.getMessage() + ")", ex);
    }
  }

  @Override
  public void setName(String aName) {
    // Null is allowed here; getName then falls back to the generated name.
    fName = aName;
  }

  @Override
  public String getName() {
    if (fName != null) {
      return fName;
    }
    return "UTM " + getZoneID() + (isNorthernHemisphere() ? 'N' : 'S') + " (" + getGeodeticDatum().getName() + ")";
  }

  @Override
  public String toString() {
    return "TLcdUTMGrid{zone " + zoneID + ", " + (isNorthernHemisphere() ? "north" : "south") + '}';
  }

  @Override
  public Object clone() {
    TLcdUTMGrid clone = (TLcdUTMGrid) super.clone();
    // The clone gets its own projection copy, so changing its zone does not change this grid's
    // projection.
    clone.setProjectionDirect((ILcdProjection) getProjection().clone());
    return clone;
  }
}
