package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * <p>
 * <code>ILcdPolygon</code> based on longitude/latitude storage,
 * similar to <code>TLcdLonLatPolypoint</code>.
 * Operations like {@link #contains2D(double, double) contains2D}
 * or {@link #move2DPoint(int, double, double) move2DPoint}, use
 * the longitude and latitude values directly as the x and y coordinate.
 * </p>
 * <p>
 * When the polygon has to be interpreted as a long curve, it is interpreted as
 * a geodesic that goes from point to point.
 * </p>
 *
 * @see ALcdPolypoint
 * @see ILcdPolygon
 * @see TLcdLonLatPolyline
 */
public class TLcdLonLatPolygon extends TLcdLonLatPolypoint implements ILcdRing, ILcd2DEditablePolygon {

  static final long serialVersionUID = 8303842181458261032L;

  /**
   * The ellipsoid on which this polygon should be projected.
   * @serial
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * @serial
   */
  private int fOrientation = -1;

  /**
   * Constructs a polygon with an empty point list.
   */
  public TLcdLonLatPolygon() {
    // With no ellipsoid argument, the default ellipsoid is used, so orientation and bounds have an
    // ellipsoid to work with.
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a new TLcdLonLatPolygon from the given point list.
   * This list must consist of <code>ILcdPoint</code> instances
   * with (lon,lat) coordinates.
   */
  public TLcdLonLatPolygon( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a new TLcdLonLatPolygon from the given point list and ellipsoid.
   * This list must consist of <code>ILcdPoint</code> instances
   * with (lon,lat) coordinates.
   */
  public TLcdLonLatPolygon( ILcd2DEditablePointList a2DEditablePointList, ILcdEllipsoid aEllipsoid ) {
    super( a2DEditablePointList );
    fEllipsoid = aEllipsoid;
  }

  /**
   * Constructs a new TLcdLonLatPolygon initialized to the same data as the given object.
   * If the given aDeepCopy is set to false, it is copied by reference.
   * @param aLonLatPolygon input lon/lat-based polygon
   * @param aDeepCopy whether to perform a deep copy
   */
  public TLcdLonLatPolygon( TLcdLonLatPolygon aLonLatPolygon, boolean aDeepCopy ) {
    // Set before the point list, so the invalidations in set2DEditablePointList see the final
    // ellipsoid.
    this.setEllipsoid( aLonLatPolygon.getEllipsoid() );
    // A deep copy happens only when the list is cloneable; otherwise the list is shared, so edits
    // to one polygon show up in the other.
    if (aDeepCopy && aLonLatPolygon.get2DEditablePointList() instanceof ILcdCloneable) {
      this.set2DEditablePointList( (ILcd2DEditablePointList) ((ILcdCloneable) aLonLatPolygon.get2DEditablePointList()).clone());
    } else {
      this.set2DEditablePointList(aLonLatPolygon.get2DEditablePointList());
    }
  }

  /**
   * Returns the ellipsoid that currently is used for this polygon.
   * The default value is <code> TLcdEllipsoid.DEFAULT </code>.
   * @return current ellipsoid for this polygon
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid that should be used for this polygon.
   * @param aEllipsoid the ellipsoid to use
   */
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
    curveSupport = null;
    // Orientation, bounds and cached values all depend on the ellipsoid, so all three are dropped
    // when it changes.
    clearCache();
    invalidateBounds();
    invalidateOrientation();
  }

  //methods of ILcdRing

  /**
   * Internal method to calculate the ring orientation of the polygon.
   */
  private void calculateOrientation() {
    // A sphere takes the spherical formula; any other ellipsoid takes the ellipsoidal one.
    if ( fEllipsoid.isSphere() ) {
      fOrientation = TLcdSphereUtil.orientation2D( this );
    } else {
      fOrientation = TLcdEllipsoidUtil.orientation2D( this, fEllipsoid );
    }
  }

  /**
   * Returns the ring orientation of this polygon after calculating it
   * if necessary.
   * @return the ring orientation value of this polygon.
   */
  public synchronized int getOrientation() {
    // Synchronized so that concurrent callers do not interleave the check and the computation.
    if ( fOrientation == -1 ) {
      calculateOrientation();
    }
    return fOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * Stores the value as given, with no check; passing -1 forces a recompute on the next read.
   */
  public final void setOrientation( int aOrientation ) {
    fOrientation = aOrientation;
  }

  // implementations of ALcdEditablePolypoint

  public void set2DEditablePointList( ILcd2DEditablePointList a2DEditablePointList ) {
    // Every structural edit below also clears the cached orientation, because reordering or moving
    // vertices can flip it.
    super.set2DEditablePointList( a2DEditablePointList );
    invalidateOrientation();
  }

  public void move2DPoint( int aIndex, double aLon, double aLat ) {
    super.move2DPoint( aIndex, aLon, aLat );
    invalidateOrientation();
  }

  public void translate2DPoint( int aIndex, double aLon, double aLat ) {
    super.translate2DPoint( aIndex, aLon, aLat );
    invalidateOrientation();
  }

  public void insert2DPoint( int aIndex, double aLon, double aLat ) {
    super.insert2DPoint( aIndex, aLon, aLat );
    invalidateOrientation();
  }

  public void removePointAt( int aIndex ) {
    super.removePointAt( aIndex );
    invalidateOrientation();
  }

  //methods of ALcdPolypoint

  /**
   * This method calculates the bounds of this polygon.
   */
  protected void calculateBounds() {
    // Bounds follow geodesic edges on the polygon's ellipsoid rather than only the vertex extent,
    // so an edge that bulges poleward still fits inside.
    fBounds = new TLcdLonLatBounds();
    TLinGeodesicBoundsUtil.calculate2DBounds( this, fEllipsoid, fBounds );
  }

  //methods of ALcdPolyline

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The first flag asks for a closed curve, unlike the polyline's false; the helper is built
      // once and reused until setEllipsoid drops it.
      support = TLinPointListCurveSupport.createGeodesicSupport(this, getEllipsoid(), true, false);
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  /**
   * Returns the last point of the polygon.
   * @return the last point of the polygon.
   * @see #getStartPoint()
   */
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  /**
   * Returns the interpolation method for edges of this polygon.
   */
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D( double aStartParam, double aEndParam ) {
    return getCurveSupport().getLength2D(aStartParam, aEndParam);
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D(aParam);
  }

  //methods of ILcd2DContainment interface

  /**
   * Returns <code>true</code> if the given point is contained in the shape.
   *
   * @param aPoint the point to be tested.
   * @return <code>true</code> if the given point is contained in the shape.
   */
  public boolean contains2D( ILcdPoint aPoint ) {
    // Containment is always computed on the sphere, whatever ellipsoid is set.
    return TLcdSphereUtil.polygonContains2D( this, aPoint );
  }

  /**
   * Returns <code>true</code> if the given lon/lat are contained in the polygon.
   *
   * @param aLon the longitude of the coordinate to be tested.
   * @param aLat the latitude of the coordinate to be tested.
   * @return <code>true</code> if the given lon/lat are contained in the polygon.
   */
  public boolean contains2D( double aLon, double aLat ) {
    return TLcdSphereUtil.polygonContains2D( this, aLon, aLat );
  }

  /**
   * Returns a clone of the polygon
   */
  public Object clone() {
    TLcdLonLatPolygon theClone = (TLcdLonLatPolygon) super.clone();
    // Drops the helper, which refers to the original polygon, so the clone builds its own on first
    // use.
    theClone.curveSupport = null;
    return theClone;
  }
}
