package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumIo;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Objects;
import java.util.Properties;

/**
 * <p>Implementation of the 60 UTM (Universal Transverse Mercator) grids.  A UTM
 * grid is essentially a Transverse Mercator projection composed with provisions for false origins (eastings/northings).
 * All UTM grid definitions have the same scale factor: 0.9996, same unit of measure: 1.0,
 * same false easting: 500000.0, same false northing for the northern (respectively southern) hemisphere:
 * 0 (respectively 10'000'000). Each grid of the 60 UTM grids is uniquely identified by its grid zoneID,
 * ranging from 1 (centered at 177° West) to 60 (centered at 177° East).</p>
 * <p>The implemented <code>setXXX</code> methods accept only parameters valid for a UTM grid. The grid zoneID can
 * be modified with the method {@link #setZoneNumber(int)}.</p>
 * <p>The constructor of this class requires a grid zoneID between 1 and 60. The geodetic datum is initialized
 * to the default geodetic datum and the northern hemisphere is chosen by default.</p>
 *
 * @see #TLcdUTMGrid(int)
 * @see #TLcdUTMGrid(int, boolean)
 * @see TLcdTransverseMercator
 */
public class TLcdUTMGrid extends TLcdGridReference {

  /**
   * Always 1 to 60: the constructor and setZoneNumber reject any other value before storing it.
   */
  private int fZoneNumber;
  /**
   * Null means getName builds the name from zone, hemisphere and datum, and writePropertiesSFCT
   * then stores no name.
   */
  private String fCustomName = null;

  /**
   * Creates new UTM grid with the default geodetic datum and the default UTM zone 30.
   */
  public TLcdUTMGrid() {
    this(30);
  }

  /**
   * Creates new UTM grid with grid "zone" between 1 and 60 and the default values
   * of the other fields. Note that zone must be between 1 and 60 for the grid to
   * be defined.
   *
   * @param aZone one of the 60 zones
   */
  public TLcdUTMGrid(int aZone) {
    this(aZone, true);
  }

  /**
   * Creates new UTM grid with grid "zone" between 1 and 60, north or south orientation,
   * and the default values of the other fields. Note that zone must be between 1 and 60 for the grid to
   * be defined.
   *
   * @param aZone            one of the 60 zones
   * @param aNorthernUTMZone indicates whether this UTM zone is North or South oriented
   */
  public TLcdUTMGrid(int aZone, boolean aNorthernUTMZone) {
    // Checked before any state is set, so a bad zone leaves no half-built grid.
    if (aZone < 1 || aZone > 60) {
      throw new IllegalArgumentException("Invalid zone number [" + aZone + "]");
    }
    fZoneNumber = aZone;

    // The super setters skip this class's overrides, so validation and metadata updates do not run
    // for each field; the metadata is computed once at the end.
    super.setGeodeticDatum(new TLcdGeodeticDatum());

    // Must follow the assignment of fZoneNumber, because computeCentralMeridian reads it.
    super.setProjection(new TLcdTransverseMercator(computeCentralMeridian()));
    super.setFalseEasting(500000.0);
    super.setFalseNorthing(aNorthernUTMZone ? 0 : 10000000.0);
    super.setScale(0.9996);
    super.setUnitOfMeasure(1.0);
    super.setRotation(0.0);

    updateIdentifier();
  }

  private void updateIdentifier() {
    //Set the EPSG metadata for a UTM grid on the default datum. Otherwise, remove it.
    if (!isWgs84Datum() || !hasUtmProjection()) {
      setMetadata(null);
    } else {
      int UTM_WGS84_Code;
      // UTM are defined in the EPSG database with code range 32600-32699 (northern hemisphere)
      // and 32700-32799  (southern hemisphere).
      boolean northernHemisphere = (getFalseNorthing() == 0);
      if (northernHemisphere) {
        // For example, zone 31 gives 32631 in the north and 32731 in the south.
        UTM_WGS84_Code = 32600 + fZoneNumber;
      } else {
        UTM_WGS84_Code = 32700 + fZoneNumber;
      }

      GridAxis[] axes = new GridAxis[]{
          new GridAxis("Easting", AxisDirection.EAST),
          new GridAxis("Northing", AxisDirection.NORTH)
      };

      setMetadata(new ReferenceMetadata("EPSG", String.valueOf(UTM_WGS84_Code), axes));
    }
  }

  /**
   * The datum must equal the default datum and also carry its name or "World Geodetic System
   * 1984"; equal parameters under another name get no EPSG metadata.
   */
  private boolean isWgs84Datum() {
    TLcdGeodeticDatum wgs84ToWgs84 = new TLcdGeodeticDatum();
    GeodeticDatum geodeticDatum = getGeodeticDatum();
    return wgs84ToWgs84.equals(geodeticDatum) && (wgs84ToWgs84.getName().equals(geodeticDatum.getName()) ||
                                                  "World Geodetic System 1984".equals(geodeticDatum.getName()));
  }

