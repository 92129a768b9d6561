package com.luciad.format.raster.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Raster referencer that, for geodetic model references, computes a grid reference with an
 * orthographic projection around the center of the given tie points, and delegates to another
 * referencer with the tie points converted to that grid reference.
 */
public class TLcdOrthographicRasterReferencer implements ILcdRasterReferencer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdOrthographicRasterReferencer.class );

  private ILcdRasterReferencer delegate;

  /**
   * Creates an orthographic referencer which delegates computation of the raster reference to
   * the given referencer.
   *
   * @param aRasterReferencer the delegate
   */
  public TLcdOrthographicRasterReferencer( ILcdRasterReferencer aRasterReferencer ) {
    delegate = aRasterReferencer;
  }

  @Override
  public ILcdRasterReference createRasterReference( int aImageWidth,
                                                    int aImageHeight,
                                                    ILcdPoint[] aImageTiePoints,
                                                    ILcdModelReference aModelReference,
                                                    ILcdPoint[] aModelTiePoints,
                                                    ILcdPoint[] aMappedModelTiePointsSFCT ) {

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdOrthographicRasterReferencer.createRasterReference" );
    }

    // Only geodetic references are reprojected; any other reference and its tie points go
    // unchanged to the delegate.
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aModelReference;
      // The projection centre is the mean of the tie points, so it lies near them, where
      // orthographic distortion is smallest.
      TLcdGridReference orthographic_reference = createOrthographicReference( geodetic_reference.getGeodeticDatum(), aModelTiePoints );
      aModelReference = orthographic_reference;
      // The caller's array is not modified; a new array of grid points replaces the local
      // parameter.
      aModelTiePoints = toGridPoints( orthographic_reference, aModelTiePoints );
    }
    return delegate.createRasterReference( aImageWidth, aImageHeight, aImageTiePoints, aModelReference, aModelTiePoints, aMappedModelTiePointsSFCT );
  }

  /**
   * Creates an orthographic grid reference that projects around the center of the given tie points.
   */
  private TLcdGridReference createOrthographicReference( ILcdGeodeticDatum aGeodeticDatum,
                                                         ILcdPoint[] aModelTiePointsSFCT ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "TLcdOrthographicRasterReferencer.createOrthographicReference" );
    }

    ILcdPoint central_point = computeCenter( aModelTiePointsSFCT );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "  => center = (" + central_point.getX() + ", " + central_point.getY() + ")" );
    }
    TLcdGridReference grid_reference = new TLcdGridReference( aGeodeticDatum, new TLcdOrthographic( central_point ) );
    return grid_reference;
  }

  /**
   * Returns the central point of the given tie points.
   *
   * @param aModelTiePoints   the tie points
   *
   * @return central point of tie points
   */
  private ILcdPoint computeCenter( ILcdPoint[] aModelTiePoints ) {
    double x = 0.0;
    double y = 0.0;
    double z = 0.0;
    int n = aModelTiePoints.length;
    if ( n == 0 ) {
      throw new IllegalArgumentException( "Missing tie points" );
    }
    for ( int index = 0; index < n; index++ ) {
      ILcdPoint point = aModelTiePoints[index];
      x += point.getX();
      y += point.getY();
      z += point.getZ();
    }
    // A plain arithmetic mean of longitudes, for example -179 and 179 averaging to 0, so tie
    // points spanning the antimeridian get a centre on the far side of the globe.
    x /= n;
    y /= n;
    z /= n;
    // Cloning the first point keeps the point type of the inputs while its coordinates are
    // replaced by the mean.
    ILcd3DEditablePoint point = aModelTiePoints[0].cloneAs3DEditablePoint();
    point.move3D( x, y, z );
    return point;
  }

  /**
   * Converts geographic points to grid coordinates using the given grid reference.
   */
  private ILcdPoint[] toGridPoints( ILcdGridReference aGridReference, ILcdPoint[] aGeodeticPoints ) {
    ILcdPoint[] grid_points = new ILcdPoint[aGeodeticPoints.length];
    ILcdGeodeticDatum geodetic_datum = aGridReference.getGeodeticDatum();
    ILcdProjection projection = aGridReference.getProjection();
    ILcdEllipsoid ellipsoid = geodetic_datum.getEllipsoid();
    int point_count = aGeodeticPoints.length;
    for ( int index = 0; index < point_count; index++ ) {
      try {
        ILcdPoint lonlat_point = aGeodeticPoints[index];
        TLcdXYPoint xy_point = new TLcdXYPoint();
        projection.lonlatheight2worldOnEllipsoidSFCT( lonlat_point, ellipsoid, xy_point );
        grid_points[index] = xy_point;
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Tie point #" + index + ": geodetic (" + lonlat_point.getX() + ", " + lonlat_point.getY() + ") => grid (" + xy_point.getX() + ", " + xy_point.getY() + ")" );
        }
      }
      catch ( TLcdOutOfBoundsException ex ) {
        // A point the projection cannot map, such as one on the far hemisphere from the centre,
        // makes the whole call fail so that a composite can try another referencer.
        throw new IllegalArgumentException( "Can't transform points for computing image bounds", ex );
      }
    }
    return grid_points;
  }
}
