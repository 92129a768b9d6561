package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;

/**
 * Polyline in lon/lat degrees with heights, whose segments are rhumb lines on fEllipsoid; bounds,
 * containment and curve queries all depend on that ellipsoid.
 */
public class TLinLonLatHeightRhumbPolyline extends TLcdLonLatHeightPolypoint
    implements ILcdCurve,
               ILcd2DEditablePolyline,
               ILcd3DEditablePolyline {

  private static final double EPSILON = 0.05;
            // Tolerance within which two heights are regarded as equal.
  static final long serialVersionUID = -2909845529578191249L;

  private ILcdEllipsoid fEllipsoid;

  public TLinLonLatHeightRhumbPolyline() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Creates a polyline for the given list of points.
   * It is assumed that the x and y coordinates of the point list represent lon,lat values in degrees.
   * The point list will be used as-is, and it will become part of the polyline. That is, changes to the polyline
   * will be reflected in the points, and vice-versa.
   * This means that modification to the point list after it has been passed to this constructor, will have
   * to be followed up with {@link #invalidateBounds} and {@link #clearCache}.
   */
  public TLinLonLatHeightRhumbPolyline(ILcd3DEditablePointList aPointList) {
    super(aPointList);
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Creates a polyline for the given list of points.
   * It is assumed that the x and y coordinates of the point list represent lon,lat values in degrees.
   * The point list will be used as-is, and it will become part of the polyline. That is, changes to the polyline
   * will be reflected in the points, and vice-versa.
   * This means that modification to the point list after it has been passed to this constructor, will have
   * to be followed up with {@link #invalidateBounds} and {@link #clearCache}.
   */
  public TLinLonLatHeightRhumbPolyline(ILcd3DEditablePointList aPointList, ILcdEllipsoid aEllipsoid) {
    super(aPointList);
    fEllipsoid = aEllipsoid;
  }

  /**
   * The ellipsoid is set before the points are copied; setEllipsoid also drops the curve support,
   * the cache and the bounds.
   */
  public TLinLonLatHeightRhumbPolyline(TLinLonLatHeightRhumbPolyline aLonLatPolyline, boolean aDeepCopy) {
    setEllipsoid(aLonLatPolyline.getEllipsoid());
    super.set3DEditablePointList(aLonLatPolyline, aDeepCopy);
  }

  public TLinLonLatHeightRhumbPolyline(TLinLonLatHeightRhumbPolyline aLonLatHeightPolyline) {
    super(aLonLatHeightPolyline);
    fEllipsoid = aLonLatHeightPolyline.fEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The curve support was built for the previous ellipsoid, so it is discarded and rebuilt
    // lazily on next use.
    curveSupport = null;
    clearCache();
    invalidateBounds();
  }

  protected ILcd3DEditableBounds calculateBounds() {
    // The 2D rhumb bounds come first; the height range is then added to the same editable bounds.
    ILcd3DEditableBounds editableBounds = TLinLonLatBoundsUtil.calculateRhumbBounds(this, getEllipsoid(), false).cloneAs3DEditableBounds();
    TLinGeodesicBoundsUtil.calculateBoundsDepth(this, editableBounds);
    return editableBounds;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    int n = getPointCount();
    if (n > 0) {
      if (n == 1) {
        // A single point has no segment, so only exact equality counts here, with no tolerance.
        return getPoint(0).equals(aPoint);
      } else {
        // Points i-1 and i form one rhumb segment, so n points give n-1 segments to test.
        for (int i = 1; i < n; i++) {
          if (TLcdEllipsoidRhumblineUtil.contains2D(fEllipsoid, getPoint(i-1), getPoint(i), aPoint)) {
            return true;
          }
        }
        return false;
      }
    } else {
      return false;
    }
  }

  public boolean contains2D(double x, double y) {
    return contains2D(new TLcdLonLatPoint(x, y));
  }

  /**
   * A point is contained when it lies on a segment in 2D and its height is within EPSILON of the
   * height interpolated there.
   */
  public boolean contains3D(ILcdPoint aPoint) {
    int n = getPointCount();
    if (n > 0) {
      // Is first point equal to this point?
      boolean contains = getPoint(0).contains2D(aPoint);
      if (contains) {
        // A 2D match on the first point still fails if its height differs by EPSILON or more.
        contains &= Math.abs(getPoint(0).getZ() - aPoint.getZ()) < EPSILON;
      }
      // In case this is not the first point equal to this point
      for (int i = 1; !contains && i < n; i++) {
        ILcdPoint p1 = getPoint(i-1);
        ILcdPoint p2 = getPoint(i);
        contains = TLcdEllipsoidRhumblineUtil.contains2D(fEllipsoid, p1, p2, aPoint);
        // In case this point lies probably on this polyline
        if (contains) {
          // Calculate interpolated Z based on distance to p1 and p2
          double totalDistance = fEllipsoid.rhumblineDistance(p1, p2);
          double partialDistance = fEllipsoid.rhumblineDistance(p1, aPoint);
          // Example: a segment 1000 m long with the point 250 m from p1 gives t = 0.25; heights
          // 100 and 200 then give an expected Z of 125.
          double t = partialDistance / totalDistance;
          double expectedZ = p1.getZ() * (1 - t) + p2.getZ() * t;
          // A height mismatch leaves contains false, so the loop goes on to test the next segment.
          contains &= Math.abs(expectedZ - aPoint.getZ()) < EPSILON;
        }
      }
      // If we have found a valid point contains
      return contains;
    } else {
      // Empty polyline cannot contain a point
      return false;
    }
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return contains3D(new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ((TLinLonLatHeightRhumbPolyline) clone).curveSupport = null;
    return clone;
  }

  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }

    TLinLonLatHeightRhumbPolyline
        other = (TLinLonLatHeightRhumbPolyline) aObject;
    // The cast is reached only when super.equals accepted aObject.
    return getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    // The ellipsoid is part of equals, so it is mixed into the hash to keep the two consistent.
    return super.hashCode() ^ getEllipsoid().hashCode();
  }

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Built on first use and kept until setEllipsoid or clone clears it.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createRhumbSupport(this, fEllipsoid, false, true);
      curveSupport = support;
    }
    return support;
  }

  // Implementation of ILcdCurve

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
}
