package com.luciad.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>A simple implementation of the <code>ILcdPolyline</code> interface 
 * representing a polyline made of points
 * lying on an ellipsoid defined in a lon, lat world coordinate system.
 * Unless specified otherwise, the default ellipsoid is used.</p>
 */
public class TLcdLonLatHeightPolyline
    extends TLcdLonLatHeightPolypoint
    implements ILcdCurve, ILcd2DEditablePolyline, ILcd3DEditablePolyline {

  static final long serialVersionUID = -2909845529578191249L;
  /**
   * Constructs a polyline with no particular coordinates.
   */
  public TLcdLonLatHeightPolyline() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a polyline with the spherical coordinates of the <code>ILcd3DEditablePointList</code>
   * instance as coordinates of the polyline's points.
   * @param a3DEditablePointList the new polyline's geometry.
   */
  public TLcdLonLatHeightPolyline( ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a polyline backed by the specified point list and sets the <code>ILcdEllipsoid</code>
   * instance parameter as the new ellipsoid.
   * @param a3DEditablePointList the new polyline's geometry.
   * @param aEllipsoid the new polyline's ellipsoid.
   */
  public TLcdLonLatHeightPolyline(ILcd3DEditablePointList a3DEditablePointList, ILcdEllipsoid aEllipsoid) {
    super(a3DEditablePointList);
    fEllipsoid = aEllipsoid;
  }

  /**
   * Constructs a polyline as a copy of the specified polyline.
   * @param aLonLatPolyline polyline to copy.
   * @param aDeepCopy       If true <code>aLonLatPolyline</code> is deep copied.
   */
  public TLcdLonLatHeightPolyline(TLcdLonLatHeightPolyline aLonLatPolyline, boolean aDeepCopy) {

    // The ellipsoid is set first; setEllipsoid also clears the caches and bounds.
    setEllipsoid(aLonLatPolyline.getEllipsoid());

    super.set3DEditablePointList(aLonLatPolyline, aDeepCopy);

  }

  /**
   * Constructs a polyline as a copy of the specified polyline.
   * @param aLonLatHeightPolyline polyline to copy.
   */
  public TLcdLonLatHeightPolyline(TLcdLonLatHeightPolyline aLonLatHeightPolyline) {
    super(aLonLatHeightPolyline);
    fEllipsoid = aLonLatHeightPolyline.fEllipsoid;
  }

  /**
   * Returns the ellpsoid used by this polyline.
   */
  public ILcdEllipsoid getEllipsoid () {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid used by this polyline.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    curveSupport=null;
    // Cached data derived from the old ellipsoid would be stale, so the cache and the bounds are
    // both invalidated.
    clearCache();
    invalidateBounds();
  }

  /**
   * Calculates and returns the bounds of this object.
   * @return the bounds.
   */
  protected ILcd3DEditableBounds calculateBounds() {
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds();
    TLinGeodesicBoundsUtil.calculate3DBounds(this, fEllipsoid, bounds);
    return bounds;
  }

  /**
   * Epsilon used when detecting if a point lies on a polyline segment.
   */
  private static final double EPSILON = .05;

  // Implementation of ILcdPolyline interface

  public boolean contains2D(ILcdPoint aPoint) {
    int n = getPointCount();
    if (n>0) {
      // The first point is checked alone, so a polyline with a single point still matches its
      // vertex.
      boolean contains = getPoint(0).contains2D(aPoint);
      for (int i=1; !contains && i<n; ++i) {
        // The loop stops at the first segment that contains the point, checking each pair of
        // consecutive vertices.
        contains = TLcdEllipsoidUtil.contains2D(fEllipsoid, getPoint(i-1), getPoint(i), aPoint);
      }
      return contains;
    } else {
      return false;
    }
  }

  public boolean contains2D(double x, double y) {
    // The coordinates are wrapped in a 2D lon-lat point before testing.
    return contains2D(new TLcdLonLatPoint(x, y));
  }

  // Implementation of ILcd3DPolyline interface

  public boolean contains3D(ILcdPoint aPoint) {
    int n = getPointCount();
    if (n>0) {
      boolean contains = getPoint(0).contains2D(aPoint);
      if (contains) {
        // The first vertex also requires its height to be within EPSILON of the point's height.
        contains &= Math.abs(getPoint(0).getZ() - aPoint.getZ()) < EPSILON;
      }
      for (int i=1; !contains && i<n; ++i) {
        // Check contains 2D
        ILcdPoint p1 = getPoint(i-1);
        ILcdPoint p2 = getPoint(i);
        // Each segment needs 2D containment first; the height is checked only on a match.
        contains = TLcdEllipsoidUtil.contains2D(fEllipsoid, p1, p2, aPoint);
        if (contains) {
          // Check contains three dimensional
          double totalDistance = fEllipsoid.geodesicDistance(p1, p2);
          double partialDistance = fEllipsoid.geodesicDistance(p1, aPoint);
          // Linear interpolation to determine the expected height
          double t = partialDistance/totalDistance;
          double expectedZ = p1.getZ()*(1.0-t) + p2.getZ()*t;
          // The &= keeps a 2D match only if the height is also within tolerance; otherwise the
          // loop goes on to the next segment.
          contains &= Math.abs(expectedZ-aPoint.getZ()) < EPSILON;
        }
      }
      return contains;
    } else {
      return false;
    }
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return contains3D(new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  public Object clone() {
    Object clone = super.clone();
    ((TLcdLonLatHeightPolyline)clone).curveSupport = null;
    return clone;
  }

  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }

    // This cast relies on super.equals having already rejected objects of another type.
    final TLcdLonLatHeightPolyline other = (TLcdLonLatHeightPolyline) aObject;

    return (getEllipsoid().equals(other.getEllipsoid()));

  }

  public int hashCode() {
    // The ellipsoid is mixed in because equals also compares it.
    return super.hashCode() ^ getEllipsoid().hashCode();
  }

   /***************************************************************************************************
   * Curve support, created lazily.
   * The following implements the curve part of the contract.
   ***************************************************************************************************/

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createGeodesicSupport(this, fEllipsoid, false, true);
      curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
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

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  // Fields

  /**
   * The ellipsoid on which this polyline lies.
   */
  private ILcdEllipsoid fEllipsoid;
}
