package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdPolarStereographic;

import java.util.Properties;

/**
 * UPS grid reference, based on the polar stereographic projection ({@link TLcdPolarStereographic}).
 * <p>
 * The supported hemispheres are limited to the north or south pole.
 * For both poles:
 * <pre>
 * easting, northing = 2000000, 2000000 (in meters)
 * scale_factor = 0.994
 * rotation = 0
 *
 * Units are in [m]. The first axis is directed towards the east, the second axis towards the north.
 * </pre>
 * The model reference metadata is EPSG:5041 for the north pole and EPSG:5042 for the south pole.
 * </p>
 */
public class TLcdUPSGrid extends TLcdGridReference {

  /**
   * Constructs a UPS grid that is based on the default geodetic datum and that
   * is situated on the north pole.
   */
  public TLcdUPSGrid() {
    // With no argument the grid is on the north pole, matching the default that loadProperties
    // uses when no pole property is given.
    this(true); // north pole
  }

  /**
   * Constructs a UPS grid that is based on the default geodetic datum and that
   * is situated on the given pole.
   * @param aNorthPole <code>true</code> for a grid on the north pole,
   *                   <code>false</code> for a grid on the south pole.
   */
  public TLcdUPSGrid( boolean aNorthPole ) {
    // Construct grid reference with default settings; pole 0 is the north pole, 1 the south pole
    super.setGeodeticDatum( new TLcdGeodeticDatum() );
    // The super setters are called directly so overridden setters are not run during construction.
    // Each value passed is the only one the matching override accepts anyway.
    super.setProjection( new TLcdPolarStereographic( aNorthPole ? 0 : 1 ) );
    super.setFalseEasting( 2.0e6 );
    super.setFalseNorthing( 2.0e6 );
    super.setScale( 0.994 );
    super.setUnitOfMeasure( 1.0 );
    super.setRotation( 0.0 );
    // Set model reference metadata
    setModelReferenceMetadata ( new TLcdModelReferenceMetadata(
        "EPSG",
        aNorthPole ? "5041" : "5042",
        new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
        })
    );
  }

  /**
   * Checks on which pole this grid is located.
   * @return <code>true</code> when this grid is located on the north pole,
   * <code>false</code> when this grid is located on the south pole.
   *
   * @see TLcdPolarStereographic#getPole()
   */
  public boolean isNorthPole() {
    // This cast throws ClassCastException if the projection was replaced by one that is not a
    // TLcdPolarStereographic.
    TLcdPolarStereographic projection = (TLcdPolarStereographic) getProjection();
    // Any pole value other than 0 is reported as the south pole.
    return projection.getPole() == 0;
  }

  /**
   * Sets whether to use the north or south pole.
   *
   * @param aNorthPole <code>true</code> when this grid has to be located on the north pole,
   * <code>false</code> when this grid has to be located on the south pole.
   * @see TLcdPolarStereographic#setPole
   */
  public void setNorthPole( boolean aNorthPole ) {
    TLcdPolarStereographic projection = (TLcdPolarStereographic) getProjection();
    // The existing projection instance is changed in place rather than replaced.
    projection.setPole(aNorthPole ? 0 : 1);
    // The changed instance is passed back through setProjection, because the in-place change alone
    // goes through no setter of this grid.
    setProjection(projection);
    setModelReferenceMetadata ( new TLcdModelReferenceMetadata(
        "EPSG",
        aNorthPole ? "5041" : "5042",
        new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
        })
    );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a false easting of 2.0e6.
   */
  @Override
  public void setFalseEasting( double aFalseEasting ) {
    // The comparison is exact, with no tolerance. NaN is also rejected, because NaN != 2.0e6 is
    // true.
    if ( aFalseEasting != 2.0e6 ) {
      throw new IllegalArgumentException( "False easting " + aFalseEasting + " must be " + 2.0e6 );
    }
    super.setFalseEasting( aFalseEasting );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a false northing of 2.0e6.
   */
  @Override
  public void setFalseNorthing( double aFalseNorthing ) {
    if ( aFalseNorthing != 2.0e6 ) {
      throw new IllegalArgumentException( "False northing " + aFalseNorthing + " must be " + 2.0e6 );
    }
    super.setFalseNorthing( aFalseNorthing );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a scale of 0.994.
   */
  @Override
  public void setScale( double aScale ) {
    if ( aScale != 0.994 ) {
      throw new IllegalArgumentException( "Scale " + aScale + " must be " + 0.994 );
    }
    super.setScale( aScale );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a unit of measure of 1 meter.
   */
  @Override
  public void setUnitOfMeasure( double aUnitOfMeasure ) {
    if ( aUnitOfMeasure != 1.0 ) {
      throw new IllegalArgumentException( "Unit of measure " + aUnitOfMeasure + " must be "
                                          + 1.0 );
    }
    super.setUnitOfMeasure( aUnitOfMeasure );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports 0 rotation.
   */
  @Override
  public void setRotation( double aRotation ) {
    if ( aRotation != 0.0 ) {
      throw new IllegalArgumentException( "Rotation " + aRotation + " must be " + 0.0 );
    }
    super.setRotation( aRotation );
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdUPSGrid.";
      // Look up the pole that the grid is on
      String north_pole_property_name = prefix + "northPole";
      String north_pole_str = aProperties.getProperty( north_pole_property_name );
      // A missing property means north. Any value other than "true" (case-insensitive) means
      // south, so "yes" selects the south pole.
      setNorthPole( north_pole_str == null || Boolean.parseBoolean( north_pole_str ) );

      // Get the geodetic datum that is associated with this UPS grid.
      // The default grid uses the default geodetic datum for the grid.
      String geodetic_datum_prefix = prefix + "geodeticDatum.";
      String geodetic_datum_factory_property_name = geodetic_datum_prefix + "ILcdGeodeticDatumFactory.class";
      String geodetic_datum_factory_property_value = aProperties.getProperty( geodetic_datum_factory_property_name );
      // The factory class key alone decides which branch runs. When it is absent, the datum is
      // reset to the default even if it was different before loading.
      if ( geodetic_datum_factory_property_value != null ) {
        // Create a geodetic datum using geodetic datum factory.
        ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum( geodetic_datum_prefix, aProperties );
        setGeodeticDatum( geodetic_datum );
      } else {
        // Use the default geodetic datum.
        setGeodeticDatum( new TLcdGeodeticDatum() );
      }
    } catch ( Exception e ) {
      // Every failure, including one from the datum factory, is rethrown as
      // IllegalArgumentException with the original as its cause.
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) throws IllegalArgumentException {
    String property = null;
    try {
      String prefix = aPrefix + "TLcdUPSGrid.";
      // Only the south pole is written. Leaving the key out for north lets loadProperties fall
      // back to north, so saving and loading gives back the same pole.
      if ( !isNorthPole() ) {
        property = prefix + "northPole";
        aPropertiesSFCT.put( property, "" + isNorthPole() );
      }

      // Only write geodetic datum when it is different from the default geodetic datum for the grid.
      ILcdGeodeticDatum default_geodetic_datum = new TLcdGeodeticDatum();
      // The datum keys are written only for a non-default datum. Without them, loadProperties
      // rebuilds the default datum.
      if ( !default_geodetic_datum.equals( getGeodeticDatum() ) ) {
        TLcdGeodeticDatumFactory.writePropertiesSFCT( getGeodeticDatum(), prefix + "geodeticDatum.", aPropertiesSFCT );
      }
    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot save properties from [" + this + "] (" + ex.getMessage() + ")", ex );
    }
  }

  @Override
  public String getName() {
    // A north pole grid is named, for example, "UPS North pole (" + datum name + ")".
    return "UPS " + (isNorthPole() ? "North pole" : "South pole") + " (" + getGeodeticDatum().getName() + ")";
  }
}
