package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.h;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.projection.c;
import com.luciad.reference.TLcdUTMGrid;

import java.util.Properties;

/**
 * A {@link com.luciad.model.ILcdModelReference model reference} which represents UTM projections.
 */
public class TLcyUTMGridReference extends TLcyGridReference {

  /**
   * Zero means no zone is set yet, so the first setZoneNumber call always updates the projection.
   */
  private int zoneNumber = 0;

  /**
   * Creates an empty instance.
   */
  public TLcyUTMGridReference() {
    setNorthernHemisphere( true );
  }

  /**
   * Creates an instance with the given zone number and hemisphere setting.
   *
   * @param aZoneNumber         the zone number.
   * @param aNorthernHemisphere northern hemisphere (opposed to southern hemisphere).
   */
  public TLcyUTMGridReference( int aZoneNumber, boolean aNorthernHemisphere ) {
    zoneNumber = aZoneNumber;
    setNorthernHemisphere( aNorthernHemisphere );
  }

  /**
   * Copy constructor. Creates an instance with the same properties as the given instance.
   *
   * @param aUTMGridReference the reference to copy.
   */
  public TLcyUTMGridReference( TLcyUTMGridReference aUTMGridReference ) {
    super( aUTMGridReference );
    zoneNumber = aUTMGridReference.zoneNumber;
    setNorthernHemisphere( aUTMGridReference.isNorthernHemisphere() );
  }

  /**
   * Constructs a UTM grid reference with the given settings.
   *
   * @param aGeodeticDatum      the geodetic datum.
   * @param aProjection         the TLcdTransverseMercator projection.
   * @param aEastingShift       the easting shift.
   * @param aNorthingShift      the northing shift
   * @param aAzimuth            the azimuth.
   * @param aLatInMicrodegs     a conversion factor
   * @param aLonInMicrodegs     a conversion factor
   * @param aZoneNumber         UTM zone number
   * @param aNorthernHemisphere <code>true</code> -> northern, <code>false</code> -> southern
   */
  public TLcyUTMGridReference( h aGeodeticDatum, c aProjection, double aEastingShift,
                            double aNorthingShift, double aAzimuth, double aLatInMicrodegs,
                            double aLonInMicrodegs, int aZoneNumber, boolean aNorthernHemisphere ) {
    super( aGeodeticDatum, aProjection, aEastingShift, aNorthingShift, aAzimuth, aLatInMicrodegs, aLonInMicrodegs );
    zoneNumber = aZoneNumber;
    setNorthernHemisphere( aNorthernHemisphere );
  }

  /**
   * Constructs a UTM grid reference from a <code>TLcdUTMGrid</code> model reference.
   *
   * @param aUTMGridReference Grid
   * @param aDisplayName      Display name
   * @param aEditable         <code>true</code> if this utm reference is editable, <code>false</code> if not.
   */
  public TLcyUTMGridReference( TLcdUTMGrid aUTMGridReference, String aDisplayName, boolean aEditable ) {
    super( aUTMGridReference, aDisplayName, aEditable );
    zoneNumber = aUTMGridReference.getZone();
    setNorthernHemisphere( aUTMGridReference.fmG() );
  }

  /**
   * Sets the zone number.
   *
   * @param aZoneID The new zone number, from 1 to 60.
   */
  public void setZoneNumber( int aZoneID ) {
    // Only zones 1 to 60 are accepted, and any other value throws before any state changes.
    if ( aZoneID < 1 || aZoneID > 60 ) {
      throw new IllegalArgumentException( "Invalid zone number [" + aZoneID + "]" );
    }
    if ( zoneNumber != aZoneID ) {

      zoneNumber = aZoneID;
      TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
      // Central meridian in degrees: zone 31 gives (31-30)*6-3 = 3, and zone 1 gives -177.
      projection.oL( ( zoneNumber - 30 ) * 6 - 3 );
      // The changed projection is set again so the grid picks up the new meridian.
      d( projection );
    }
  }

  /**
   * Sets the hemisphere indicator (north or south).
   *
   * @param aNorthernHemisphere <code>true</code> if the CRS must be based in the northern hemisphere,
   *                            <code>false</code> otherwise.
   */
  public void setNorthernHemisphere( boolean aNorthernHemisphere ) {
    // The hemisphere is held only as the northing shift: 0 for north and 10,000,000 for south, so
    // it is lost if the shift is changed elsewhere.
    po( aNorthernHemisphere ? 0.0 : 10000000.0 );
  }

  /**
   * Indicates whether or not the CRS is based in the northern hemisphere.
   *
   * @return <code>true</code> if the CRS is based in the northern hemisphere, <code>false</code> otherwise.
   */
  public boolean isNorthernHemisphere() {
    return emg() == 0.0;
  }

  /**
   * Returns the zone number of the UTM Grid.
   *
   * @return the zone number of the UTM Grid.
   */
  public int getZoneNumber() {
    return zoneNumber;
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    super.loadProperties( aPrefix, aProperties );

    String className = getClass().getName();
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";

    // A missing "zoneID" makes parseInt throw, and an out-of-range value is rejected by
    // setZoneNumber.
    setZoneNumber( Integer.parseInt( aProperties.getProperty( suffix + "zoneID" ) ) );
    String northernHemisphere = aProperties.getProperty( suffix + "northernHemisphere", null );
    // A missing hemisphere key defaults to north.
    setNorthernHemisphere( northernHemisphere == null || Boolean.parseBoolean( northernHemisphere ) );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    super.writePropertiesSFCT( aPrefix, aProperties );

    String className = getClass().getName();
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";
    aProperties.put( suffix + "zoneID", Integer.toString( getZoneNumber() ) );
    aProperties.put( suffix + "northernHemisphere", isNorthernHemisphere() ? "true" : "false" );
  }

}
