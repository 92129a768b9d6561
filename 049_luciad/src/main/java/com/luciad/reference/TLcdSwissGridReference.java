package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdSwissObliqueMercator;

import java.util.Properties;

/**
 * This class represents the reference system of Switzerland.
 */
public final class TLcdSwissGridReference extends TLcdGridReference implements ILcdModelReference, ILcdGridReference {

  // Swiss coordinate system has a single origin.
  private static final double ORIGIN_LON = 7.439583333333333;
  private static final double ORIGIN_LAT = 46.95240555555556;

  private static final double SCALE = 1.0;

  // False easting and northing.
  private static final double LV03_FALSE_EASTING = 600000.0;
  private static final double LV03_FALSE_NORTHING = 200000.0;
  /**
   * LV95 adds 2,000,000 to the LV03 easting and 1,000,000 to the northing.
   */
  private static final double LV95_FALSE_EASTING = 2600000.0;
  private static final double LV95_FALSE_NORTHING = 1200000.0;

  // 1 unit == 1 meter.
  private static final double UNIT_OF_MEASURE = 1.0;

  // 0 degree rotation.
  private static final double ROTATION = 0;

  // Swiss datum parameters.
  private static final double DATUM_DX = 674.374;
  private static final double DATUM_DY = 15.056;
  private static final double DATUM_DZ = 405.346;
  private static final double DATUM_ROTATION_X = 0;
  private static final double DATUM_ROTATION_Y = 0;
  private static final double DATUM_ROTATION_Z = 0;
  private static final double DATUM_SCALE = 1;
  private static final String DATUM_NAME = "SWISS_DATUM";

  private final String NAME = "Swiss Reference";

  public static final String sTYPE_LV03 = "LV03";
  public static final String sTYPE_LV95 = "LV95";

  /**
   * Replaced by configure, which every constructor calls.
   */
  private String fType = sTYPE_LV03;

  /**
   * Creates a Swiss grid reference (CH1903 / LV03).
   */
  public TLcdSwissGridReference() {
    this(sTYPE_LV03);
  }

  /**
   * Creates a Swiss grid reference.
   * @param aType "LV03" or "LV95".
   */
  public TLcdSwissGridReference(String aType) {
    configure(aType);
  }
  
  private void configure(String aType) {

    TLcdJPLEllipsoidFactory jplEllipsoidFactory = new TLcdJPLEllipsoidFactory();
    // The Swiss coordinate system utilizes the Bessel 1841 ellipsoid.
    ILcdEllipsoid bessel1841 = jplEllipsoidFactory.createEllipsoid(7004);
    // Configure the swiss datum.
    setGeodeticDatum(new TLcdGeodeticDatum(
        DATUM_DX,
        DATUM_DY,
        DATUM_DZ,
        DATUM_ROTATION_X,
        DATUM_ROTATION_Y,
        DATUM_ROTATION_Z,
        DATUM_SCALE,
        bessel1841, 
        new TLcdGeodeticDatum(), 
        DATUM_NAME
    ));
    
    // Both sub-systems share the same datum, projection origin and ellipsoid; only false easting
    // and northing differ.
    setProjection(new TLcdSwissObliqueMercator(ORIGIN_LON, ORIGIN_LAT));

    // False easting and northing depend on the Swiss sub-system in use.
    fType = aType;
    if (aType.equals(sTYPE_LV03)) {
      setFalseEasting(LV03_FALSE_EASTING);
      setFalseNorthing(LV03_FALSE_NORTHING);
    } else if (aType.equals(sTYPE_LV95)) {
      setFalseEasting(LV95_FALSE_EASTING);
      setFalseNorthing(LV95_FALSE_NORTHING);
    } else {
      // A null type throws NullPointerException at the equals call above instead of reaching this
      // line.
      throw new IllegalArgumentException("Unknown Swiss grid system type [" + aType + "].");
    }
    
    setScale(SCALE);
    setUnitOfMeasure(UNIT_OF_MEASURE);
    setRotation(ROTATION);
    
    setName(NAME + " " + fType);
  }
  
  public String getType() {
    return fType;
  }
  
  /**
   * Sets the type of the Swiss grid reference to define "LV03" or "LV95".
   * This also resets the false easting and northing properties.
   * @param aType "LV03" or "LV95".
   */
  public void setType(String aType) {
    fType = aType;
    configure(aType);
  }

  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      // Null inputs are rejected early and, like other failures, rewrapped as
      // IllegalArgumentException.
      if (aPrefix == null) throw new NullPointerException("Prefix is null");
      if (aProperties == null) throw new NullPointerException("Properties is null");

      // Build the prefix.
      String new_prefix = aPrefix + getClass().getSimpleName() + ".";

      // Read the Swiss Grid Reference type if defined.
      String the_type_as_string = aProperties.getProperty(new_prefix + "type");
      // Without a type property the default LV03 is used.
      if (the_type_as_string == null) {
        the_type_as_string = sTYPE_LV03;
      }
      configure(the_type_as_string);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties for TLcdSwissGridReference from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    // Must use the same key that loadProperties reads.
    String new_prefix = aPrefix + getClass().getSimpleName() + ".";

    // The Swiss Grid Reference type.
    String property = new_prefix + "type";
    aPropertiesSFCT.put(property, getType());
  }
}
