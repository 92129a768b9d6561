package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * <p>A default implementation for the {@link ILcdTopocentricReference ILcdTopocentricReference} interface.
 * Instances of this class can be used as a reference system for topocentric coordinates.
 * You can set the origin point with any ILcdPoint. However if the origin point doesn't have a clear one to one mapping with a point in 3-dimensional space,
 * the result can be unexpected.</p>
 */
public class TLcdTopocentricReference extends ALcdGeoReference implements ILcdTopocentricReference, ILcdXYZWorldReference {

  /**
   * Null when built with the no-argument constructor until loadProperties sets it.
   */
  private ILcdPoint fOrigin;

  /**
   *  Constructs a reference with no origin and a null geodetic datum.
   */
  public TLcdTopocentricReference() {
    // Origin and datum stay null until loadProperties is called.
    this( null, null );
  }

  /**
   * Constructs a reference with the given origin and geodetic datum.
   * @param aGeodeticDatum the geodetic datum of this topocentric reference
   * @param aOrigin the origin of this topocentric reference
   */
  public TLcdTopocentricReference( ILcdGeodeticDatum aGeodeticDatum, ILcdPoint aOrigin ) {
    super( aGeodeticDatum );
    fOrigin = aOrigin;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  @Override
  public int getCoordinateType() {
    // The coordinate type is always 0 for this reference.
    return 0;
  }

  @Override
  public ILcdPoint makeModelPoint() {
    // Model points are Cartesian XYZ points relative to the origin, while the origin itself is
    // loaded as a lon/lat/height point.
    return new TLcdXYZPoint();
  }

  /**
   * Loads the origin information from the given properties object.
   * The origin needs to be under the key {aPrefix}TLcdTopocentricReference.origin.
   * @param aPrefix implementation-independent part of the property. It is generally the fully qualified class name of the implementation class of object e.g.: "com.luciad.reference.TLcdTopocentricReference."
   * @param aProperties the set of properties.
   * @throws IllegalArgumentException if the properties cannot be loaded
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      String prop_prefix = aPrefix + "TLcdTopocentricReference.origin.";
      // A missing lon, lat or height gives a null string, and the Double constructor then throws;
      // that exception is wrapped below as IllegalArgumentException.
      Double origin_lon = new Double( aProperties.getProperty( prop_prefix + "lon" ) );
      Double origin_lat = new Double( aProperties.getProperty( prop_prefix + "lat" ) );
      Double origin_height = new Double( aProperties.getProperty( prop_prefix + "height" ) );

      prop_prefix = aPrefix + "TLcdTopocentricReference.geodeticDatum.";
      // The datum is read under its own sub-prefix and is set before the origin, so a failing
      // datum leaves the old origin in place.
      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum( prop_prefix, aProperties );
      setGeodeticDatum( geodetic_datum );
      fOrigin = new TLcdLonLatHeightPoint( origin_lon.doubleValue(), origin_lat.doubleValue(), origin_height.doubleValue() );

      TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
      try {
        metadata.loadProperties( aPrefix + "TLcdTopocentricReference.", aProperties );
        // Metadata without an authority name is dropped, so the reference carries either complete
        // metadata or none.
        if ( metadata.getAuthorityName() == null ) {
          metadata = null;
        }
      } catch ( IllegalArgumentException ex ) {
        // Loading properties failed, no metadata available for this reference
        metadata = null;
      }
      setModelReferenceMetadata( metadata );
    } catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex );
    }
  }

  private static int hashDouble( double aDouble ) {
    long bits = Double.doubleToLongBits( aDouble );
    // Folds the 64-bit pattern into 32 bits, the same way Double.hashCode does.
    return ( int ) ( bits ^ ( bits >>> 32 ) );
  }

  @Override
  public int hashCode() {
    ILcdPoint origin = getOrigin();
    // XOR of the three origin coordinates with the base hash; it agrees with equals, which
    // compares the same coordinates exactly.
    return super.hashCode()
           ^ hashDouble( origin.getX() )
           ^ hashDouble( origin.getY() )
           ^ hashDouble( origin.getZ() );
  }

  @Override
  public Object clone() {
    TLcdTopocentricReference clone = ( TLcdTopocentricReference ) super.clone();
    // The origin is cloned so a change to the clone's origin does not affect this reference.
    clone.fOrigin = ( ILcdPoint ) fOrigin.clone();
    return clone;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( aObject == this ) {
      return true;
    } else if ( aObject instanceof ILcdTopocentricReference ) {
      ILcdTopocentricReference topocentricReference = ( ILcdTopocentricReference ) aObject;
      ILcdPoint orig = topocentricReference.getOrigin();
      double xo = orig.getX();
      double yo = orig.getY();
      double zo = orig.getZ();
      ILcdPoint origin = getOrigin();
      double x = origin.getX();
      double y = origin.getY();
      double z = origin.getZ();
      return super.equals( aObject ) &&
             xo == x &&
             yo == y &&
             zo == z;
    } else {
      return false;
    }
  }
}
