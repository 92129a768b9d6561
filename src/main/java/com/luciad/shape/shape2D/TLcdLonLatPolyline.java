package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.collections.TLcdDoubleArrayList;

/**
 * A <code>ILcdPolyline</code> based on longitude/latitude storage,
 * similar to <code>TLcdLonLatPolypoint</code>.
 * Operations like {@link #contains2D(double, double) contains2D}
 * or {@link #move2DPoint(int, double, double) move2DPoint}, use
 * the longitude and latitude values directly as the x and y coordinate.
 * <p/>
 * When the polyline has to be interpreted as a long curve, it is interpreted as
 * a geodesic that goes from point to point.
 * <p/>
 *
 * @see ALcdPolypoint
 * @see com.luciad.shape.ILcdPolyline
 * @see TLcdLonLatPolygon
 */
public class TLcdLonLatPolyline
    extends TLcdLonLatPolypoint
    implements ILcdCurve,
               ILcd2DEditablePolyline {

  static final long serialVersionUID = -3709580727438265263L;

  /**
   * The ellipsoid on which this polyline should be projected.
   *
   * @serial
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * -1 marks the length as not computed; both caches are cleared in invalidateBounds.
   */
  private double cachedLength = -1;
  private TLcdDoubleArrayList cachedParameters;

  /**
   * Constructs a polyline with zero vertices. The polyline will be projected on the default
   * ellipsoid.
   */
  public TLcdLonLatPolyline() {
    // Delegates, so an empty polyline uses the default ellipsoid.
    this( TLcdEllipsoid.DEFAULT );
  }

  /**
   * Constructs a polyline with zero vertices. The polyline will be projected on a given
   * ellipsoid.
   *
   * @param aEllipsoid the ellipsoid on which the polyline will be projected.
   */
  public TLcdLonLatPolyline( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Constructs a new TLcdLonLatPolyline with the given point list. This point list
   * must consist of <code>ILcdPoint</code> instances. This list will be interpreted
   * as lon, lat points.
   */
  public TLcdLonLatPolyline( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }


  /**
   * Constructs a new TLcdLonLatPolyline with the given point list. This point list
   * must consist of <code>ILcdPoint</code> instances. This list will be interpreted
   * as lon, lat points.
   */
  public TLcdLonLatPolyline( ILcd2DEditablePointList a2DEditablePointList, ILcdEllipsoid aEllipsoid ) {
    super( a2DEditablePointList );
    fEllipsoid = aEllipsoid;
  }

  /**
   * Constructs a new TLcdLonLatPolyline initialized to the same data as the given object. If a
   * deep copy is requested and the point list of the given polyline can be cloned, a deep copy
   * of all its points will be made.
   *
   * @param aLonLatPolyline input lon/lat-based polyline
   * @param aDeepCopy       whether to perform a deep copy
   */
  public TLcdLonLatPolyline( TLcdLonLatPolyline aLonLatPolyline, boolean aDeepCopy ) {
    // The ellipsoid is set first so that setEllipsoid's invalidations run before the point list is
    // attached.
    this.setEllipsoid( aLonLatPolyline.getEllipsoid() );
    // A shallow copy shares the point list with the source polyline.
    if ( aDeepCopy &&
         aLonLatPolyline.get2DEditablePointList() instanceof ILcdCloneable ) {
      this.set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) aLonLatPolyline.get2DEditablePointList() ).clone() );
    } else {
      this.set2DEditablePointList( aLonLatPolyline.get2DEditablePointList() );
    }
  }

  /**
   * Returns the ellipsoid that is currently used for this polyline. The default value is
   * <code>TLcdEllipsoid.DEFAULT</code>.
   *
   * @return the current ellipsoid for this polyline.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid that should be used for this polyline.
   *
   * @param aEllipsoid the ellipsoid to use
   */
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
    curveSupport = null;
    // Bounds depend on the ellipsoid, so they are invalidated along with the caches.
    clearCache();
    invalidateBounds();
  }

  /**
   * This method calculates the bounds of this polyline.
   */
  protected void calculateBounds() {
    fBounds = new TLcdLonLatBounds();
    TLinGeodesicBoundsUtil.calculate2DBounds( this, fEllipsoid, fBounds );
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // The open-curve variant: no closing edge joins the last point to the first.
      support = TLinPointListCurveSupport.createGeodesicSupport( this, getEllipsoid(), false, false );
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    getCurveSupport().computePointSFCT( aParam, aPointSFCT );
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D( double aStartParam, double aEndParam ) {
    return getCurveSupport().getLength2D( aStartParam, aEndParam );
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount( aP1, aP2 );
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D( aParam );
  }

  /**
   * Returns <code>true</code> if the given point has the same longitude and latitude as one of the
   * lines of the polyline. In this case latitude and longitude are measured in the ellipsoid.
   *
   * @param aPoint the point to be tested.
   *
   * @return <code>true</code> if the given point has the same longitude and latitude as the Point.
   */
  public boolean contains2D( ILcdPoint aPoint ) {
    // An empty polyline contains nothing. With one point, the test is equality with that point;
    // otherwise, each geodesic segment is tested in turn until one contains the point.
    int n = getPointCount();

    if ( n > 0 ) {

      boolean contains = getPoint( 0 ).contains2D( aPoint );

      // The update clause does the test for segment i-1 to i; the loop stops at the first hit, and
      // the body is deliberately empty.
      for ( int i = 1; !contains && i < n;
            contains = TLcdEllipsoidUtil.contains2D( fEllipsoid, getPoint( i - 1 ), getPoint( i ), aPoint ),
            i++ ) {
        ;
      }

      return contains;
    }

    return false;
  }

  /**
   * Returns <code>true</code> if the given lon/lat lie on the polyline.
   *
   * @param x the longitude of the coordinate to be tested.
   * @param y the latitude of the coordinate to be tested.
   *
   * @return <code>true</code> if the given lon/lat lie on the polyline.
   */
  public boolean contains2D( double x, double y ) {
    // Building a point normalizes the coordinates first, so out-of-range input is wrapped before
    // testing.
    TLcdLonLatPoint llp = new TLcdLonLatPoint( x, y );
    return contains2D( llp );
  }

  /**
   * Empties the cached interpolation values after an edit.
   */
  protected void invalidateBounds() {
    // Locking on this matches the other synchronized bounds methods, so a cache reset never
    // interleaves with them.
    synchronized ( this ) {
      cachedParameters = null;
      cachedLength = -1;
    }

    super.invalidateBounds();
  }

  /**
   * Returns a clone of the polyline
   */
  public Object clone() {
    TLcdLonLatPolyline theCopy = (TLcdLonLatPolyline) super.clone();
    // The clone gets a fresh curve helper so it does not read the original's points.
    theCopy.curveSupport = null;
    return theCopy;
  }

  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    } else if ( !super.equals( aObject ) ) {
      return false;
    } else {
      TLcdLonLatPolyline other = (TLcdLonLatPolyline) aObject;
      return getEllipsoid().equals( other.getEllipsoid() );
    }
  }

  public int hashCode() {
    // The ellipsoid is included so that hashCode stays consistent with equals.
    return super.hashCode() ^ getEllipsoid().hashCode();
  }
}
