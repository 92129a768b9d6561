package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * TLcdLonLatFloatPolygon implements both ILcdRing and ILcd2DEditablePolygon interfaces.
 * It is a polygon with geodesic edges on a sphere, storing the <i>float</i> coordinates of its points in degrees.
 * <p/>
 * When the bounds span at least 180 degrees of longitude, they are extended to a pole
 * if that pole lies inside the polygon.
 */
public class TLcdLonLatFloatPolygon extends ALcd2DEditableFloatPolypoint implements ILcdRing, ILcd2DEditablePolygon {

  static final long serialVersionUID = 3267601857963286569L;
  // -1 marks an orientation that still has to be computed.
  private int fOrientation = -1;

  public TLcdLonLatFloatPolygon() {
    this( new float[]{}, false, false, false );
  }

  public TLcdLonLatFloatPolygon( float[] aPoints,
                                 boolean aHasBounds,
                                 boolean aBoundsInitialized,
                                 boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  public TLcdLonLatFloatPolygon( TLcdLonLatFloatPolygon aLonLatFloatPolygon ) {
    super( aLonLatFloatPolygon );
    // A copied cached orientation stays valid because the points are copied as well.
    fOrientation = aLonLatFloatPolygon.fOrientation;
  }

  @Override
  protected void invalidate() {
    super.invalidate();
    // Any change to the points clears the cached orientation, so getOrientation recomputes it.
    fOrientation = -1;
  }

  @Override
  public void setOrientation( int aOrientation ) {
    fOrientation = aOrientation;
  }

  @Override
  public int getOrientation() {
    if ( fOrientation == -1 ) {
      fOrientation = TLcdSphereUtil.orientation2D( this );
    }

    return fOrientation;
  }

  /**
   * Private method, to include intermediate great circle points between the 2 given points P1 and P2 in the bounds.
   */
  private void includeArcPoints( ILcdPoint aP1, ILcdPoint aP2,
                                 ILcd2DEditablePoint aTempPoint,
                                 ILcd2DEditableBounds aBoundsSFCT ) {
    // Determine the arc's distance using great circle formula using aP1 and aP2.
    double arc_distance;
    // Short edges below 1.4 degrees in both axes skip the great-circle computation; the value 1.0
    // falls under the first threshold, so no intermediate points are added.
    if ( ( Math.abs( aP2.getX() - aP1.getX() ) < 1.4 ) && ( Math.abs( aP2.getY() - aP1.getY() ) < 1.4 ) ) {
      arc_distance = 1.0;
    } else {
      arc_distance = TLcdSphereUtil.greatCircleDistance( aP1, aP2 );
    }

    // The number of intermediate points
    // including the two end points are calculated depending on the arc's distance.
    double npoints;
    // A longer arc gets more samples: below the first threshold none, up to the second two, and
    // beyond it four interior points.
    if ( arc_distance < 1.7966691600213962 ) {
      npoints = 2.0;
    } else {
      if ( arc_distance < 17.966691600213963 ) {
        npoints = 4.0;
      } else {
        npoints = 6.0;
      }
    }

    for ( double i = 1.0; i < npoints - 1.0; i += 1.0 ) {
      // Determine each intermediate point in aTempPoint and
      // extend the bounds to include it
      TLcdSphereUtil.greatCirclePointSFCT( aP1, aP2, i / ( npoints - 1.0 ), aTempPoint );
      aBoundsSFCT.setToIncludePoint2D( aTempPoint );
    }
  }

  @Override
  protected void calculateBounds( ILcd2DEditableBounds aBoundsSFCT ) {
    int n = getPointCount();
    // An empty polygon leaves the given bounds as they were.
    if ( n <= 0 ) {
      return;
    }

    //Reserve a temporary point
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    // The bounds are reset to the first point so that no earlier extent carries over.
    aBoundsSFCT.move2D( getPoint( 0 ) );
    aBoundsSFCT.setWidth( 0 );
    aBoundsSFCT.setHeight( 0 );

    //Add all points to its bounds
    for ( int index = 1; index < n; index++ ) {
      aBoundsSFCT.setToIncludePoint2D( getPoint( index ) );
    }

    //Since you want the bounds to be spherical, add the intermediate arc points for each section of the polygon to the bounds.
    for ( int index = 0; index < n - 1; index++ ) {
      includeArcPoints( getPoint( index ), getPoint( index + 1 ), llp, aBoundsSFCT );
    }

    // The closing edge from the last point back to the first is sampled only for more than two
    // points.
    if ( n > 2 ) {
      includeArcPoints( getPoint( n - 1 ), getPoint( 0 ), llp, aBoundsSFCT );
    }

    // Due to the lack of a high precision for the floating values of the bounds and the fact that a spherical
    // bounds cannot be perfect, then an extra margin is added to the bounds as a security margin.
    double min_lon = aBoundsSFCT.getMinX();
    double min_lat = aBoundsSFCT.getMinY();
    double height = aBoundsSFCT.getHeight();
    double f = 0.04;
    // Extending downward by 4 percent of the height and then setting the height to 108 percent
    // adds a 4 percent margin at each side; the bounds clamp these at the poles.
    llp.move2D( min_lon, min_lat - f * height );
    aBoundsSFCT.setToIncludePoint2D( llp );
    aBoundsSFCT.setHeight( ( 1.0 + 2 * f ) * height );

    // If width of the bounds is >= 180, the pole inclusion problem has to be resolved.
    if ( aBoundsSFCT.getWidth() >= 180.0 ) {
      // First the south pole.
      if ( aBoundsSFCT.getMinY() < 0.0 ) {
        if ( TLinSphereUtil.polygonContains2D( this, 0.0, -90.0 ) ) {//The pole is inside the polygon
          // The new height runs from -90 up to the current top, so the northern margin is kept.
          height = ( aBoundsSFCT.getMinY() + aBoundsSFCT.getHeight() ) + 90.0;//Hereby the security margin is included
          aBoundsSFCT.move2D( aBoundsSFCT.getMinX(), -90.0 );
          aBoundsSFCT.setWidth( 360.0 );
          aBoundsSFCT.setHeight( height );
        }
      }

      // This reads the bounds after any south pole change, so a box spanning both poles becomes
      // the whole globe.
      if ( aBoundsSFCT.getMinY() + aBoundsSFCT.getHeight() > 0.0 ) {
        // Then the north pole.
        if ( TLinSphereUtil.polygonContains2D( this, 0.0, 90.0 ) ) {//The pole is inside the polygon
          aBoundsSFCT.setHeight( 90.0 - aBoundsSFCT.getMinY() );//Hereby the security margin is included
          aBoundsSFCT.setWidth( 360.0 );
        }
      }
    }
  }

  /**
   * Determines whether the polygon contains the point with geographic coordinate <code>aPoint</code> on the sphere.
   *
   * @return <code>true</code> if the polygon contains the point with given geographic coordinate <code>aPoint</code>,
   *         otherwise <code>false</code>.
   */
  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return TLcdSphereUtil.polygonContains2D( this, aPoint );
  }

