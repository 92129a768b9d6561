/*
 * Supplies geometry calculations and shape construction for one model reference. When the
 * reference is a com.luciad.reference.c, the constructor keeps the object returned by its
 * emi().getEllipsoid(), and isGeodetic turns every branching method toward that object; otherwise
 * the static helpers in com.luciad.c.a.d do the work. Builder methods copy incoming point
 * sequences into new editable point lists, wrap them as lines, polygons, arcs, sectors or bounds
 * outlines, and pass them through a buffering step when a nonzero range is given. Intersection
 * queries share a b_2 helper that is created lazily and then cached. The reference and ellipsoid
 * are fixed at construction, so each instance keeps one mode for its whole life.
 */
package com.luciad.internal.symbology.common.a;

import com.luciad.geodesy.w;
import com.luciad.internal.geometry.b_2;
import com.luciad.internal.shape.polyline.y;
import com.luciad.internal.shape.shape2D.G;
import com.luciad.internal.shape.shape2D.aa;
import com.luciad.internal.shape.z;
import com.luciad.internal.symbology.common.a_2;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.K;
import com.luciad.shape.L;
import com.luciad.shape.N;
import com.luciad.shape.X;
import com.luciad.shape.geodesic.R;
import com.luciad.shape.geodesic.T;
import com.luciad.shape.geodesic.U;
import com.luciad.shape.geodesic.aj;
import com.luciad.shape.geodesic.x;
import com.luciad.shape.s;
import com.luciad.shape.shape2D.J;
import com.luciad.shape.shape2D.M;
import com.luciad.shape.shape2D.P;
import com.luciad.shape.shape2D.Q;
import com.luciad.shape.shape2D.S;
import com.luciad.shape.shape2D.ad;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.ag;
import com.luciad.shape.shape2D.ah;
import com.luciad.shape.shape2D.ak;
import com.luciad.shape.shape2D.ap;
import com.luciad.shape.shape2D.au;
import com.luciad.shape.shape2D.l;
import com.luciad.shape.shape2D.r;
import com.luciad.shape.shape2D.t;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.u;

import java.util.List;

public class c implements b {

  private final ILcdModelReference Nxq;
  /**
   * Null unless the reference is a com.luciad.reference.c, and isGeodetic tests exactly this
   * field.
   */
  private final com.luciad.geodesy.f Nxp;

  /**
   * Intersection helper, filled on the first exK call and reused afterwards.
   */
  private b_2 Nxr;

  public c( ILcdModelReference aModelReference ) {
    Nxq = aModelReference;
    Nxp = (aModelReference instanceof com.luciad.reference.c ? ((com.luciad.reference.c) aModelReference).emi().getEllipsoid() : null);
  }

  /**
   * Chooses the helper by the same rule as isGeodetic: the geodetic variant gets the ellipsoid
   * with the two constants 1e-10 and 1.0, and the other variant takes no arguments.
   */
  private b_2 exK() {
    if ( Nxr == null ) {
      Nxr = (Nxp != null ? new com.luciad.internal.f.b.j( Nxp, 1e-10, 1.0 ) : new com.luciad.internal.f.a.a());
    }
    return Nxr;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return Nxq;
  }

  @Override
  public com.luciad.geodesy.f getEllipsoid() {
    return Nxp;
  }

  @Override
  public boolean isGeodetic() {
    return Nxp != null;
  }

  /**
   * Asks for the point at fraction 0.5 between the two inputs, which is the same call r makes with
   * a caller-supplied value. The geodetic branch returns a 2D clone of aPoint1, and the other
   * branch returns a 3D clone.
   */
  public ILcd2DEditablePoint aB( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    if ( isGeodetic() ) {
      ILcd2DEditablePoint midpoint = aPoint1.cloneAs2DEditablePoint();
      Nxp.a( aPoint1, aPoint2, 0.5, midpoint );
      return midpoint;
    }
    x midpoint = aPoint1.cloneAs3DEditablePoint();
    com.luciad.c.a.d.a( aPoint1, aPoint2, 0.5, midpoint );
    return midpoint;
  }

  @Override
  public double ay( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return isGeodetic() ? Nxp.o( aPoint1, aPoint2 ) * (180.0 / Math.PI) : com.luciad.c.a.d.o( aPoint1, aPoint2 ) * (180.0 / Math.PI);
  }

