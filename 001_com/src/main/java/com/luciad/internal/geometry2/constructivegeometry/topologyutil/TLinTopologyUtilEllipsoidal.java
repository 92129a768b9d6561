/*
 * Supplies the geometric operations that constructive-geometry topology code needs when
 * coordinates are lon-lat degrees on an ellipsoid: point equality within a metric tolerance,
 * segment intersection, closest-point and point-on-segment tests, and bounds and shape factories.
 * Segment operations dispatch on an interpolation string, using rhumb-line routines when it equals
 * "rhumb" and geodesic routines otherwise. A tolerance in meters is turned into degrees by
 * latitudeToleranceDegrees and longitudeToleranceDegrees, which feed both pointsEqual and
 * growBounds; the quick rejection tests certainlyNoInteraction and boundsDontIntersectSegment
 * build on growBounds. Segment intersection writes into a two-point buffer owned by the instance,
 * so concurrent calls on one instance would share that buffer.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinEllipsoidPolygonUtil;
import com.luciad.internal.geometry2.ShapeConversionUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCompositeRing;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Topology util implementation for ellipsoidal context.
 */
public class TLinTopologyUtilEllipsoidal extends ALinTopologyUtil {

  /**
   * Ellipsoid used by every geodesic, rhumb-line and bounds computation here; its auxiliary radius
   * also sets the degree tolerances.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Read only by getAngle, so directions always come from a unit sphere, whatever fEllipsoid is.
   */
  private static ILcdEllipsoid unitSphere = TLinTopologyUtilSpherical.createSphere( 1.0 );
  /**
   * Scratch buffer for lineSegmentIntersection; its points are cloned before being handed out, so
   * callers never hold references into it.
   */
  private ILcd2DEditablePoint[] resultPoints = new ILcd2DEditablePoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  public TLinTopologyUtilEllipsoidal( ILcdEllipsoid aEllipsoid, double aToleranceEqualPoints ) {
    super( aToleranceEqualPoints );
    fEllipsoid = aEllipsoid;
  }

  /**
   * Longitude difference is wrapped across the antimeridian: 179 and -179 give dx = 358, which
   * becomes 2. The longitude tolerance is taken at the first point's latitude. The 1e-12 terms let
   * nearly identical coordinates match even when the tolerance is zero.
   */
  private static boolean pointsWithinTolerance( double aX1, double aY1, double aX2, double aY2, double aToleranceEqualPoints, double aRadius ) {
    double dy = Math.abs( aY1 - aY2 );
    double dx = Math.abs( aX1 - aX2 );
    if ( dx > 180 ) {
      dx = 360 - dx;
    }
    return ( dy <= 1e-12 || dy <= latitudeToleranceDegrees( aToleranceEqualPoints, aRadius ) )
           && ( dx <= 1e-12 || dx <= longitudeToleranceDegrees( aToleranceEqualPoints, aRadius, aY1 ) );
  }

  private static double latitudeToleranceDegrees( double aToleranceMeters, double aRadius ) {
    // Treats a quarter circumference, PI * R / 2, as 90 degrees of arc. For R = 6371000 and 1 m
    // this gives 1 / 10007543 * 90, about 9.0e-6 degrees.
    return ( aToleranceMeters ) / ( Math.PI * aRadius / 2.0 ) * 90.0;
  }