  /**
   * Determines whether the polygon contains the point with geographic coordinate <code>(aLon, aLat)</code> on the sphere.
   *
   * @return <code>true</code> if the polygon contains the point with given geographic coordinate <code>(aLon, aLat)</code>,
   *         otherwise <code>false</code>.
   */
  @Override
  public boolean contains2D( double aLon, double aLat ) {
    return TLcdSphereUtil.polygonContains2D( this, aLon, aLat );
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
    TLcdLonLatFloatPolygon clone = (TLcdLonLatFloatPolygon) super.clone();

    //The curve support refers to this polygon, so the clone must create its own
    clone.curveSupport = null;


    return clone;
  }

  //Below is the implementation of ILcdCurve, using a lazily created curve support.

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reading the field once into a local keeps the null test and the returned value the same
    // object even if another thread writes the field in between.
    TLinPointListCurveSupport support = curveSupport; //note : this variable must always be used for the null test !

    if ( support == null ) {
      //note : because the polygon always has a closed section, the curve should also always be closed !
      support = TLinPointListCurveSupport.createGeodesicSphericalSupport( this,
                                                                          true,
                                                                          false );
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
  public int getLineSegmentIntersectionCount
      ( ILcdPoint aP1,
        ILcdPoint aP2 ) {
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

  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D( aParam );
  }
}
