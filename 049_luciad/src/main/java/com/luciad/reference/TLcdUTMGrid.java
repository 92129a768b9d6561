package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Properties;

/**
 * UTM reference frame grid.
 *
 * <p>
 *   This implementation uses the transverse mercator projection ({@link com.luciad.projection.TLcdTransverseMercator}).
 * </p>
 * <pre>
 * easting = 500000 (in meters)
 * northing = 0 on the northern hemisphere, 10 000 000 on the southern hemisphere (in meters)
 * central_meridian = 6 * zNo - 183 (central meridian depends on zone number zNo)
 * scale_factor = 0.9996
 *
 * Units are [m].
 * First axis is directed towards the east, second axis towards the north.
 * </pre>
 * The model reference metadata is EPSG:326zz on the northern and EPSG:327zz on the southern
 * hemisphere, with zz the zone number.
 */
public class TLcdUTMGrid extends TLcdGridReference {

  /**
   * The zone is stored here as well as in the projection's central meridian. setZoneID changes
   * both together.
   */
  private int zoneID;
  /**
   * A null value means getName generates a name from the zone, hemisphere and datum.
   */
  private String fName = null;

  /**
   * Constructs a UTM grid that is based on the default geodetic datum and that
   * is situated within the default UTM zone, on the northern hemisphere.
   */
  public TLcdUTMGrid() {
    // Zone 30 is used when no zone is given.
    this( 30 );
  }

  /**
   * Constructs a UTM grid that is based on the default geodetic datum and that
   * is situated within the given UTM zone, on the northern hemisphere.
   * @param aZoneID The UTM zone
   * @throws IllegalArgumentException if the given UTM zone id is not within <code>1..60</code>.
   */
  public TLcdUTMGrid( int aZoneID ) {
    this( aZoneID, true );
  }

  /**
   * Constructs a UTM grid that is based on the default geodetic datum and that
   * is situated within the given UTM zone ID.
   * @param aZoneID   the UTM zone.
   * @param aNorthernHemisphere a flag to indicate whether this grid should be situated
   *                            on the northern (<code>true</code>) or the southern hemisphere.
   * @throws IllegalArgumentException if the given UTM zone id is not within <code>1..60</code>.
   */
  public TLcdUTMGrid( int aZoneID, boolean aNorthernHemisphere ) {
    // The zone is checked before any state is set, so an invalid zone leaves no partly built grid.
    if ( aZoneID < 1 || aZoneID > 60 ) {
      throw new IllegalArgumentException( "Invalid zone number [" + aZoneID + "]" );
    }
    // Construct grid reference with default settings
    this.zoneID = aZoneID;
    super.setGeodeticDatum( new TLcdGeodeticDatum() );
    // (zone - 30) * 6 - 3 equals 6 * zone - 183. Zone 1 gives -177, zone 30 gives -3, zone 31
    // gives 3 and zone 60 gives 177 degrees.
    super.setProjection( new TLcdTransverseMercator( (aZoneID - 30) * 6 - 3 ) );
    super.setFalseEasting( 500000.0 );
    // The false northing also stores the hemisphere; isNorthernHemisphere reads it back from here.
    super.setFalseNorthing( aNorthernHemisphere ? 0.0 : 10.0e6 );
    super.setScale( 0.9996 );
    super.setUnitOfMeasure( 1.0 );
    super.setRotation( 0.0 );
    // Set model reference metadata
    int code;
    if ( aNorthernHemisphere ) {
      // For example, zone 31 gives 32631 in the north and 32731 in the south.
      code = 32600 + aZoneID;
    } else {
      code = 32700 + aZoneID;
    }
    TLcdAxisInformation[] axes = new TLcdAxisInformation[]{
        new TLcdAxisInformation( "Easting", TLcdAxisInformation.Orientation.EAST ),
        new TLcdAxisInformation( "Northing", TLcdAxisInformation.Orientation.NORTH )
    };
    setModelReferenceMetadata( new TLcdModelReferenceMetadata( "EPSG", String.valueOf( code ), axes ) );
  }

  /**
   * Determines the UTM zone.
   * @return The UTM zone.
   */
  public int getZoneID() {
    return zoneID;
  }

  /**
   * Sets the UTM zone.
   * @param aZoneID the UTM zone.
   * @throws IllegalArgumentException if the given UTM zone id is not within <code>1..60</code>.
   */
  public void setZoneID( int aZoneID ) {
    if ( aZoneID < 1 || aZoneID > 60 ) {
      throw new IllegalArgumentException( "Invalid zone number [" + aZoneID + "]" );
    }
    // Nothing changes when the zone is already set. The constructor assigns zoneID directly, so
    // this check holds from construction on.
    if ( zoneID != aZoneID ) {
      zoneID = aZoneID;
      // This cast throws ClassCastException if the projection was replaced by one that is not a
      // TLcdTransverseMercator.
      TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
      projection.setCentralMeridian( (aZoneID - 30) * 6 - 3 );
      super.setProjection( projection );
    }
  }

  /**
   * Determines the central meridian for this grid (longitude of projection center).
   *
   * @return The central meridian for this grid, in degrees.
   * @see com.luciad.projection.TLcdTransverseMercator#getCentralMeridian()
   */
  public double getCentralMeridian() {
    TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
    return projection.getCentralMeridian();
  }

  /**
   * Determines whether this UTM grid is situated on the north
   * hemisphere or not.
   * @return <code>true</code> when this grid is situated on the north hemisphere.
   * <code>false</code> when this grid is situated on the south hemisphere.
   */
  public boolean isNorthernHemisphere() {
    // setFalseNorthing accepts only 0.0 and 1.0e7, so exactly 0.0 means north and every other
    // accepted value means south.
    return getFalseNorthing() == 0.0;
  }