  private boolean hasUtmProjection() {
    if (!(getProjection() instanceof TLcdTransverseMercator)) {
      return false;
    }

    // The projection counts as UTM only if its central meridian and origin latitude match exactly,
    // with no tolerance.
    double centralMeridian = computeCentralMeridian();
    TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
    return projection.getCentralMeridian() == centralMeridian &&
           projection.getOriginLatitude() == 0;
  }

  private int computeCentralMeridian() {
    // Zones are 6 degrees wide: zone 1 gives -177, zone 30 gives -3, and zone 60 gives 177.
    return (fZoneNumber - 30)*6 - 3;
  }

  /**
   * Sets the projection if it differs from the current one and updates the grid metadata.
   *
   * @param aProjection the new projection.
   */
  @Override
  public void setProjection(ProjectionModel aProjection) {
    // An equal projection returns early, so the metadata is not recomputed or overwritten.
    if(Objects.equals(aProjection, getProjection())){
      return;
    }

    super.setProjection(aProjection);
    updateIdentifier();
  }

  /**
   * Sets the projection without updating the metadata; used by clone().
   */
  private void setProjectionSilently(ProjectionModel aProjection) {
    // Skips updateIdentifier, so a clone keeps the metadata that super.clone gave it.
    super.setProjection(aProjection);
  }

  /**
   * Sets the geodetic datum if it differs from the current one and updates the grid metadata.
   *
   * @param aGeodeticDatum the new geodetic datum.
   */
  @Override
  public void setGeodeticDatum(GeodeticDatum aGeodeticDatum) {
    // An equal datum returns early, so the metadata is left as it is.
    if(Objects.equals(aGeodeticDatum, getGeodeticDatum())){
      return;
    }

    super.setGeodeticDatum(aGeodeticDatum);
    updateIdentifier();
  }

  /**
   * Returns the UTM Grid zoneID number, between 1 and 60 included.
   *
   * @return the zoneID number
   */
  public int getZoneNumber() {
    return fZoneNumber;
  }

  /**
   * Sets the UTM grid zoneID number, between 1 and 60 included.
   *
   * @param aZoneNumber the new grid zoneID number
   */
  public void setZoneNumber(int aZoneNumber) {
    if (aZoneNumber < 1 || aZoneNumber > 60) {
      throw new IllegalArgumentException("Invalid zone number [" + aZoneNumber + "]");
    }

    // The same zone does nothing. fZoneNumber is set before setProjection so that updateIdentifier
    // sees the new zone.
    if (fZoneNumber != aZoneNumber) {
      fZoneNumber = aZoneNumber;
      // The cast fails with ClassCastException if a projection other than Transverse Mercator was
      // set.
      TLcdTransverseMercator centeredProjection = (TLcdTransverseMercator) getProjection().clone();
      // Same formula as computeCentralMeridian.
      centeredProjection.setCentralMeridian((aZoneNumber - 30)*6 - 3);
      setProjection(centeredProjection);
    }
  }

  /**
   * Returns the longitude of the central meridian.
   *
   * @return the longitude of the central meridian.
   */
  public double getCentralMeridian() {
    // Throws ClassCastException if the projection is not Transverse Mercator.
    TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
    return projection.getCentralMeridian();
  }

  /**
   * Returns whether the projection is set on the northern hemisphere.
   *
   * @return true if and only if the false northing is 0
   */
  public boolean isNorthernHemisphere() {
    // Exact comparison; setFalseNorthing accepts only 0.0 and 1.0E7, so this splits the two cases
    // cleanly.
    return getFalseNorthing() == 0.0;
  }

  /**
   * Sets whether the projection applies to the northern hemisphere.
   *
   * @param aNorthernHemisphere true for the northern hemisphere, false for the southern one
   */
  public void setNorthernHemisphere(boolean aNorthernHemisphere) {
    // Goes through the override, so the EPSG code moves between the 326xx and 327xx ranges.
    setFalseNorthing(aNorthernHemisphere ? 0.0 : 10000000.0);
  }

  /**
   * Sets the false easting; only 500000.0 is accepted.
   *
   * @param aFalseEasting the new value.
   */
  @Override
  public void setFalseEasting(double aFalseEasting) {
    // Exact double comparison. This setter, like those for scale, unit and rotation, accepts only
    // the one UTM constant and leaves the metadata unchanged.
    if (aFalseEasting != 500000.0) {
      throw new IllegalArgumentException("False easting " + aFalseEasting + " must be 500000.0");
    }
    super.setFalseEasting(aFalseEasting);
  }

  /**
   * Sets the false northing; only 0.0 and 1.0E7 are accepted.
   *
   * @param aFalseNorthing the new value.
   */
  @Override
  public void setFalseNorthing(double aFalseNorthing) {
    if (aFalseNorthing != 0.0 && aFalseNorthing != 10000000.0) {
      throw new IllegalArgumentException("False northing " + aFalseNorthing + " must be 0.0 or 1.0E7");
    }
    super.setFalseNorthing(aFalseNorthing);
    // The hemisphere chooses the EPSG code range, so the metadata must follow it.
    updateIdentifier();
  }

