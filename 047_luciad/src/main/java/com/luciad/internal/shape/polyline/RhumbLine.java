/*
 * Treats a point list as a line on an ellipsoid, which defaults to
 * TLcdEllipsoid.DEFAULT_ELLIPSOID. Curve queries (points at t, tangents, lengths, intersections)
 * go to an InterpolatedPath. That path is built from the points and ellipsoid on first use and
 * kept in rhumbCache, and setEllipsoid and clone drop it. Containment tests instead walk each
 * consecutive point pair with GeodesicUtils.isOnGeodesicSegment, and the 3D test also compares
 * altitudes. Bounds come from a 2D shape built by Shape2DUtils, widened with a z-range.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicUtils;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.internal.shape.shape2D.Shape2DUtils;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointListShape;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePolygon2D;

public class RhumbLine
  extends PointListShape
  implements PointPairShape, ILcdCurve, MutablePolygon2D {

  static final long serialVersionUID = -2909845529578191249L;
  
  /**
   * The largest altitude difference, in the points' z units, for which contains3D still counts a
   * point as on the line.
   */
  private static final double ALTITUDE_TOLERANCE = 0.05;
  
  private Ellipsoid ellipsoid;
  
  public RhumbLine () {
    this.ellipsoid = TLcdEllipsoid.DEFAULT_ELLIPSOID;
  }
  
  public RhumbLine(PointList pointList) {
    super(pointList);
    this.ellipsoid = TLcdEllipsoid.DEFAULT_ELLIPSOID;
  }
  
  public RhumbLine(PointList pointList, Ellipsoid ellipsoid) {
    super(pointList);
    this.ellipsoid = ellipsoid;
  }
  
  /**
   * setEllipsoid also clears the caches and bounds. Then the generator's points are taken through
   * set3DEditablePointList with the toCoordRef flag.
   */
  public RhumbLine(RhumbLine generator, boolean toCoordRef) {
    setEllipsoid(generator.getEllipsoid());
    super.set3DEditablePointList(generator, toCoordRef);
  }
  
  public RhumbLine (RhumbLine copy) {
    super(copy);
    this.ellipsoid = copy.ellipsoid;
  }
  
  public Ellipsoid getEllipsoid() {
    return this.ellipsoid;
  }
  
  public void setEllipsoid (Ellipsoid ellipsoid)    {
    this.ellipsoid = ellipsoid;
    // The cached path was built with the old ellipsoid; keeping it would answer curve queries with
    // the old geometry.
    this.rhumbCache = null;
    clearCache();
    this.invalidateBounds();  
  }
  
  // PointListShape implementation.
  
  @Override
  protected EditableBounds calculateBounds() {
    // The 2D bounds are taken from the shape built for this line's ellipsoid.
    // ShapeBounds.computeZRange then adds the altitude range to the same bounds object.
    final boolean keepAccuracyTolerance = false;

    EditableBounds result = Shape2DUtils.createShape(this, this.getEllipsoid(), keepAccuracyTolerance).cloneAs3DEditableBounds();
    
    ShapeBounds.computeZRange(this, result);
    return result;
  }

  @Override
  public boolean contains2D (ILcdPoint point) {
    int pointCount = this.getPointCount();
    if (pointCount > 0) {
      // With one point, only an equal point is contained. With no points, nothing is contained.
      if (pointCount == 1) {
        return this.getPoint(0).equals(point);
      }

      // n points give n-1 segments, and the loop returns at the first segment that holds the
      // point.
      for (int i = 1; i < pointCount; i++) {
        if (GeodesicUtils.isOnGeodesicSegment(this.ellipsoid, this.getPoint(i - 1), this.getPoint(i), point)) {
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  public boolean contains2D (double x, double y) {
    return contains2D(new GeodesicPoint(x, y));
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    final int pointCount = this.getPointCount();
    if (pointCount > 0) {
      // The first point is tested on its own, so a single-point line still works. Its z must lie
      // within ALTITUDE_TOLERANCE.
      boolean result = this.getPoint(0).contains2D(aPoint);
      if (result) {
        result &= Math.abs(getPoint(0).getZ() - aPoint.getZ()) < ALTITUDE_TOLERANCE;
      }
      // The loop stops at the first segment that matches in both position and altitude.
      for (int i = 1; !result && i < pointCount; ++i) {
        final ILcdPoint p0 = this.getPoint(i - 1);
        final ILcdPoint p1 = this.getPoint(i);
        result = GeodesicUtils.isOnGeodesicSegment(this.ellipsoid, p0, p1, aPoint);
        if (result) {
          final double dist = this.ellipsoid.geodesicDistance(p0, p1);
          // b is the fraction of the geodesic distance from p0 to aPoint, and a = 1 - b. Example:
          // z 100 at p0, z 200 at p1, aPoint a quarter along: b = 0.25, expected z = 125; a z of
          // 125.03 passes and 125.1 fails. For a zero-length segment b is NaN or infinite, so that
          // segment never matches.
          final double b = this.ellipsoid.geodesicDistance(p0, aPoint) / dist;
          final double a = (1.0 - b);
          result &= Math.abs(p0.getZ() * a + p1.getZ() * b - aPoint.getZ()) < ALTITUDE_TOLERANCE;
        }
      }
      return result;
    }
    return false;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return this.contains3D(new GeodesicPoint3D(x, y, z));
  }
  
  // Implementations for Cloneable.
  
  @Override
  public Object clone() {
    RhumbLine clone = (RhumbLine)super.clone();
    // The clone rebuilds its own path from its own points on first use instead of sharing this
    // one.
    clone.rhumbCache = null;
    return clone;
  }

  // Overwrites for Object
  
  @Override
  public boolean equals(Object o) {
    // Two lines are equal only when the superclass comparison holds and the ellipsoids are equal.
    // hashCode XORs in the ellipsoid hash to stay consistent with this.
    boolean result = super.equals(o);
    if (!result) 
      return false;
    RhumbLine line = (RhumbLine) o;
    return getEllipsoid().equals(line.getEllipsoid());
  }
  
  @Override
  public int hashCode() {
    return super.hashCode() ^ getEllipsoid().hashCode();
  }
  
  // Delegate for construction of interpolation on-demand

  private InterpolatedPath rhumbCache = null;
  
  /**
   * The field is read once into a local. The path is built on first use from the current points
   * and ellipsoid.
   */
  private InterpolatedPath lineDelegate () {
    InterpolatedPath rhumbCache = this.rhumbCache;
    if (rhumbCache == null) {
      rhumbCache = InterpolatedPath.createRhumb(this, ellipsoid, false, true);
      this.rhumbCache = rhumbCache;
    }
    return rhumbCache;
  }

  @Override
  public void computePointSFCT (double t, ILcd3DEditablePoint result) {
    lineDelegate().computePointSFCT(t, result);
  }
  
  @Override
  public ILcdPoint getEndPoint () {
    return lineDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D () {
    return lineDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation () {
    // Always reports "rhumb", whatever the state.
    return "rhumb";
  }

  @Override
  public double getLength2D (double t0, double t1) {
    return lineDelegate().getLength2D(t0, t1);
  }

  @Override
  public int getLineSegmentIntersectionCount (ILcdPoint p0, ILcdPoint p1) {
    return lineDelegate().getLineSegmentIntersectionCount(p0, p1);
  }

  @Override
  public ILcdPoint getStartPoint () {
    return lineDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D () {
    return lineDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D (double t) {
    return lineDelegate().getTangent2D(t);
  }
}
