/*
 * Holds a point sequence on an ellipsoid joined by rhumb lines and exposes it as a curve.
 * Containment tests only the rhumb segments between consecutive points, with no closing segment,
 * so it reports whether a point lies on the line. Bounds come from RhumbBounds with false as the
 * last argument. Curve queries delegate to a lazily built rhumb InterpolatedPath, which
 * setEllipsoid and clone drop.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.RhumbGeometry;
import com.luciad.geodesy.StandardEllipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditablePointSequence;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public abstract class RhumbPolygon extends PointSequenceShape implements ILcdCurve, EditablePointSequence {
  static final long serialVersionUID = -370954443238263263L;

  public RhumbPolygon() {
    ellipsoid = StandardEllipsoid.DEFAULT;
  }

  public RhumbPolygon(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  private Ellipsoid ellipsoid;

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    // The sampler, the cache and the bounds all depend on the ellipsoid, so all three are rebuilt
    // after a change.
    cachedSampler = null;
    clearCache();
    invalidateBounds();
  }

  protected void calculateBounds() {
    fBounds = RhumbBounds.compute(this, getEllipsoid(), false);
  }

   public boolean contains2D(ILcdPoint aPoint) {
    int numPoints = getPointCount();
    // An empty sequence contains nothing, and a single point matches only an equal point. Example:
    // with three points the loop tests segments 0-1 and 1-2.
    if (numPoints > 0) {
      if (numPoints == 1) {
        return getPointAt(0).equals(aPoint);
      } else {
        for (int i = 1; i < numPoints; i++) {
          if (RhumbGeometry.segmentContains(ellipsoid, getPointAt(i - 1), getPointAt(i), aPoint)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean contains2D(double aX, double aY) {
    ILcdPoint pt = new GeodesicPoint(aX, aY);
    return contains2D(pt);
  }

  public Object clone() {
    RhumbPolygon result = (RhumbPolygon) super.clone();
    // The copy builds its own sampler rather than sharing this one.
    result.cachedSampler = null;
    return result;
  }

  /**
   * Compares this object to the given one.
   *
   * @param obj The object.
   * @return True iff equal.
   */
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    RhumbPolygon other = (RhumbPolygon) obj;

    // Adds the ellipsoid to whatever super.equals compares; the cast assumes super.equals rejected
    // other types.
    return this.getEllipsoid().equals(other.getEllipsoid());
  }

  /**
   * Returns the hash code value for this path.
   */
  public synchronized int hashCode() {
    // Mixes in the ellipsoid hash to match the extra field equals compares.
    return super.hashCode() ^ this.getEllipsoid().hashCode();
  }

  private InterpolatedPath cachedSampler = null;

  private InterpolatedPath getSampler() {
    InterpolatedPath result = cachedSampler;
    if (result == null) {
      // Built once from the current points and ellipsoid. Unlike the RhumbPolyline sampler, it
      // passes false as the first flag.
      result = InterpolatedPath.createRhumb(this, getEllipsoid(), false, false);
      cachedSampler = result;
    }
    return result;
  }

  public void computePointSFCT(double aDistance, ILcd3DEditablePoint aPoint) {
    getSampler().computePointSFCT(aDistance, aPoint);
  }

  public ILcdPoint getEndPoint() {
    return getSampler().getEndPoint();
  }

  public double getEndTangent2D() {
    return getSampler().getEndTangent2D();
  }

  public String getInterpolation() {
    return "rhumb";
  }

  public double getLength2D(double aStart, double aEnd) {
    return getSampler().getLength2D(aStart, aEnd);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getSampler().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getSampler().getStartPoint();
  }

  public double getStartTangent2D() {
    return getSampler().getStartTangent2D();
  }

  public double getTangent2D(double aDistance) {
    return getSampler().getTangent2D(aDistance);
  }

}