  /**
   * Sets the scale; only 0.9996 is accepted.
   *
   * @param aScale the new value.
   */
  @Override
  public void setScale(double aScale) {
    if (aScale != 0.9996) {
      throw new IllegalArgumentException("Scale " + aScale + " must be 0.9996");
    }
    super.setScale(aScale);
  }

  /**
   * Sets the unit of measure; only 1.0 is accepted.
   *
   * @param aUOM the new value.
   */
  @Override
  public void setUnitOfMeasure(double aUOM) {
    if (aUOM != 1.0) {
      throw new IllegalArgumentException("Unit of measure " + aUOM + " must be 1.0");
    }
    super.setUnitOfMeasure(aUOM);
  }

  /**
   * Sets the rotation; only 0.0 is accepted.
   *
   * @param aRotation the new value.
   */
  @Override
  public void setRotation(double aRotation) {
    if (aRotation != 0.0) {
      throw new IllegalArgumentException("Rotation " + aRotation + " must be 0.0");
    }
    super.setRotation(aRotation);
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // Every failure, including a missing or out-of-range zone, is rethrown as
    // IllegalArgumentException with the cause attached.
    try {
      aPrefix += "TLcdUTMGrid.";
      // The zoneID key is required; a missing key makes Integer.valueOf fail.
      setZoneNumber(Integer.valueOf(aProperties.getProperty(aPrefix + "zoneID")));

      String northern = aProperties.getProperty(aPrefix + "northernHemisphere");
      // A missing key means northern, which matches the writer storing the key only for the
      // southern hemisphere.
      setNorthernHemisphere(northern == null || Boolean.parseBoolean(northern));

      // Retrieve geodetic datum.
      String prefix = aPrefix + "geodeticDatum.";
      // A datum is stored only when it differs from the default, so a missing factory key means
      // the default datum.
      if (aProperties.getProperty(prefix + "ILcdGeodeticDatumFactory.class") != null) {
        setGeodeticDatum(GeodeticDatumIo.load(prefix, aProperties));
      } else {
        setGeodeticDatum(new TLcdGeodeticDatum());
      }

      // Loaded after zone, hemisphere and datum, whose setters recompute the metadata; the stored
      // metadata then replaces it. Metadata that is empty or unreadable becomes null and clears
      // it.
      ReferenceMetadata metadata = new ReferenceMetadata();
      try {
        metadata.loadProperties(aPrefix, aProperties);
        if (metadata.getAuthorityName() == null &&
            (metadata.getAxes() == null || metadata.getAxes().length == 0)){
           metadata = null;
        }
      } catch (IllegalArgumentException e){
        //no valid metadata stored
        metadata = null;
      }
      setMetadata(metadata);

      // A missing name gives null, which restores the generated name.
      setName(aProperties.getProperty(aPrefix + "name", null));

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Writes the grid definition to a properties object.
   *
   * @param aPrefix     The prefix that must be applied to every saved property.
   * @param aProperties The destination properties object.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      aPrefix += "TLcdUTMGrid.";
      aProperties.put(aPrefix + "zoneID", Integer.toString(getZoneNumber()));

      // Only the southern hemisphere is written; readers treat a missing key as northern.
      if (!isNorthernHemisphere()) {
        aProperties.put(aPrefix + "northernHemisphere", "" + isNorthernHemisphere());
      }

      // Save geodetic datum.
      if (!new TLcdGeodeticDatum().equals(getGeodeticDatum())) {
        String prefix = aPrefix + "geodeticDatum.";
        GeodeticDatumIo.save(getGeodeticDatum(), prefix, aProperties);
      }

      ReferenceMetadata metadata = getMetadata();
      if (metadata != null){
        metadata.writePropertiesSFCT(aPrefix, aProperties);
      }

      // Generated names are not stored, so they follow the zone, hemisphere and datum after a
      // reload.
      if (fCustomName != null){
        aProperties.put(aPrefix + "name", getName());
      }

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot save properties from [" + this + "i] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public void setName(String customName) {
    fCustomName = customName;
  }

  @Override
  public String getName() {
    if(fCustomName != null){
      return fCustomName;
    }
    // For example, "UTM 31N (" followed by the datum name and ")".
    return "UTM " + getZoneNumber() + (isNorthernHemisphere() ? 'N' : 'S') + " (" +
           getGeodeticDatum().getName() + ")";
  }

  @Override
  public String toString() {
    return "TLcdUTMGrid{zone " + fZoneNumber + ", " + (isNorthernHemisphere() ? "north" : "south") + "}";
  }

  /**
   * Clones the grid and the projection of this grid.
   *
   * @return an independent clone of this UTM grid.
   */
  @Override
  public Object clone() {
    // The projection is cloned separately and set without updateIdentifier, so the copied metadata
    // is kept.
    TLcdUTMGrid clone = (TLcdUTMGrid) super.clone();
    clone.setProjectionSilently((ProjectionModel) getProjection().clone());
    return clone;
  }
}
