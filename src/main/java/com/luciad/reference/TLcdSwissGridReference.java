package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdSwissObliqueMercator;

import java.util.Properties;

/**
 Reference to a local Swiss rectangular reference system.
 */
public final class TLcdSwissGridReference extends TLcdGridReference
    implements ILcdModelReference, ILcdGridReference {

  /**
   * Combined with the type to form the name, for example "Swiss Reference LV95".
   */
  private final String systemName = "Swiss Reference";
  private String fType = "LV03";

  public TLcdSwissGridReference() {
    this("LV03");
  }

  /**
   * Creates a Swiss Reference System.
   *
   * @param aType the type, can be "LV03" or "LV95".
   */
  public TLcdSwissGridReference(String aType) {
    // Also used by loadProperties, so a reference can be rebuilt from properties after
    // construction.
    initialize(aType);
  }

  private void initialize(String aType) {
    // 7004 is the code of the Bessel 1841 ellipsoid.
    TLcdJPLEllipsoidFactory jplEllipsoidFactory = new TLcdJPLEllipsoidFactory();
    ILcdEllipsoid bessel1841 = jplEllipsoidFactory.createEllipsoid( 7004 );
    // Datum and projection are the same for both types; only the false origin differs between LV03
    // and LV95.
    setGeodeticDatum( new TLcdGeodeticDatum(674.374, 15.056, 405.346,
                                            0.0, 0.0, 0.0, 1.0,
                                            bessel1841,
                                            new TLcdGeodeticDatum(),
                                            "SWISS_DATUM") );
    // Projection center in degrees.
    setProjection( new TLcdSwissObliqueMercator(
        7 + 26. / 60 + 22.5 / 3600.,
        46 + 57. / 60 + 8.66 / 3600.));

    // The type is stored before it is checked, and an unknown type throws only after datum and
    // projection are already set.
    fType = aType;
    if (aType.equals("LV03")) {
      // Grid for Switzerland - "Swiss Coordinates"
      setFalseEasting(600000.0);
      setFalseNorthing(200000.0);
    } else if (aType.equals("LV95")) {
      // LV95 shifts the LV03 false origin by 2000000 east and 1000000 north, so LV95 coordinates
      // have one more digit.
      setFalseEasting(2600000);
      setFalseNorthing(1200000);
    } else {
      throw new IllegalArgumentException("Unknown Swiss grid system type [" + aType + "].");
    }
    // Scale, unit and rotation are identical for both types.
    setScale(1.000000);
    setUnitOfMeasure(1.0);
    setRotation(0.0);
    setName(systemName + " " + fType);
  }

  /**
   * Loads the Swiss reference system type from the given properties.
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
      // These exceptions are caught below and rethrown as IllegalArgumentException, which is the
      // only exception callers see.
      if ( aPrefix == null ) {
        throw new NullPointerException("Prefix is null");
      }
      if ( aProperties == null ) {
        throw new NullPointerException("Properties is null");
      }

      String new_prefix = aPrefix + "TLcdSwissGridReference.";

      // Get the Swiss reference system type from aProperties.
      String the_type_as_string = aProperties.getProperty(new_prefix + "type");
      if ( the_type_as_string == null ) {
        // A missing type property falls back to LV03, matching the no-argument constructor.
        the_type_as_string = "LV03";
      }

      initialize(the_type_as_string);

    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties for TLcdLambertFrenchGridReference from [" + aProperties + "] (" + ex.getMessage() + ")",
                                         ex);
    }
  }

}
