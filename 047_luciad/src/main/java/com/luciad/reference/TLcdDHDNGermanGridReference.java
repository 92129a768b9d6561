package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Properties;

/**
 * Defines the German DHDN grid.
 * The default zone is set to zone 3.
 * <p/>
 * If a zone is set, the projection parameters of this grid are configured accordingly.
 * New zones can be set after constructing a TLcdDHDNGermanGridReference
 * with the {@link TLcdDHDNGermanGridReference#setZone(int)} method.
 * <p/>
 * Note that the zone is taken into account when saving or loading properties.
 */
public final class TLcdDHDNGermanGridReference
    extends TLcdGridReference
    implements ILcdExtendedModelReference, ProjectedModelReference {

  private int fZone;

  /**
   * Creates a new GermanGridReference for zone 3.
   */
  public TLcdDHDNGermanGridReference() {
    this( 3 );
  }

  /**
   * Creates a new GermanGridReference for the specified zone.
   * @param aZone the zone in German DHDN Grid.
   */
  public TLcdDHDNGermanGridReference( int aZone ) {
    super();

    // The datum and projection must be in place before applyZone, which casts getProjection to
    // TLcdTransverseMercator.
    setDatum( new TLcdJPLGeodeticDatumFactory().getDatum( 1309 ) );
    setProjection( new TLcdTransverseMercator() );
    applyZone( aZone );
  }

  private void applyZone( int aZone ) {
    // fZone is stored before validation, so an illegal zone leaves fZone changed while the
    // projection keeps the previous zone's settings.
    fZone = aZone;
    double cm;
    double falseEasting;
    double unitOfMeasure;
    ReferenceMetadata definition;

    switch ( aZone ) {
    case 1:
      // Each zone's central meridian is 3 degrees times the zone number, and its false easting is
      // zone times 1,000,000 plus 500,000; zone 3 gives 9.0 and 3500000.0.
      cm = 3.0;
      falseEasting = 1500000.0;
      unitOfMeasure = 1.0;
      definition = new ReferenceMetadata( "EPSG", "31461", new Axis[] { new Axis( "Easting", AxisDirection.EAST ), new Axis( "Northing", AxisDirection.NORTH ) } );
      break;
    case 2:
      cm = 6.0;
      falseEasting = 2500000.0;
      unitOfMeasure = 1.0;
      definition = new ReferenceMetadata( "EPSG", "31462", new Axis[] { new Axis( "Easting", AxisDirection.EAST ), new Axis( "Northing", AxisDirection.NORTH ) } );
      break;
    case 3:
      cm = 9.0;
      falseEasting = 3500000.0;
      unitOfMeasure = 1.0;
      definition = new ReferenceMetadata( "EPSG", "31463", new Axis[] { new Axis( "Easting", AxisDirection.EAST ), new Axis( "Northing", AxisDirection.NORTH ) } );
      break;
    case 4:
      cm = 12.0;
      falseEasting = 4500000.0;
      unitOfMeasure = 1.0;
      definition = new ReferenceMetadata( "EPSG", "31464", new Axis[] { new Axis( "Easting", AxisDirection.EAST ), new Axis( "Northing", AxisDirection.NORTH ) } );
      break;
    case 5:
      cm = 15.0;
      falseEasting = 5500000.0;
      unitOfMeasure = 1.0;
      definition = new ReferenceMetadata( "EPSG", "31465", new Axis[] { new Axis( "Easting", AxisDirection.EAST ), new Axis( "Northing", AxisDirection.NORTH ) } );
      break;
    default:
      // Only zones 1 to 5 are accepted; the constructor also throws for others.
      throw new IllegalArgumentException( "Not a legal zone for Germany [" + aZone + "]." );
    }

    ( (TLcdTransverseMercator) getProjection() ).setCentralMeridian( cm );
    setFalseEasting( falseEasting );
    setFalseNorthing( 0 );
    setScale( 1.0 );
    setUnitOfMeasure( unitOfMeasure );
    setRotation( 0 );
    setName( "German DHDN, Zone " + aZone );
    // The name and definition are overwritten on every zone change, so values set with setName or
    // setDefinition do not survive it.
    setDefinition( definition );
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      if ( aPrefix == null ) {
        throw new NullPointerException( "Prefix is null" );
      }
      if ( aProperties == null ) {
        throw new NullPointerException( "Properties is null" );
      }
      // try to set the zone
      aPrefix = aPrefix + TLcdDHDNGermanGridReference.class.getSimpleName() + '.';
      String zoneProperty = aProperties.getProperty( aPrefix + "zone" );
      // If there is no zone key, the current zone is kept rather than reset to 3.
      if ( zoneProperty != null ) {
        applyZone( Integer.parseInt( zoneProperty.trim() ) );
      }
    }
    catch ( Exception e ) {
      // Null arguments, a non-numeric zone and an illegal zone all surface as
      // IllegalArgumentException with the cause attached.
      throw new IllegalArgumentException( "Cannot load Properties for " + TLcdDHDNGermanGridReference.class.getSimpleName() + " from [" + aProperties + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    aPrefix = aPrefix + TLcdDHDNGermanGridReference.class.getSimpleName() + '.';
    // Only the zone is written; on load, applyZone rebuilds every projection parameter from it.
    aProperties.put( aPrefix + "zone", Integer.toString( getZone() ) );
  }

  /**
   * Sets the GermanDHDN zone.
   */
  public void setZone( int aZone ) {
    applyZone( aZone );
  }

  /**
   * Returns the GermanDHDN zone.
   */
  public int getZone() {
    return fZone;
  }

  /**
   * Returns a String representation of this reference.
   * @return the name of this reference.
   */
  @Override
  public String toString() {
    return getName();
  }

}
