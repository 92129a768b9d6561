package com.luciad.internal.circle;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.shape.geodesic.GeodeticPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * <p>
 *   Geodetic datum that transposes a geoid datum on top of another ellipsoidal datum.
 * </p>
 */
public class TransposedGeoidDatum extends TLcdGeodeticDatum{
  /**
   * Default-constructed datum, used only as the horizontal reference that every accepted geoid
   * must share.
   */
  private static final TLcdGeodeticDatum wgs84 = new TLcdGeodeticDatum();
  private final GeodeticDatum geoidDatum;
  final String datumName;

  /**
   * Creates a TLcdTransposedGeoidDatum from the given parameters.
   *
   * @param name the name of the geodetic datum
   * @param datum a baseline ellipsoidal custom datum that is transposed
   * @param geoid the geoid datum used to transpose on top of the ellipsoidal datum
   */
  public TransposedGeoidDatum( String name, TLcdGeodeticDatum datum, TLcdGeodeticDatum geoid){
    super(datum);
    // Checked before any field is set or anything is registered, so a rejected geoid leaves no
    // registration behind.
    if( !geoid.hasSameHorizontalReference( wgs84 ) ){
      throw new IllegalArgumentException("This TLcdTransposedGeoidDatum only supports transposing to geoid datums that have WGS84 horizontal reference.");
    }
    geoidDatum = geoid;
    datumName = name;

    //hook it up to the geoid service
    NamedItem namedGeoid = GeoidDatumSupport.adapt( geoid );
    // Runs last, after datumName is assigned, because the adapter reads that name on every getName
    // call.
    GeoidDatumSupport.register( this, new VerticalDatumAdapter(this, namedGeoid));
  }

  @Override
  public double getGeoidUndulation( double lon, double lat ) {
    // The position is taken at zero height on this datum's ellipsoid.
    GeodesicPoint geopoint = new GeodesicPoint( lon, lat );

    // Compute a geocentric point for the longitude-latitude pair.
    Point3D geocentricPoint = new Point3D();
    this.getEllipsoid().toGeocentric( geopoint, geocentricPoint );
    // Transform to the geocentric coordinates of the corresponding geoid.
    Point3D subGeocentric = new Point3D();
    toGeoidFrame(geocentricPoint,subGeocentric);

    // Finally, compute the latitude/longitude/height coordinates on the geoid datum
    GeodeticPoint3D geodeticPoint = new GeodeticPoint3D();
    // Because the point has zero height on this ellipsoid, its height on the geoid datum is minus
    // the undulation: a height of -12.5 gives 12.5.
    geoidDatum.toGeodetic( subGeocentric, geodeticPoint );

    // The geoid undulation is the height of the geoid above the ellipsoid
    // so we have to invert the ellipsoid height to get undulation
    return -geodeticPoint.getZ();
  }

  @Override
  public String toString() {
    return getName();
  }

}