  /**
   * Sets if this UTM grid is situated on the north hemisphere or not.
   * @param aNorthernHemisphere <code>true</code> when this grid is situated on the north hemisphere.
   * <code>false</code> when this grid is situated on the south hemisphere.
   */
  public void setNorthernHemisphere( boolean aNorthernHemisphere ) {
    setFalseNorthing( aNorthernHemisphere ? 0.0 : 10.0e6 );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a false easting of 500000.0.
   */
  @Override
  public void setFalseEasting( double aFalseEasting ) {
    if ( aFalseEasting != 500000.0 ) {
      throw new IllegalArgumentException( "False easting " + aFalseEasting + " must be " + 500000.0 );
    }
    super.setFalseEasting( aFalseEasting );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a false northing of 0.0 or 1E7.
   */
  @Override
  public void setFalseNorthing( double aFalseNorthing ) {
    // Only these two values are accepted, because the false northing is what records the
    // hemisphere.
    if ( aFalseNorthing != 0.0 && aFalseNorthing != 10.0e6 ) {
      throw new IllegalArgumentException( "False northing " + aFalseNorthing + " must be "
                                          + 0.0 + " or " + 10.0e6 );
    }
    super.setFalseNorthing( aFalseNorthing );
  }

  /**
   * {@inheritDoc}
   * This grid reference only supports a scale of 0.9996.
   */
  @Override
  public void setScale( double aScale ) {
    if ( aScale != 0.9996 ) {
      throw new IllegalArgumentException( "Scale " + aScale + " must be " + 0.9996 );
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
      String prefix = aPrefix + "TLcdUTMGrid.";

      // Look up the UTM zone
      Integer zoneID = new Integer( aProperties.getProperty( prefix + "zoneID" ) );
      // The zone property is required. A missing or non-numeric value makes the Integer
      // construction above throw NumberFormatException, which the catch below rethrows as
      // IllegalArgumentException.
      setZoneID( zoneID );

      // Look up the hemisphere that the UTM grid is on
      String northern_hemisphere_property_name = prefix + "northernHemisphere";
      String northern_hemisphere_str = aProperties.getProperty( northern_hemisphere_property_name );
      // A missing property means north. Any value other than "true" (case-insensitive) means
      // south.
      setNorthernHemisphere( northern_hemisphere_str == null || Boolean.parseBoolean( northern_hemisphere_str ) );

      // Get the geodetic datum that is associated with this UTM grid.
      // The default grid uses the default geodetic datum for the grid.
      String geodetic_datum_prefix = prefix + "geodeticDatum.";
      String geodetic_datum_factory_property_name = geodetic_datum_prefix + "ILcdGeodeticDatumFactory.class";
      String geodetic_datum_factory_property_value = aProperties.getProperty( geodetic_datum_factory_property_name );
      if ( geodetic_datum_factory_property_value != null ) {
        // Create a geodetic datum using geodetic datum factory.
        ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum( geodetic_datum_prefix, aProperties );
        setGeodeticDatum( geodetic_datum );
      } else {
        // Use the default geodetic datum.
        setGeodeticDatum( new TLcdGeodeticDatum() );
      }

      // The name
      String property_name = prefix + "name";
      String name_value = aProperties.getProperty( property_name, null );
      // When the key is absent this sets the name to null, so the grid goes back to a generated
      // name.
      setName( name_value );
    } catch ( Exception e ) {
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdUTMGrid.";
      String property = prefix + "zoneID";
      // The zone is always written, since loadProperties has no default for it.
      aPropertiesSFCT.put( property, Integer.toString( getZoneID() ) );
      // Only the south hemisphere is written; a missing key is read back as north.
      if ( !isNorthernHemisphere() ) {
        property = prefix + "northernHemisphere";
        aPropertiesSFCT.put( property, "" + isNorthernHemisphere() );
      }

      // Only write geodetic datum when it is different from the default geodetic datum for the grid.
      ILcdGeodeticDatum default_geodetic_datum = new TLcdGeodeticDatum();
      if ( !default_geodetic_datum.equals( getGeodeticDatum() ) ) {
        TLcdGeodeticDatumFactory.writePropertiesSFCT( getGeodeticDatum(), prefix + "geodeticDatum.", aPropertiesSFCT );
      }

      // Only write name if it is non-null
      if ( fName != null ) {
        property = prefix + "name";
        aPropertiesSFCT.put( property, getName() );
      }

    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot save properties from [" + this + "i] (" + ex.getMessage() + ")", ex );
    }
  }

  @Override
  public void setName( String aName ) {
    // Null is accepted and brings back the generated name.
    fName = aName;
  }

  /**
   * If a name is not set (using {@link #setName(String) setName}),
   * then generate a name for this UTM grid.
   * @return the name of the UTM grid.
   */
  @Override
  public String getName() {
    if ( fName != null ) {
      return fName;
    } else {
      // Zone 31 on the northern hemisphere gives, for example, "UTM 31N (" + datum name + ")".
      return "UTM " + getZoneID() + (isNorthernHemisphere() ? 'N' : 'S') +
             " (" + getGeodeticDatum().getName() + ")";
    }
  }

  @Override
  public String toString() {
    // This always shows the zone and hemisphere and ignores any name set with setName.
    return "TLcdUTMGrid{" +
           "zone " + zoneID +
           ", " + (isNorthernHemisphere() ? "north" : "south") +
           '}';
  }
}