  @Override
  public double az( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return isGeodetic() ? Nxp.n( aPoint1, aPoint2 ) : com.luciad.c.a.d.F( aPoint1, aPoint2 );
  }

  @Override
  public boolean bm( double x, double y, double aElevation ) {
    return com.luciad.c.a.d.m( x, y, aElevation );
  }

  @Override
  public boolean bB( double x, double y ) {
    return com.luciad.internal.e.k.a( x, y );
  }

  /**
   * True only when the orientation that aa.i computes in this model reference is CLOCKWISE, so any
   * other result, including an undetermined one, gives false.
   */
  @Override
  public boolean f( K aShape ) {
    return aa.i( aShape, Nxq ) == com.luciad.internal.shape.g.CLOCKWISE;
  }

  /**
   * Before projecting aPoint3, extends the segment past whichever endpoint is nearer to aPoint3,
   * by that endpoint's distance to aPoint3. Point 1 moves backwards along bearing+180 and point 2
   * moves forwards along the 1-to-2 bearing; on a tie, point 2 is the one moved. The reassigned
   * parameters are fresh points from d, so the caller's points are not moved.
   */
  public ILcd2DEditablePoint o( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3 ) {
    ILcd2DEditablePoint closestPoint = aPoint1.cloneAs2DEditablePoint();
    double rangeToTarget1 = az( aPoint1, aPoint3 );
    double rangeToTarget2 = az( aPoint2, aPoint3 );
    double rangePoint1Point2 = ay( aPoint1, aPoint2 );
    if ( rangeToTarget1 < rangeToTarget2 ) {
      aPoint1 = d( aPoint1, rangeToTarget1, rangePoint1Point2 + 180 );
    }
    else {
      aPoint2 = d( aPoint2, rangeToTarget2, rangePoint1Point2 );
    }
    if ( isGeodetic() ) {
      // The last tolerance grows with the distance but is capped at 1. For example, a
      // rangeToTarget1 of 500000 gives 0.5, and 2,000,000 gives 1.
      w.c( aPoint1, aPoint2, aPoint3, Nxp, 1e-10, Math.min( 1, 1e-6 * rangeToTarget1 ), closestPoint );
    }
    else {
      com.luciad.c.a.d.a( aPoint1, aPoint2, aPoint3, closestPoint );
    }
    return closestPoint;
  }

  @Override
  public int b( L shape1, L shape2, ILcd2DEditablePoint[] result ) {
    com.luciad.internal.f.e intersectResult = new com.luciad.internal.f.e();
    if ( exK().a( shape1, shape2, intersectResult, false ) ) {
      for ( int i = 0; i < Math.min( intersectResult.getPointCount(), result.length ); i++ ) {
        result[ i ].move2D( intersectResult.iF( i ) );
      }
      return intersectResult.getPointCount();
    }
    else {
      return -1;
    }
  }

  @Override
  public int a( I shape2, I shape1 ) {
    // A null array from the helper maps to -1; otherwise the result is the number of points found.
    ILcdPoint[] points = exK().j( shape2, shape1 );
    return points == null ? -1 : points.length;
  }

  void a( E ArcWithTrackboxes, double minRenderingResolution, boolean forceClosed, u result ) {
    com.luciad.internal.shape.shape2D.K.a( ArcWithTrackboxes, minRenderingResolution, forceClosed, Nxq, result );
  }

  /**
   * Reverses the point order in place by swapping coordinates rather than point objects. For 5
   * points it swaps 0 with 4 and 1 with 3, and the middle point stays put; 0 or 1 points do
   * nothing. Every point must be an ILcd2DEditablePoint, or the cast fails.
   */
  public static void m( com.luciad.shape.shape2D.ILcd2DEditablePointList polygonPoints ) {
    int pointCount = polygonPoints.getPointCount();
    for ( int i = 0; i < pointCount / 2; i++ ) {
      ILcd2DEditablePoint point = (ILcd2DEditablePoint) polygonPoints.getPoint( i );
      double x = point.getX();
      double y = point.getY();
      ILcd2DEditablePoint otherPoint = (ILcd2DEditablePoint) polygonPoints.getPoint( pointCount - i - 1 );
      point.move2D( otherPoint.getX(), otherPoint.getY() );
      otherPoint.move2D( x, y );
    }
  }

