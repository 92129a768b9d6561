package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * TLcdLonLatFloatPolyline implements both ILcdCurve and ILcd2DEditablePolyline interfaces.
 * It is a polyline with geodesic edges on a sphere, storing the float coordinates of its points in degrees.
 * <p/>
 * A point is contained in the polyline if it lies on one of its points or edges.
 */
public class TLcdLonLatFloatPolyline extends ALcd2DEditableFloatPolypoint implements ILcdCurve, ILcd2DEditablePolyline {

  static final long serialVersionUID = -2085498376489665144L;

  public TLcdLonLatFloatPolyline() {
    this( new float[]{}, false, false, false );
  }

  public TLcdLonLatFloatPolyline( float[] aPoints,
                                  boolean aHasBounds,
                                  boolean aBoundsInitialized,
                                  boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  /**
   * PRIVATE METHOD, to include intermediate great circle points between the 2 given points P1 and P2 in the bounds.
   */

  private void includeArcPoints( ILcdPoint aPoint1,
                                 ILcdPoint aPoint2,
                                 ILcd2DEditablePoint aTempPoint,
                                 ILcd2DEditableBounds aBoundsSFCT ) {
    // Determine the arc's distance using great circle formula using aPoint1 and aPoint2.
    double arc_distance;
    // Short edges below 1.4 degrees in both axes skip the great-circle computation and get no
    // intermediate points.
    if ( ( Math.abs( aPoint2.getX() - aPoint1.getX() ) < 1.4 ) && ( Math.abs( aPoint2.getY() - aPoint1.getY() ) < 1.4 ) ) {
      arc_distance = 1;
    } else {
      arc_distance = TLcdSphereUtil.greatCircleDistance( aPoint1, aPoint2 );
    }

    // The number of intermediate points
    // including the two end points are calculated depending on the arc's distance.
    double npoints;
    if ( arc_distance < 1.7966691600213962 ) {
      npoints = 2.0;
    } else {
      npoints = ( arc_distance < 17.966691600213963 ) ?
                /**/4.0 :
                /**/6.0;
    }
    // The integer i is divided by the double npoints - 1.0, so the division is floating point, e.g. 1/3
    // gives about 0.33.
    for ( int i = 1; i < ( npoints - 1.0 ); i++ ) {
      // Determine each intermediate point in aTempPoint and
      // extend the bounds to include it
      TLcdSphereUtil.greatCirclePointSFCT( aPoint1, aPoint2, i / ( npoints - 1.0 ), aTempPoint );
      aBoundsSFCT.setToIncludePoint2D( aTempPoint );
    }
  }

  @Override
  protected void calculateBounds( ILcd2DEditableBounds aBoundsSFCT ) {
    // An empty polyline leaves the given bounds unchanged.
    if ( getPointCount() <= 0 ) {
      return;
    }

    //Reserve a temporary point
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    aBoundsSFCT.move2D( getPoint( 0 ) );
    aBoundsSFCT.setWidth( 0 );
    aBoundsSFCT.setHeight( 0 );

    //Add all points to its bounds
    int np = getPointCount();
    for ( int index = 1; index < np; index++ ) {
      aBoundsSFCT.setToIncludePoint2D( getPoint( index ) );
    }

    //Since you want the bounds to be spherical, add the intermediate arc points for each section of the polyline to the bounds.
    for ( int index = 0; index < np - 1; index++ ) {
      includeArcPoints( getPoint( index ), getPoint( index + 1 ), llp, aBoundsSFCT );
    }

    // Due to the lack of a high precision for the floating values of the bounds and the fact that a spherical
    // bounds cannot be perfect, then an extra margin is added to the bounds as a security margin.
    double min_lon = aBoundsSFCT.getMinX();
    double min_lat = aBoundsSFCT.getMinY();
    double height = aBoundsSFCT.getHeight();
    double f = 0.04;
    // The margin is 4 percent of the height below the box and again above it, with no pole
    // inclusion, because a polyline encloses no area.
    llp.move2D( min_lon, min_lat - f * height );
    aBoundsSFCT.setToIncludePoint2D( llp );
    aBoundsSFCT.setHeight( ( 1.0 + 2 * f ) * height );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    int n = getPointCount();
    if ( n > 0 ) {
      // The first point is tested separately so that a polyline with a single point can still
      // contain it.
      boolean contains = getPoint( 0 ).contains2D( aPoint );
      // The loop stops at the first edge that contains the point.
      for ( int i = 1; !contains && ( i < n ); i++ ) {
        contains = TLcdSphereUtil.contains2D( getPoint( i - 1 ), getPoint( i ), aPoint );
      }
      return contains;
    }
    return false;
  }

  @Override
  public boolean contains2D( double x, double y ) {
    TLcdLonLatPoint llp = new TLcdLonLatPoint( x, y );
    return contains2D( llp );
  }

  @Override
  protected ILcd2DEditablePoint createPoint() {
    return new TLcdLonLatFloatPoint();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new TLcdLonLatFloatBounds();
  }

  @Override
  public Object clone() {
    TLcdLonLatFloatPolyline clone = (TLcdLonLatFloatPolyline) super.clone();

    //The curve support refers to this polyline, so the clone must create its own
    clone.curveSupport = null;

    return clone;
  }

  //Below is the implementation of ILcdCurve, using a lazily created curve support.

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport; //note : this variable must always be used for the null test !

    if ( support == null ) {
      // The false argument marks this curve as open.
      support = TLinPointListCurveSupport.createGeodesicSphericalSupport( this, false, false );
      //note : the curveSupport is stored into the curveSupport variable only AFTER it's fully initialized
      curveSupport = support;
    }

    return support;
  }

  @Override
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    getCurveSupport().computePointSFCT( aParam, aPointSFCT );
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "geodesic";
  }

  @Override
  public double getLength2D( double aParam1, double aParam2 ) {
    return getCurveSupport().getLength2D( aParam1, aParam2 );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount( aP1, aP2 );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

}