  private static double longitudeToleranceDegrees( double aToleranceMeters, double aRadius, double aLatitude ) {
    // The parallel radius shrinks linearly from R at the equator to 0 at the poles; at 60 degrees
    // it is R / 3. A smaller radius gives a wider tolerance in degrees.
    double latRadius = aRadius * ( 1.0 - Math.abs( aLatitude ) / 90.0 );
    // At a pole the radius is zero, so any longitude matches (360). Larger results are capped at
    // 360 as well.
    double tolerance = ( latRadius == 0.0 ) ? 360 : aToleranceMeters / ( Math.PI * latRadius / 2.0 ) * 90.0;
    return ( tolerance > 360 ) ? 360.0 : tolerance;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //                                                                                                                //
  // Implementation of specialities                                                                                 //
  //                                                                                                                //
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public boolean certainlyNoInteraction( double aX1, double aY1, double aX2, double aY2,
                                         double aX3, double aY3, double aX4, double aY4 ) {
    // Try to get a quick answer using angle check.
    double maxY = Math.max( Math.max( Math.abs( aY1 ), Math.abs( aY2 ) ), Math.max( Math.abs( aY3 ), Math.abs( aY4 ) ) );
    // Uses the largest absolute latitude of the four endpoints, which gives the widest longitude
    // tolerance, so the quick test errs toward "may interact".
    double tolLon = longitudeToleranceDegrees( getToleranceEqualPoints(), fEllipsoid.getAuxRadius(), maxY );
    // between_1 and between_2 catch an endpoint of the first segment inside the second's longitude
    // range. between_3 catches the case where the second segment lies within the first's range.
    boolean between_1 = isWithinAngleRange( aX3, aX4, aX1, tolLon );
    boolean between_2 = isWithinAngleRange( aX3, aX4, aX2, tolLon );
    boolean between_3 = isWithinAngleRange( aX1, aX2, aX3, tolLon );

    // All three false means the longitude ranges are disjoint even after widening, so the segments
    // cannot meet.
    if ( !between_1 && !between_2 &&
         !between_3 ) {
      return true;
    }

    // Now try if the 2D bounding boxes intersect.
    TLcdLonLatBounds bounds1 = new TLcdLonLatBounds();
    TLcdLonLatBounds bounds2 = new TLcdLonLatBounds();
    // Geodesic bounds may reach beyond the endpoints' latitudes, because a geodesic can bulge
    // toward a pole, so endpoint coordinates alone would not be enough.
    TLinGeodesicBoundsUtil.calculate2DBounds( new TLcdLonLatPoint( aX1, aY1 ), new TLcdLonLatPoint( aX2, aY2 ), fEllipsoid, bounds1 );
    TLinGeodesicBoundsUtil.calculate2DBounds( new TLcdLonLatPoint( aX3, aY3 ), new TLcdLonLatPoint( aX4, aY4 ), fEllipsoid, bounds2 );

    // Only one box is grown, so the tolerance is applied once between the two segments.
    if ( getToleranceEqualPoints() > 0.0 ) {
      growBounds( getToleranceEqualPoints(), bounds1 );
    }
    return !bounds1.interacts2D( bounds2 );
  }

  @Override
  public boolean certainlyNoInteraction( double aX1, double aY1, double aX2, double aY2,
                                         double aX, double aY ) {
    // Try to get a quick answer using angle check.
    double tolLon = longitudeToleranceDegrees( getToleranceEqualPoints(), fEllipsoid.getAuxRadius(), Math.max( Math.abs( aY ), Math.max( Math.abs( aY1 ), Math.abs( aY2 ) ) ) );
    // Same longitude pre-check as the segment version, with the point's latitude included when
    // picking the tolerance latitude.
    boolean between_x = isWithinAngleRange( aX1, aX2, aX, tolLon );

    if ( !between_x ) {
      return true;
    }
    // Now test if point is within the 2D bounding box.
    TLcdLonLatBounds bounds1 = new TLcdLonLatBounds();
    TLinGeodesicBoundsUtil.calculate2DBounds( new TLcdLonLatPoint( aX1, aY1 ), new TLcdLonLatPoint( aX2, aY2 ), fEllipsoid, bounds1 );

    if ( getToleranceEqualPoints() > 0.0 ) {
      growBounds( getToleranceEqualPoints(), bounds1 );
    }
    return !bounds1.contains2D( aX, aY );

  }


  @Override
  public boolean isPointOnLineSegment( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, String aInterpolation ) {
    double dist = 0;
    if ( "rhumb".equals( aInterpolation ) ) {
      // Both branches pass a quarter of the equality tolerance to the closest-point search. The
      // returned distance is compared in meters below.
      dist = TLcdEllipsoidRhumblineUtil.closestPointOnRhumbline( aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4, new TLcdLonLatPoint() );
    } else {
      dist = TLcdEllipsoidUtil.closestPointOnGeodesic( aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4, new TLcdLonLatPoint() );
    }
    // Strict less-than: a point exactly at the tolerance distance is not on the segment, while
    // pointsEqual accepts differences equal to its tolerance.
    return dist < getToleranceEqualPoints();
  }

  @Override
  public double closestPointOnLineSegment( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT, String aInterpolation ) {
    if ( "rhumb".equals( aInterpolation ) ) {
      return TLcdEllipsoidRhumblineUtil.closestPointOnRhumbline( aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4, aClosestPointSFCT );
    } else {
      return TLcdEllipsoidUtil.closestPointOnGeodesic( aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4, aClosestPointSFCT );
    }
  }


  @Override
  public double distancePointPoint( ILcdPoint aP1, ILcdPoint aP2 ) {
    // Always the geodesic distance, even between points joined by rhumb lines.
    return fEllipsoid.geodesicDistance( aP1, aP2 );
  }


  @Override
  public boolean pointsEqual( ILcdPoint aP1, ILcdPoint aP2 ) {
    return pointsEqual( aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY() );
  }


  public boolean pointsEqual( double aX1, double aY1, double aX2, double aY2 ) {
    // Compares coordinates in degrees, converting the metric tolerance with the ellipsoid's
    // auxiliary radius.
    return pointsWithinTolerance( aX1, aY1, aX2, aY2, getToleranceEqualPoints(), fEllipsoid.getAuxRadius() );
  }


  private static boolean isWithinAngleRange( double aAngle1, double aAngle2, double aAngle, double aTolerance ) {
    double a1 = Math.min( aAngle1, aAngle2 );
    double a2 = Math.max( aAngle1, aAngle2 );

    // A span under 180 degrees is a plain interval, closed below and open above. Otherwise the
    // short arc is taken to cross the antimeridian: for 170 and -170 the span is 340, so 175
    // (above 170 - tol) matches and 0 does not.
    if ( a2 - a1 < 180 ) {
      return aAngle >= a1 - aTolerance && aAngle < a2 + aTolerance;
    } else {
      return aAngle > a2 - aTolerance || aAngle < a1 + aTolerance;
    }
  }


  @Override
  public int lineSegmentIntersection( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdPoint[] aPointsSFCT, String aFirstInterpolation, String aSecondInterpolation ) throws CloneNotSupportedException {
    int result;
    // A mixed pair goes to the geodesic-rhumb routine, which takes the geodesic segment first, so
    // the arguments are swapped when the first segment is the rhumb one.
    if ( "rhumb".equals( aFirstInterpolation ) && !"rhumb".equals( aSecondInterpolation ) ) {
      result = TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT( aP3, aP4, aP1, aP2, fEllipsoid, resultPoints );
    } else if ( "rhumb".equals( aSecondInterpolation ) && !"rhumb".equals( aFirstInterpolation ) ) {
      result = TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT( aP1, aP2, aP3, aP4, fEllipsoid, resultPoints );
    } else if ( "rhumb".equals( aFirstInterpolation ) && "rhumb".equals( aSecondInterpolation ) ) {
      result = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments( aP1, aP2, aP3, aP4, fEllipsoid, resultPoints[ 0 ], resultPoints[ 1 ] );
    } else {
      result = TLcdEllipsoidUtil.intersection2DLineSegments( aP1, aP2, aP3, aP4,
                                                            fEllipsoid, getToleranceEqualPoints() / 4, resultPoints[ 0 ], resultPoints[ 1 ] );
    }
    // An overlap reported as -1 is turned into two points, copying both buffer slots. aPointsSFCT
    // must therefore have room for two entries.
    if ( result == -1 ) { // in other words: all points
      result = 2;
    }
    for ( int i = 0; i < result; i++ ) {
      // Clone so the caller does not keep points that the next call would overwrite.
      aPointsSFCT[ i ] = (ILcdPoint) resultPoints[ i ].clone();
    }
    return result;
  }


  /**
   * Creates a new lon-lat point at the location of the given point.
   */
  @Override
  public ILcd2DEditablePoint getNewEditablePoint( ILcdPoint aPoint ) {
    return new TLcdLonLatPoint( aPoint );
  }

  /**
   * Creates a new lon-lat polyline, using rhumb lines for the "rhumb" interpolation.
   */
  @Override
  public ILcd2DEditablePolyline getNewEditablePolyline( String aInterpolation ) {
    if ( "rhumb".equals( aInterpolation ) ) {
      return new TLcdLonLatRhumbPolyline();
    } else {
      return new TLcdLonLatPolyline();
    }
  }


  /**
   * Creates a new lon-lat polygon on the given point list, using rhumb lines for the "rhumb" interpolation.
   */
  @Override
  public ILcd2DEditablePolygon getNewEditablePolygon( ILcd2DEditablePointList aPointList, String aInterpolation ) {
    if ( "rhumb".equals( aInterpolation ) ) {
      return new TLcdLonLatRhumbPolygon( aPointList );
    } else {
      return new TLcdLonLatPolygon( aPointList );
    }
  }


  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //                                                                                                                //
  // Implementation of generic methods.                                                                             //
  //                                                                                                                //
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public ILcd2DEditableBounds getNewEditableBounds( ILcdPoint aInitialLocation ) {
    return new TLcdLonLatBounds( aInitialLocation );
  }

  @Override
  public ILcd2DEditableBounds getNewEditableBounds( ILcdBounds aInitialLocation ) {
    return new TLcdLonLatBounds( aInitialLocation );
  }

  @Override
  public ILcd2DEditableBounds getNewEditableBounds( double aX, double aY, double aWidth, double aHeight ) {
    return new TLcdLonLatBounds( aX, aY, aWidth, aHeight );
  }

  @Override
  public void growBounds( double aMeters, ILcd2DEditableBounds aBoundsSFCT ) {
    ILcd2DEditablePoint point0 = aBoundsSFCT.getLocation().cloneAs2DEditablePoint();
    // The lower-left corner moves west and south. Its longitude padding uses that corner's own
    // latitude, so near a pole the padding is wider; 1 m at the equator moves it by about 9.0e-6
    // degrees.
    point0.translate2D( -longitudeToleranceDegrees( aMeters, fEllipsoid.getAuxRadius(), point0.getY() ), -latitudeToleranceDegrees( aMeters, fEllipsoid.getAuxRadius() ) );
    ILcd2DEditablePoint point1 = aBoundsSFCT.getLocation().cloneAs2DEditablePoint();
    // Moves to the upper-right corner, which is then padded east and north using its own latitude.
    point1.translate2D( aBoundsSFCT.getWidth(), aBoundsSFCT.getHeight() );
    point1.translate2D( longitudeToleranceDegrees( aMeters, fEllipsoid.getAuxRadius(), point1.getY() ), latitudeToleranceDegrees( aMeters, fEllipsoid.getAuxRadius() ) );
    // Extending to both padded corners grows the bounds on all sides.
    aBoundsSFCT.setToIncludePoint2D( point0 );
    aBoundsSFCT.setToIncludePoint2D( point1 );
  }


  @Override
  public ILcdPoint getAveragePoint( ILcdPoint aP0, ILcdPoint aP1, String aInterpolation ) {
    ILcd2DEditablePoint p = new TLcdLonLatPoint();
    if ( "rhumb".equals( aInterpolation ) ) {
      // Fraction 0.5 gives the midpoint along the rhumb line or the geodesic between the two
      // points.
      TLcdEllipsoidRhumblineUtil.rhumblinePointSFCT( fEllipsoid, aP0, aP1, 0.5, p );
    } else {
      fEllipsoid.geodesicPointSFCT( aP0, aP1, 0.5, p );
    }
    return p;
  }


  @Override
  public ILcdCompositeCurve getCompositeCurve( ArrayList<ILcdCurve> aCurves, boolean aClosed ) {
    ILcdCompositeCurve result;
    // Closed curves become a composite ring on this ellipsoid, and open ones a plain composite
    // curve.
    if ( aClosed ) {
      result = new TLcdLonLatCompositeRing( fEllipsoid );
    } else {
      result = new TLcdCompositeCurve();
    }
    result.getCurves().addAll( aCurves );
    if ( aClosed ) {
      ILcdPoint startPoint = result.getStartPoint();
      // Closes the ring by appending the start point to the last curve when the ends differ by
      // exact equals, not by tolerance. The null check skips closing when there is no start point.
      // The last curve must be an ILcd2DEditablePointList for the cast.
      if ( startPoint != null && !startPoint.equals( result.getEndPoint() ) ) {
        List<ILcdCurve> curves = result.getCurves();
        ILcd2DEditablePointList curve = (ILcd2DEditablePointList) curves.get( curves.size() - 1 );
        curve.insert2DPoint( curve.getPointCount(), startPoint.getX(), startPoint.getY() );
      }
    }
    return result;
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    // Builds a new instance on each call, with the same ellipsoid and tolerance.
    return new TLinEllipsoidalAdvancedBinaryTopologyUtil( fEllipsoid, getToleranceEqualPoints() );
  }

  @Override
  public double getAngle( double aX0, double aY0, double aX1, double aY1 ) {
    // Use a unit sphere geodesic azimuth for calculating the direction.
    double azimuth = unitSphere.forwardAzimuth2D( aX0, aY0, aX1, aY1 );
    // Clockwise to counter clockwise, and east to north.
    double angle = Math.PI / 2 - azimuth;
    if ( angle < -Math.PI ) {
      angle += 2 * Math.PI;
    }
    if ( angle > Math.PI ) {
      angle -= 2 * Math.PI;
    }
    return angle;
  }

  @Override
  public boolean boundsDontIntersectSegment( ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1, String aInterpolation ) {
    // An endpoint inside the original, ungrown bounds settles the answer at once.
    if ( aPoint0 != null && aBounds.contains2D( aPoint0 ) ) {
      return false;
    }
    if ( aPoint1 != null && aBounds.contains2D( aPoint1 ) ) {
      return false;
    }
    // Works on a copy, so the caller's bounds are not grown.
    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    if ( getToleranceEqualPoints() > 0.0 ) {
      growBounds( getToleranceEqualPoints(), bounds );
    }
    ILcd2DEditableBounds segmentBounds;
    // With no second endpoint, the test reduces to the single point against the grown bounds.
    if ( aPoint1 == null ) {
      return !bounds.contains2D( aPoint0 );
    } else {
      if ( "rhumb".equals( aInterpolation ) ) {
        // Rhumb bounds come from a two-point polypoint, so both endpoints must be
        // ILcd2DEditablePoint for these casts.
        segmentBounds = TLinLonLatBoundsUtil.calculateRhumbBounds(
                new TLcdLonLatPolypoint( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{(ILcd2DEditablePoint) aPoint0, (ILcd2DEditablePoint) aPoint1}, false ) ),
                fEllipsoid,
                true );
      } else {
        segmentBounds = new TLcdLonLatBounds();
        TLinGeodesicBoundsUtil.calculate2DBounds( aPoint0, aPoint1, fEllipsoid, segmentBounds );
      }
      return !bounds.interacts2D( segmentBounds );
    }
  }

  @Override
  public boolean contains2D( ILcdShape aShape, ILcdPoint aPoint ) {
    // Polygons use the sphere or ellipsoid containment routine, chosen by the ellipsoid's shape.
    // Other shapes use their own contains2D.
    if ( aShape instanceof ILcdPolygon ) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      if ( fEllipsoid.isSphere() ) {
        return TLcdSphereUtil.polygonContains2D( polygon, aPoint );
      } else {
        return TLinEllipsoidPolygonUtil.polygonContains2D( fEllipsoid, polygon, aPoint );
      }
    } else {
      return aShape.contains2D( aPoint );
    }
  }

  @Override
  public ILcdShape convertToCompatibleShape( ILcdShape aShape ) {
    // Turns the input shape into a polygonal shape for this ellipsoid, so the segment operations
    // above can work on it.
    return ShapeConversionUtil.toPolygonalShape( aShape, fEllipsoid );
  }

  @Override
  public boolean shouldTakeInterpolationIntoAccount()
  {
    // True, so callers pass the real interpolation strings that the methods above dispatch on.
    return true;
  }
}