  public x exL() {
    return isGeodetic() ? new R() : new aj();
  }

  @Override
  public ILcd2DEditablePoint d( ILcdPoint aCenterLocation, double aRange, double aBearing ) {
    ILcd2DEditablePoint result = aCenterLocation.cloneAs2DEditablePoint();
    if ( isGeodetic() ) {
      Nxp.a( aCenterLocation, aRange, aBearing, result );
    }
    else {
      com.luciad.c.a.d.d( aCenterLocation, aRange, aBearing, result );
    }
    return result;
  }

  @Override
  public ILcd2DEditablePoint r( ILcdPoint aPoint1, ILcdPoint aPoint2, double aTargetRange ) {
    if ( isGeodetic() ) {
      ILcd2DEditablePoint result = aPoint1.cloneAs2DEditablePoint();
      Nxp.a( aPoint1, aPoint2, aTargetRange, result );
      return result;
    }
    x result = aPoint1.cloneAs3DEditablePoint();
    com.luciad.c.a.d.a( aPoint1, aPoint2, aTargetRange, result );
    return result;
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList a( com.luciad.shape.shape2D.ILcd2DEditablePointList aShape, int aStartIndex, int anEndIndex ) {
    return z.a( aShape, aStartIndex, anEndIndex );
  }

  /**
   * Two points give the two-point type ad, and three or more go through f into ag; both work on 2D
   * clones, so later edits do not reach the inputs.
   */
  @Override
  public I c( D... coordinates ) {
    if ( coordinates.length < 2 ) {
      throw new IllegalArgumentException( "Line requires at least 2 points, got " + coordinates.length );
    }
    if ( coordinates.length == 2 ) {
      return new ad( coordinates[ 0 ].cloneAs2DEditablePoint(), coordinates[ 1 ].cloneAs2DEditablePoint() );
    }
    return new ag( f( coordinates ) );
  }

  @Override
  public L B( E coordinates ) {
    // Covers the whole sequence, so an empty or single-point sequence fails in d with
    // IllegalArgumentException.
    return d( coordinates, 0, coordinates.getPointCount() - 1 );
  }

  @Override
  public L b( E coordinates, double aBufferRange ) {
    return c( B( coordinates ), aBufferRange );
  }

  @Override
  public L a( E coordinates, double aBufferRange, String aType ) {
    // Switching on a null aType throws NullPointerException. "geodesic" behaves like b(E, double),
    // "rhumb" only accepts a buffer of 0, and any other type is rejected.
    switch ( aType ) {
      case "geodesic" -> {
        return c( B( coordinates ), aBufferRange );
      }
      case "rhumb" -> {
        if ( aBufferRange != 0 ) {
          throw new UnsupportedOperationException( "Rounded rhumb lines are not yet supported" );
        }
        return E( coordinates );
      }
      default -> throw new UnsupportedOperationException( aType + " lines are not yet supported" );
    }
  }


  private L d( E thePoints, int aFirstIndex, int aLastIndex ) {
    int pointCount = aLastIndex - aFirstIndex + 1;
    if ( pointCount < 2 ) {
      throw new IllegalArgumentException( "Line requires at least 2 points, got " + pointCount + " in " + thePoints );
    }
    // Wraps the copied sub-range with i, which picks the wrapper class from the runtime type of
    // the copy.
    return i( c( thePoints, aFirstIndex, aLastIndex ) );
  }

  private s E( E coordinates ) {
    return new ak( c( coordinates, 0, coordinates.getPointCount() - 1 ) );
  }

  /**
   * A buffer of exactly 0 returns the same line instance. Otherwise the cast requires the line to
   * also be an ILcd2DEditablePointList, and the outline is built with forceClosed false into a new
   * X.
   */
  private L c( L aLine, double aBufferRange ) {
    if ( aBufferRange == 0 ) {
      return aLine;
    }
    X result = new X();
    a( (com.luciad.shape.shape2D.ILcd2DEditablePointList) aLine, aBufferRange, false, result );
    return result;
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList D( E aCoordinatesSequence ) {
    return c( aCoordinatesSequence, 0, aCoordinatesSequence.getPointCount() - 1 );
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList c( E aCoordinatesSequence, int aStartIndex, int anEndIndex ) {
    // Fast path: when the whole sequence is requested and it is already an editable 2D point list,
    // that object itself is returned, not a copy, so later edits change the caller's sequence.
    if ( aStartIndex == 0 && anEndIndex == aCoordinatesSequence.getPointCount() - 1 && aCoordinatesSequence instanceof com.luciad.shape.shape2D.ILcd2DEditablePointList ) {
      return (com.luciad.shape.shape2D.ILcd2DEditablePointList) aCoordinatesSequence;
    }
    // Both bounds are inclusive. For example, start 2 and end 4 copy indices 2, 3 and 4, which is
    // 3 points.
    int pointCount = anEndIndex - aStartIndex + 1;
    // Sequences of type x are copied as 3D clones so their third coordinate is kept; everything
    // else becomes 2D clones in the class G.
    if ( G( aCoordinatesSequence ) ) {
      x[] points = new x[ pointCount ];
      for ( int i = 0; i < points.length; i++ ) {
        ILcdPoint p1 = aCoordinatesSequence.getPoint( i + aStartIndex );
        x editablePoint3D = p1.cloneAs3DEditablePoint();
        points[ i ] = editablePoint3D;
      }
      return new com.luciad.internal.shape.a.u( points );
    }
    else {
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[ pointCount ];
      for ( int i = 0; i < points.length; i++ ) {
        points[ i ] = aCoordinatesSequence.getPoint( i + aStartIndex ).cloneAs2DEditablePoint();
      }
      return new G( points );
    }
  }

  private boolean G( E aPoints ) {
    return aPoints instanceof x;
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList f( D... coordinates ) {
    // Always copies, and an empty array yields an empty list.
    ILcd2DEditablePoint[] p = new ILcd2DEditablePoint[ coordinates.length ];
    for ( int i = 0; i < p.length; i++ ) {
      p[ i ] = coordinates[ i ].cloneAs2DEditablePoint();
    }
    return new G( p );
  }

  @Override
  public K d( D... aCoordinates ) {
    if ( aCoordinates.length < 2 ) {
      throw new IllegalArgumentException( "Polygon requires at least 3 points, got " + aCoordinates.length );
    }
    return new af( f( aCoordinates ) );
  }

  @Override
  public K c( E anArcWithTrackboxes, double aBufferRange ) {
    return b( anArcWithTrackboxes, aBufferRange, "geodesic" );
  }

  @Override
  public K b( E anArcWithTrackboxes, double aBufferRange, String aType ) {
    // Mirrors the line version: "geodesic" builds a polygon over the whole sequence and buffers
    // it, and "rhumb" rejects any nonzero buffer.
    switch ( aType ) {
      case "geodesic" -> {
        return a( C( anArcWithTrackboxes ), aBufferRange );
      }
      case "rhumb" -> {
        if ( aBufferRange != 0 ) {
          throw new UnsupportedOperationException( "rounded rhumb lines are not yet supported" );
        }
        return F( anArcWithTrackboxes );
      }
      default -> throw new UnsupportedOperationException( aType + " lines are not yet supported" );
    }

  }

  private K F( E coordinates ) {
    return new com.luciad.shape.shape2D.aj( c( coordinates, 0, coordinates.getPointCount() - 1 ) );
  }

  /**
   * Builds a polygon from the inclusive index range, then buffers it. A buffer of 0 returns that
   * polygon unbuffered.
   */
  public L a( E coordinates, int aFirstIndex, int aLastIndex, double aBufferRange ) {
    return a( e( coordinates, aFirstIndex, aLastIndex ), aBufferRange );
  }

  /**
   * The buffered outline is built with forceClosed true into an R created with the ellipsoid,
   * which may be null. As with lines, the cast requires the polygon to be an
   * ILcd2DEditablePointList.
   */
  private K a( K aPolygon, double aBufferRange ) {
    if ( aBufferRange == 0 ) {
      return aPolygon;
    }
    com.luciad.shape.shape2D.R result = new com.luciad.shape.shape2D.R( Nxp );
    a( (com.luciad.shape.shape2D.ILcd2DEditablePointList) aPolygon, aBufferRange, true, result );
    return result;
  }

  @Override
  public K C( E coordinates ) {
    return e( coordinates, 0, coordinates.getPointCount() - 1 );
  }

  public K e( E areaWithTrackboxes, int aFirstIndex, int aLastIndex ) {
    int pointCount = aLastIndex - aFirstIndex + 1;
    if ( pointCount < 2 ) {
      throw new IllegalArgumentException( areaWithTrackboxes + " polygon requires at least 2 points, got " + pointCount );
    }
    // The cast to K relies on k returning a K implementation.
    return (K) k( c( areaWithTrackboxes, aFirstIndex, aLastIndex ) );
  }

  @Override
  public l c( ILcdPoint aCenterLocation, double aBearing1, double aBearing2, double aRange1, double aRange2 ) {
    // Picks the ellipsoid-based arc type J when geodetic, and the planar type ap otherwise; both
    // receive the same bearings and ranges.
    return isGeodetic() ?
           new J( aCenterLocation, aBearing1, aBearing2, aRange1, aRange2, Nxp ) :
           new ap( aCenterLocation, aBearing1, aBearing2, aRange1, aRange2 );

  }

  @Override
  public L aq( L aShape ) {
    // Any shape that is not an N is returned unchanged.
    if ( !( aShape instanceof N shape ) ) {
      return aShape;
    }
    List childShapes = shape.aam();
    // An N that has child shapes is kept whole; only an N without children can be replaced.
    if ( childShapes != null && !childShapes.isEmpty() ) {
      return aShape;
    }
    K areaShape = shape.aal();

    // Returns the area shape only when it is an H or a com.luciad.shape.g; otherwise the original
    // shape stays.
    if ( areaShape instanceof H || areaShape instanceof com.luciad.shape.g ) {
      return areaShape;
    }
    return aShape;
  }

  /**
   * Computes 90 minus the angle and normalizes the result. For example, 30 gives 60 and 120 gives
   * -30, which becomes 330.
   */
  public static double kX( double anEuclidianAngleDegrees ) {
    return dq( 90 - anEuclidianAngleDegrees );
  }

  public static double kY( double anEuclidianAngleDegrees ) {
    return c.kX( anEuclidianAngleDegrees );
  }

  /**
   * Values already in [0, 360] pass through unchanged, 360 included. For example, -30 gives 330 %
   * 360 = 330, and 450 gives 810 % 360 = 90.
   */
  public static double dq( double anUnnormalizedAngleDegrees ) {
    if ( anUnnormalizedAngleDegrees < 0 || anUnnormalizedAngleDegrees > 360 ) {
      anUnnormalizedAngleDegrees = ( 360 + anUnnormalizedAngleDegrees ) % 360;
    }
    // Java's % keeps the sign of the dividend, so an input below -360 stays negative after the
    // first step. For example, -400 gives -40, and adding 360 here turns it into 320.
    if ( anUnnormalizedAngleDegrees < 0 ) {
      anUnnormalizedAngleDegrees += 360;
    }
    return anUnnormalizedAngleDegrees;
  }


  @Override
  public L aA( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    // Uses the ellipsoid directly without checking isGeodetic.
    return new M( aPoint1, Nxp.n( aPoint1, aPoint2 ), Nxp );
  }

  @Override
  public L l( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3 ) {
    double range12 = az( aPoint1, aPoint2 );
    double range13 = az( aPoint1, aPoint3 );
    // The bearing from ay is in degrees and is converted through kX before S receives it.
    double bearing = kX( ay( aPoint1, aPoint2 ) );
    return new S( aPoint1, range12, range13, bearing, Nxp );
  }

  @Override
  public L t( ILcdPoint aCenterLocation, ILcdPoint aPoint1, double aSectorSizeDegrees ) {
    // Converts the radian result of o to degrees itself instead of calling ay, then passes it
    // through kX.
    double bearing = (180.0 / Math.PI) * Nxp.o( aCenterLocation, aPoint1 );
    return new Q( aCenterLocation, Nxp.n( aCenterLocation, aPoint1 ), kX( bearing ), aSectorSizeDegrees, Nxp );
  }

  @Override
  public r c( ILcdPoint aCenterLocation, double aBearing, double aRange, double aSectorSizeDegrees ) {
    // Both branches pass a 2D copy of the center, so the resulting sector does not share the
    // caller's point.
    return isGeodetic() ?
           new Q( aCenterLocation.cloneAs2DEditablePoint(), aBearing, aRange, aSectorSizeDegrees, Nxp ) :
           new au( aCenterLocation.cloneAs2DEditablePoint(), aBearing, aRange, aSectorSizeDegrees );
  }

  @Override
  public s e( D... aCoordinates ) {
    if ( aCoordinates.length < 2 ) {
      throw new IllegalArgumentException( "A line requires at least 2 points, got " + aCoordinates.length );
    }
    // Needs at least 2 points and hands the array to y together with the ellipsoid.
    return new y( Nxp, aCoordinates );
  }

  @Override
  public s s( ILcdPoint aCenterLocation, ILcdPoint aPoint, double aBearing ) {
    return new P( aCenterLocation, aPoint, aBearing, Nxp );
  }

  /**
   * Returns the outline of the bounding box of the given points.
   *
   * @param areaWithTrackboxes points to enclose in a rectangle
   * @param thickBorder        when true, the outline is a composite of four separate line segments
   */
  @Override
  public L b( E areaWithTrackboxes, boolean thickBorder ) {
    // Grows the bounds point by point. Its location is the origin corner at (x, y), and the other
    // three corners are derived from width and height.
    com.luciad.shape.shape2D.TLcdLonLatBounds target = new com.luciad.shape.shape2D.TLcdLonLatBounds();
    for ( int i = 0; i < areaWithTrackboxes.getPointCount(); i++ ) {
      target.setToIncludePoint2D( areaWithTrackboxes.getPoint( i ) );
    }
    double height = target.getHeight();
    double width = target.getWidth();
    double x = target.getLocation().getX();
    double y = target.getLocation().getY();
    ILcdPoint location = target.getLocation();
    TLcdLonLatPoint corner1 = new TLcdLonLatPoint( x, y + height );
    TLcdLonLatPoint corner2 = new TLcdLonLatPoint( x + width, y + height );
    TLcdLonLatPoint corner3 = new TLcdLonLatPoint( x + width, y );
    // The thick variant returns four separate two-point lines; the thin variant returns one
    // 5-point line that repeats location at the end to close the ring.
    if ( thickBorder ) {
      L[] outlineSegments = new L[]{
          e( location, corner1 ),
          e( corner1, corner2 ),
          e( corner2, corner3 ),
          e( corner3, location )
      };
      return new com.luciad.shape.ad( outlineSegments );
    }
    else {
      return e( location, corner1, corner2, corner3, location );
    }
  }

  @Override
  public com.luciad.internal.shape.shape2D.z mg( Object aShape ) {
    // Adapts in order: an existing z is returned as is, a shape2D.L is wrapped in k, and a
    // shape2D.u whose base shape is an editable point list is wrapped in j. Anything else returns
    // null, so callers must check.
    if ( aShape instanceof com.luciad.internal.shape.shape2D.z ) {
      return ((com.luciad.internal.shape.shape2D.z) aShape);
    }
    if ( aShape instanceof com.luciad.shape.shape2D.L ) {
      return new k( ((com.luciad.shape.shape2D.L) aShape) );
    }
    if ( aShape instanceof com.luciad.shape.shape2D.u && ((com.luciad.shape.shape2D.u) aShape).getBaseShape() instanceof com.luciad.shape.shape2D.ILcd2DEditablePointList ) {
      return new j( (com.luciad.shape.shape2D.u) aShape, Nxp );
    }
    return null;
  }

  @Override
  public com.luciad.internal.shape.shape2D.z a( com.luciad.internal.shape.shape2D.z aShape, double aScale ) {
    // A scale of exactly 1 returns the same instance instead of a wrapper.
    return aScale == 1 ? aShape : new i( aShape, aScale );
  }

  @Override
  public t a( ILcd2DEditablePoint aCenter, a_2<Double> aHorizontal, a_2<Double> aVertical, a_2<Double> aRotation ) {
    return new h( aCenter, aHorizontal, aVertical, aRotation );
  }

  @Override
  public com.luciad.shape.shape2D.y i( com.luciad.shape.shape2D.ILcd2DEditablePointList coordinates ) {
    // A com.luciad.shape.b.y list gets the T wrapper and anything else gets ag; both receive the
    // ellipsoid. k and l below use the same split.
    if ( coordinates instanceof com.luciad.shape.b.y ) {
      return new T( (com.luciad.shape.b.y) coordinates, Nxp );
    }
    return new ag( coordinates, Nxp );
  }

  @Override
  public com.luciad.shape.shape2D.x k( com.luciad.shape.shape2D.ILcd2DEditablePointList aCoordinates ) {
    if ( aCoordinates instanceof com.luciad.shape.b.y ) {
      return new com.luciad.shape.geodesic.S( (com.luciad.shape.b.y) aCoordinates, Nxp );
    }
    return new af( aCoordinates, Nxp );
  }

  @Override
  public com.luciad.shape.shape2D.z l( com.luciad.shape.shape2D.ILcd2DEditablePointList aCoordinates ) {
    if ( aCoordinates instanceof com.luciad.shape.b.y ) {
      return new U( (com.luciad.shape.b.y) aCoordinates );
    }
    return new ah( aCoordinates );
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList b( com.luciad.shape.shape2D.ILcd2DEditablePointList aCoordinates, int aBaseIndex, int aTargetIndex ) {

    // The two indices must be adjacent, in either order. For example, base 3 and target 2 give min
    // 2 and max 3, so the result is the sublist 2..3, while 2 and 4 are rejected as not
    // sequential.
    if ( aBaseIndex == aTargetIndex ) {
      throw new UnsupportedOperationException( "Points must be different" );
    }

    int min = Math.min( aBaseIndex, aTargetIndex );
    int max = Math.max( aBaseIndex, aTargetIndex );

    if ( max != min + 1 ) {
      throw new UnsupportedOperationException( "Points must be sequential" );
    }

    // When min is 0, the original list is returned whole, so it may hold more than two points.
    if ( min != 0 ) {
      aCoordinates = a( aCoordinates, min, min + 1 );
    }
    return aCoordinates;
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePointList a( com.luciad.shape.shape2D.ILcd2DEditablePointList aCoordinates, int aTargetRangeIndex, int aStartBearingIndex, int aEndBearingIndex ) {

    // The three indices must be distinct and consecutive in any order. For example, 5, 3, 4 give
    // min 3 and max 5, which selects the sublist 3..5.
    if ( aTargetRangeIndex == aStartBearingIndex || aTargetRangeIndex == aEndBearingIndex || aStartBearingIndex == aEndBearingIndex ) {
      throw new UnsupportedOperationException( "Points must be different" );
    }

    int min = Math.min( aTargetRangeIndex, Math.min( aStartBearingIndex, aEndBearingIndex ) );
    int max = Math.max( aTargetRangeIndex, Math.max( aStartBearingIndex, aEndBearingIndex ) );

    if ( max != min + 2 ) {
      throw new UnsupportedOperationException( "Points must be sequential" );
    }

    if ( min != 0 ) {
      aCoordinates = a( aCoordinates, min, min + 2 );
    }
    return aCoordinates;
  }

  @Override
  public L[] a( E aShape, double aViewRotation, com.luciad.internal.symbology.common.view.canvas.a.f anOutlineStyle, double aDistanceFactor, boolean includeClosingSegment,
                boolean aSimpleStroke ) {
    // Hands the work to d.a and passes this calculator along for it to use.
    return d.a( aShape, aViewRotation, anOutlineStyle, aDistanceFactor, includeClosingSegment, aSimpleStroke, this );
  }

  @Override
  public ILcdPoint n( ILcdPoint targetPoint1, ILcdPoint targetPoint2, ILcdPoint aPoint ) {
    // Same as o: projects aPoint onto the segment after extending it past the nearer endpoint.
    return o( targetPoint1, targetPoint2, aPoint );
  }

  @Override
  public ILcdPoint ax( ILcdPoint useful, ILcdPoint aPoint ) {
    // Same as aB: returns the midpoint at fraction 0.5.
    return aB( useful, aPoint );
  }

}
