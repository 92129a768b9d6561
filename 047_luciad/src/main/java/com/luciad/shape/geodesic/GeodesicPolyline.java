/*
 * Models an open path of points on an ellipsoid. The horizontal test checks the first vertex and
 * then the geodesic segment between each consecutive pair of points. The 3D test adds an altitude
 * check against the height expected at that place on the segment, interpolated linearly between
 * the segment's end heights. Bounds come from ShapeBounds with the stored ellipsoid, and path
 * queries go to an InterpolatedPath built on first use. setEllipsoid and clone both discard that
 * path, and equality adds the ellipsoid to the superclass test.
 */
package com.luciad.shape.geodesic;


import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePolygon2D;

/**
 * A polyline whose segments are interpolated along geodesics on an ellipsoid.
 * @see GeodesicSegment
 * @see GeodesicPolygon
 * @see PointListShape
 */
public class GeodesicPolyline extends PointListShape implements PointPairShape, ILcdCurve, MutablePolygon2D {

  static final long serialVersionUID = -2909845529578191249l;

  private Ellipsoid ellipsoid;

  /**
   * Constructor
   */
  public GeodesicPolyline() {
    ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructor
   *
   * @param aPointList the PointList
   */
  public GeodesicPolyline( PointList aPointList ) {
    super( aPointList );
    ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructor
   *
   * @param aPointList the PointList
   * @param anEllipsoid the <code>Ellipsoid</code>
   */
  public GeodesicPolyline( PointList aPointList, Ellipsoid anEllipsoid ) {
    super( aPointList );
    ellipsoid = anEllipsoid;
  }

  /**
   * Constructor
   *
   * @param aPointListShape the GeodesicPolyline whose points and ellipsoid are used
   * @param aCopyOnWrite    the copy flag passed on when setting the point list.
   */
  public GeodesicPolyline( GeodesicPolyline aPointListShape, boolean aCopyOnWrite ) {
    // setEllipsoid runs before the source's point list is attached, so its delegate, cache and
    // bounds resets happen first. The point list is then set with the copy flag passed through.
    setEllipsoid( aPointListShape.getEllipsoid() );
    super.set3DEditablePointList( aPointListShape, aCopyOnWrite );
  }

  /**
   * Constructor that copies the point list and the ellipsoid of the given polyline.
   *
   * @param aPointListShape the GeodesicPolyline
   */
  public GeodesicPolyline( GeodesicPolyline aPointListShape ) {
    super( aPointListShape );
    ellipsoid = aPointListShape.ellipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid( Ellipsoid ellipsoid ) {
    this.ellipsoid = ellipsoid;
    delegate = null; // our operations might depend on the ellipsoid, so recompute them if necessary.
    // The cache and the bounds are dropped as well, so calculateBounds runs again with the new
    // ellipsoid.
    clearCache();
    invalidateBounds();
  }

  @Override
  protected EditableBounds calculateBounds() {
    GeodesicBounds b = new GeodesicBounds();
    ShapeBounds.computeBounds( this, ellipsoid, b );
    return b;
  }

  /**
   * The largest height difference, in the units of the points' Z values, at which contains3D still
   * counts a point as lying on the polyline.
   */
  private static final double ALTITUDE_TOLERANCE = 0.05;

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    int count = getPointCount();
    if ( count > 0 ) {
      // The first vertex is tested on its own, so a one-point polyline contains that point. Each
      // later step tests one segment, and the loop stops at the first hit.
      boolean result = getPoint( 0 ).contains2D( aPoint );
      for ( int i = 1 ; !result && i < count; i++ ) {
        result = TLcdEllipsoidUtil.contains2D( ellipsoid, getPoint( i - 1 ), getPoint( i ), aPoint );
      }
      return result;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    // Wraps the coordinates in a 2D geodesic point so the segment tests receive an ILcdPoint.
    return contains2D( new GeodesicPoint( aX, aY ) );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    int count = getPointCount();
    if ( count > 0 ) {
      boolean result = getPoint( 0 ).contains2D( aPoint );

      if ( result ) {
        // A hit on the first vertex counts only if the heights differ by less than the tolerance;
        // otherwise the segment loop still gets to try.
        result &= Math.abs( getPoint( 0 ).getZ() - aPoint.getZ() ) < ALTITUDE_TOLERANCE;
      }

      for ( int i = 1; !result && i < count; i++ ) {
        ILcdPoint start = getPoint( i - 1 );
        ILcdPoint end = getPoint( i );
        result = TLcdEllipsoidUtil.contains2D( ellipsoid, start, end, aPoint );
        if ( result ) {
          double lengthOfInterval = ellipsoid.geodesicDistance( start, end );
          // The share of the segment's geodesic length reached at aPoint. For example, a segment
          // 1000 long with aPoint 250 from its start gives 0.25.
          double fractionUsed = ellipsoid.geodesicDistance( start, aPoint ) / lengthOfInterval;
          // lengthForAltitude interpolates to find the expected altitude corresponding with aPoint.
          double lengthForAltitude = start.getZ() * ( 1 - fractionUsed ) + end.getZ() * fractionUsed;
          double difference  = lengthForAltitude - aPoint.getZ();
          // With end heights 100 and 200, a fraction of 0.25 gives an expected height of 125. A
          // point at 125.03 differs by 0.03 and passes; one at 125.1 fails, and the loop moves on
          // to the next segment.
          result &= Math.abs( difference ) < ALTITUDE_TOLERANCE;
        }
      }
      return result;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return contains3D( new GeodesicPoint3D( aX, aY, aZ ) );
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ( ( GeodesicPolyline ) clone ).delegate = null;
    return clone;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( !super.equals( aObject ) ) {
      return false;
    }
    GeodesicPolyline that = ( GeodesicPolyline ) aObject;
    // Two polylines are equal only if the superclass comparison holds and their ellipsoids are
    // also equal.
    return getEllipsoid().equals( that.getEllipsoid() );
  }

  @Override
  public int hashCode() {
    // Folds the ellipsoid into the hash, matching its part in equals.
    return super.hashCode() ^ getEllipsoid().hashCode();
  }

  // interpolated path that implements the path operations
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath result = delegate;
    if ( result == null ) {
      // Built over this polyline and the current ellipsoid, and kept until setEllipsoid or clone
      // sets the field back to null.
      result = InterpolatedPath.createGeodesic( this, ellipsoid, false, true );
      delegate = result;
    }
    return result;
  }

  @Override
  public void computePointSFCT( double aFraction, ILcd3DEditablePoint aScrap ) {
    getDelegate().computePointSFCT( aFraction, aScrap );
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "geodesic";
  }

  @Override
  public double getLength2D( double aPathFraction0, double aPathFraction1 ) {
    return getDelegate().getLength2D( aPathFraction0, aPathFraction1 );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return getDelegate().getLineSegmentIntersectionCount( aPoint1, aPoint2 );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D( double aPathFraction ) {
    return getDelegate().getTangent2D( aPathFraction );
  }
}
