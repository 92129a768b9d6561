package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.NimaEllipsoidFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdSwissObliqueMercator;

import java.util.Properties;

/**
 * This class defines the Swiss Grid reference,
 * either for the LV03 swiss grid, or LV95, its successor,
 * specifying all parameters needed to define the projection.
 */
public final class TLcdSwissGridReference extends TLcdGridReference implements ILcdModelReference, MeasureAccess {

  /**
   * The projection origin is in decimal degrees and shared by both grids. Only the false origin
   * differs: LV95 is LV03 plus 2000000 east and 1000000 north.
   */
  private static final double originLongitude = 7.439583333333333;
  private static final double originLatitude = 46.95240555555556;
  private static final double projectionScale = 1.0;

  private static final double falseEastingLV03 = 600000.0;
  private static final double falseNorthingLV03 = 200000.0;
  private static final double falseEastingLV95 = 2600000.0;
  private static final double falseNorthingLV95 = 1200000.0;

  private static final double gridScale = 1.000;
  private static final double gridRotation = 0.0;

  /**
   * The datum shift is a translation only: rotations are zero and scale is 1.
   */
  private static final double datumShiftX = 674.374;
  private static final double datumShiftY = 15.056;
  private static final double datumShiftZ = 405.346;

  private static final double datumRotationX = 0.0;
  private static final double datumRotationY = 0.0;
  private static final double datumRotationZ = 0.0;

  private static final double datumScale = 1.000;

  private static final String datumName = "SWISS_DATUM";

  private final String namePrefix = "Swiss Reference";

  public static final String GRID_LV03 = "LV03";
  public static final String GRID_LV95 = "LV95";

  private String gridType = GRID_LV03;

  public TLcdSwissGridReference() {
    this(GRID_LV03);
  }

  public TLcdSwissGridReference(String aGridType) {
    applyGridType(aGridType);
  }

  private void applyGridType(String aGridType) {

    // The datum and projection are rebuilt on every call, so setType and loadProperties replace
    // any datum or projection set earlier.
    Ellipsoid ellipsoid = new NimaEllipsoidFactory().createEllipsoid(2);

    TLcdGeodeticDatum geodeticDatum = new TLcdGeodeticDatum(
        datumShiftX, datumShiftY, datumShiftZ,
        datumRotationX, datumRotationY, datumRotationZ,
        datumScale,
        ellipsoid,
        new TLcdGeodeticDatum(),
        datumName);

    this.setDatum(geodeticDatum);

    setProjection(new TLcdSwissObliqueMercator(originLongitude, originLatitude));

    gridType = aGridType;
    // A null type throws NullPointerException here. loadProperties maps a missing type to LV03
    // before calling.
    if (aGridType.equals(GRID_LV03)) {
      setFalseEasting(falseEastingLV03);
      setFalseNorthing(falseNorthingLV03);
    } else if (aGridType.equals(GRID_LV95)) {
      setFalseEasting(falseEastingLV95);
      setFalseNorthing(falseNorthingLV95);
    } else {
      throw new IllegalArgumentException("Unknown Swiss grid system type [" + aGridType + "].");
    }

    //   Set additional parameters:
    setScale(gridScale);
    setUnitOfMeasure(1.0);
    setRotation(gridRotation);

    // Set the model reference's name
    setName(namePrefix + " " + gridType);
  }

  /**
   * Returns the type of this model reference, which defines whether it's
   * the LV03 or LV95 version of the Swiss grid system.
   *
   * @return the type of this model reference.
   */
  public String getType() {
    return gridType;
  }

  /**
   * Sets the type of this model reference, which defines whether it's
   * the LV03 or LV95 version of the Swiss grid system.
   * <p/>
   * The type must be one of the static members <code>GRID_LV03</code>
   * and <code>GRID_LV95</code>.
   *
   * @param aGridType the model reference's type.
   */
  public void setType(String aGridType) {
    gridType = aGridType;
    applyGridType(gridType);
  }

  /**
   * This method configures this model reference with the properties found in <code>aProperties</code>.
   * When no type is given, the LV03 grid is used.
   *
   * @param aPrefix     the prefix for the property keys which will be used when searching for the properties
   * @param aProperties a <code>Properties</code> containing the property values.
   * @throws IllegalArgumentException if the type is unknown,
   *                                  or the <code>aProperties</code> or the <code>aPrefix</code> is <code>null</code>.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // These are thrown inside the try so that they reach the caller as the documented
    // IllegalArgumentException.
    try {
      if (aPrefix == null) {
        throw new NullPointerException("Prefix is null");
      }
      if (aProperties == null) {
        throw new NullPointerException("Properties is null");
      }

      // For example, prefix "ref." reads key "ref.TLcdSwissGridReference.type".
      String prefix = aPrefix + TLcdSwissGridReference.class.getSimpleName() + ".";

      // Parse the grid type
      String gridType = aProperties.getProperty(prefix + "type");
      if (gridType == null) {
        gridType = GRID_LV03;
      }
      applyGridType(gridType);

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties for " +
          TLcdSwissGridReference.class.getSimpleName() +
          " from [" + aProperties + "] (" + e.getMessage() + ")",
          e);
    }
  }

  /**
   * This method writes the parameter string of this geo reference using SFCT format.
   *
   * @param aPrefix     the prefix for the property keys that will be used when writing all the properties.
   * @param aProperties a <code>Properties</code> where the properties must be stored.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {

    // Only the type is written. loadProperties rebuilds the datum, projection and false origin
    // from it.
    String prefix = aPrefix + TLcdSwissGridReference.class.getSimpleName() + ".";

    // Set our properties
    aProperties.put(prefix + "type", getType());
  }
}
