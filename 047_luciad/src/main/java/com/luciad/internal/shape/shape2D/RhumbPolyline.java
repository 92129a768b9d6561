/*
 * Treats a point sequence on an ellipsoid, joined by rhumb lines, as an area: containment is a
 * rhumb polygon test, and bounds come from RhumbBounds with true. It caches two derived values:
 * the orientation, with -1 meaning unknown, and a rhumb InterpolatedPath sampler for curve
 * queries. Point edits and setEllipsoid reset the orientation, and setEllipsoid also drops the
 * sampler, the cache and the bounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicGeometry;
import com.luciad.geodesy.PathGeometry;
import com.luciad.geodesy.RhumbGeometry;
import com.luciad.geodesy.StandardEllipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.OrientedShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public abstract class RhumbPolyline extends PointSequenceShape implements AreaShape, OrientedShape {

  private Ellipsoid ellipsoid;

  public RhumbPolyline() {
    ellipsoid = StandardEllipsoid.DEFAULT;
  }

  public RhumbPolyline(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  private void calculateOrientation() {
    // Only the non-spherical branch receives the ellipsoid itself.
    if (ellipsoid.isSpherical()) {
      fOrientation = PathGeometry.orientation(this);
    } else {
      fOrientation = GeodesicGeometry.orientation(this, ellipsoid);
    }
  }

  /**
   * -1 marks the value as not computed, and getOrientation recomputes whenever it sees it.
   */
  private int fOrientation = -1; //set an invalid value

  public synchronized int getOrientation() {
    // The lazy computation and the read happen under the same instance lock.
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1; //set an invalid value
  }

  public final void setOrientation(int aOrientation) {
    // The given value stands until the next point edit or ellipsoid change; passing -1 forces a
    // recomputation on the next read.
    fOrientation = aOrientation;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    clearCache();
    cachedSampler = null;
    invalidateBounds();
    invalidateOrientation();
  }

  protected void calculateBounds() {
    fBounds = RhumbBounds.compute(this, getEllipsoid(), true);
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  public boolean contains2D(double aX, double aY) {
    // Delegates to the rhumb polygon test with the raw coordinates and the current ellipsoid.
    return RhumbGeometry.polygonContains(ellipsoid, this, aX, aY);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    // Moving a vertex can change the winding, so the cached orientation is reset after the
    // inherited update.
    invalidateOrientation();
  }

  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    super.translate2DPoint(aIndex, aDX, aDY);
    invalidateOrientation();
  }

  public Object clone() {
    RhumbPolyline result = (RhumbPolyline) super.clone();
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
    RhumbPolyline other = (RhumbPolyline) obj;

    // Adds the ellipsoid to whatever super.equals compares; the cast assumes super.equals rejected
    // other types.
    return this.getEllipsoid().equals(other.getEllipsoid());
  }

  /**
   * Returns the hash code value for this path.
   */
  public synchronized int hashCode() {
    // Combines the inherited hash with the ellipsoid's, matching the extra field equals compares.
    return super.hashCode() ^ this.getEllipsoid().hashCode();
  }

  private InterpolatedPath cachedSampler = null;

  private InterpolatedPath getSampler() {
    InterpolatedPath result = cachedSampler;
    if (result == null) {
      // Built once from the current points and ellipsoid and reused until setEllipsoid or clone
      // drops it.
      result = InterpolatedPath.createRhumb(this, getEllipsoid(), true, false);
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

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aP1, com.luciad.shape.ILcdPoint aP2) {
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
