package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;

/**
 * <p>Represents a polygon in lon/lat coordinates. All poly-point methods are implemented by aggregating an {@link ILcd2DEditablePointList}.
 * All methods related to edges take into account that the edges are <i>rhumb lines</i> on an ellipsoid.</p>
 */
public class TLcdLonLatRhumbPolygon extends TLcdLonLatPolypoint implements ILcdRing, ILcd2DEditablePolygon {
  private ILcdEllipsoid fEllipsoid;
  /**
   * -1 marks the orientation as not yet known; getOrientation computes it on first use, and
   * invalidateOrientation resets the field to this value.
   */
  private int fOrientation = -1;

  /**
   * Initializes the polygon using the default ellipsoid.
   */
  public TLcdLonLatRhumbPolygon() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Initializes the polygon using the ellipsoid specified.
   * @param aEllipsoid Ellipsoid on which the rhumb line is calculated.
   */
  public TLcdLonLatRhumbPolygon( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Initializes the polygon using the default ellipsoid and the point list specified.
   *
   * @param a2DEditablePointList A point list specifying the location of the polygon.
   */
  public TLcdLonLatRhumbPolygon( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Initializes the polygon using an aggregated point list
   *
   * @param a2DEditablePointList A point list specifying the location of the polygon
   * @param aEllipsoid           Ellipsoid on which the rhumb line is calculated.
   */
  public TLcdLonLatRhumbPolygon( ILcd2DEditablePointList a2DEditablePointList, ILcdEllipsoid aEllipsoid ) {
    super( a2DEditablePointList );
    fEllipsoid = aEllipsoid;
  }

  // Orientation handling.

  private void calculateOrientation() {
    // The sphere check picks the cheaper spherical calculation when the ellipsoid is a sphere;
    // otherwise the ellipsoidal one is used on fEllipsoid.
    if ( fEllipsoid.isSphere() ) {
      fOrientation = TLcdSphereUtil.orientation2D( this );
    } else {
      fOrientation = TLcdEllipsoidUtil.orientation2D( this, fEllipsoid );
    }
  }

  /**
   * Returns the orientation of this polygon. Unless an orientation was set explicitly with
   * {@link #setOrientation(int)}, it is calculated on this polygon's ellipsoid and cached until
   * the points or the ellipsoid change.
   */
  @Override
  public synchronized int getOrientation() {
    // An explicit orientation set through setOrientation is kept until a point edit, a new point
    // list or a new ellipsoid resets the field to -1. Setting -1 explicitly has the same effect as
    // invalidating it.
    if ( fOrientation == -1 ) {
      calculateOrientation();
    }
    return fOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }


  /**
   * Explicitly sets an orientation for this polygon.
   * <p/>
   * The explicitly defined orientation overrules the automatically calculated orientation.
   *
   * @param aOrientation the orientation to set.
   */
  @Override
  public final void setOrientation( int aOrientation ) {
    // This method is not synchronized, unlike getOrientation, so the cached value can be
    // overwritten while another thread is computing it.
    fOrientation = aOrientation;
  }
  
  /**
   * Returns this rhumb line polygon's ellipsoid.
   * @return the ellipsoid on which the rhumb line is calculated.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid on which the rhumb line is calculated.
   * @param aEllipsoid the ellipsoid used for this polygon.
   */
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    fEllipsoid = aEllipsoid;
    curveSupport = null;
    // The curve support, bounds and orientation all depend on the ellipsoid, so all three caches
    // are cleared; otherwise they would keep values computed on the old ellipsoid.
    clearCache();
    invalidateBounds();
    invalidateOrientation();
  }

  // Overriding TLcdLonLatPolypoint.

  @Override
  protected void calculateBounds() {
    // The last argument is true here and false in the polyline, so the bounds also include the
    // closing edge from the last point back to the first.
    fBounds = TLinLonLatBoundsUtil.calculateRhumbBounds( this, getEllipsoid(), true );
  }

  // Containment tests.

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return contains2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public boolean contains2D( double x, double y ) {
    // Containment is decided by the rhumb-line polygon test on the ellipsoid, not by a planar test
    // on lon/lat values.
    return TLcdEllipsoidRhumblineUtil.polygonContains2D( fEllipsoid, this, x, y );
  }

  // Point list edits, which invalidate the orientation.

  @Override
  public void set2DEditablePointList( ILcd2DEditablePointList a2DEditablePointList ) {
    super.set2DEditablePointList( a2DEditablePointList );
    // Each point-list edit below calls the superclass first and only then invalidates, so the next
    // getOrientation sees the updated points.
    invalidateOrientation();
  }

  @Override
  public void move2DPoint( int aIndex, double aX, double aY ) {
    super.move2DPoint( aIndex, aX, aY );
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint( int aIndex, double aDeltaX, double aDeltaY ) {
    super.translate2DPoint( aIndex, aDeltaX, aDeltaY );
    invalidateOrientation();
  }

  @Override
  public void insert2DPoint( int aIndex, double aX, double aY ) {
    super.insert2DPoint( aIndex, aX, aY );
    invalidateOrientation();
  }

  @Override
  public void removePointAt( int aIndex ) {
    super.removePointAt( aIndex );
    invalidateOrientation();
  }

  // Implementations of ILcdCurve interface methods.
  private TLinPointListCurveSupport curveSupport = null;

  /**
   * The support is built lazily and reused. The local copy keeps one read of the field, so a
   * concurrent reset to null cannot make this return null.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if ( support == null ) {
      // The flag true treats the point list as closed, so curve parameters and length also cover
      // the closing edge.
      support = TLinPointListCurveSupport.createRhumbSupport( this, getEllipsoid(), true, false );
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
    return getCurveSupport().getInterpolation();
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

  @Override
  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D( aParam );
  }

  @Override
  public Object clone() {
    TLcdLonLatRhumbPolygon Polygon = (TLcdLonLatRhumbPolygon) super.clone();
    // The point list is copied only when it is ILcdCloneable; otherwise the clone shares the same
    // list instance with this polygon.
    if ( get2DEditablePointList() != null && get2DEditablePointList() instanceof ILcdCloneable ) {
      Polygon.set2DEditablePointList( (ILcd2DEditablePointList) ( (ILcdCloneable) get2DEditablePointList() ).clone() );
    }
    // The cached support was built for this polygon, so the clone must rebuild its own on first
    // use.
    Polygon.curveSupport = null;
    return Polygon;
  }

  /**
   * Checks whether both rhumb line polygons contain equivalent data
   *
   * @param aObject The object to which this rhumb line polygon needs to be compared.
   * @return <code>true</code> if both rhumb line polygons contain equivalent data and <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( !super.equals( aObject ) ) {
      return false;
    }
    // The cast relies on super.equals rejecting objects of another class; if super accepted
    // subclasses or other types, this line could throw.
    TLcdLonLatRhumbPolygon other = (TLcdLonLatRhumbPolygon) aObject;
    return getEllipsoid().equals( other.getEllipsoid() );
  }

  @Override
  public synchronized int hashCode() {
    // The ellipsoid takes part in the hash, in line with equals comparing ellipsoids.
    return super.hashCode() ^ getEllipsoid().hashCode();
  }
}
