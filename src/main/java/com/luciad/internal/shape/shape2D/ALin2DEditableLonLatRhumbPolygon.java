/*
 * Models a polygon on an ellipsoid whose edges are rhumb lines, on top of the lon-lat polypoint
 * base class. Three derived values are cached: the orientation (-1 means not yet computed), a
 * lazily built rhumb-line curve support, and the bounds filled in by calculateBounds. Point edits
 * drop the orientation, and setEllipsoid drops every cache because each was derived with the old
 * ellipsoid. All curve queries (points at a parameter, tangents, lengths, intersections) delegate
 * to the single curve support built from this point list and ellipsoid.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Implementation of ILcd2DEditablePolygon that defines shape boundaries as rhumb lines.</p>
 *
 */
public abstract class ALin2DEditableLonLatRhumbPolygon
    extends ALin2DEditableLonLatPolypoint
    implements ILcdRing, ILcd2DEditablePolygon {

  private ILcdEllipsoid fEllipsoid;

  /**
   * Indicates the cached polygon orientation. Value is <code>-1</code> when invalid.
   */
  private int fOrientation = -1;

  public ALin2DEditableLonLatRhumbPolygon() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  public ALin2DEditableLonLatRhumbPolygon(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Spheres go through TLcdSphereUtil, and any other ellipsoid through TLcdEllipsoidUtil with this
   * ellipsoid, so the winding is judged on the same surface the edges are drawn on.
   */
  private void calculateOrientation() {
    if (fEllipsoid.isSphere()) {
      fOrientation = TLcdSphereUtil.orientation2D(this);
    } else {
      fOrientation = TLcdEllipsoidUtil.orientation2D(this, fEllipsoid);
    }
  }

  /**
   * The orientation is computed on the first call after an invalidation and then reused;
   * synchronized so the check and the fill happen under the shape's lock.
   */
  public synchronized int getOrientation() {
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * <p>Sets the cached orientation of this polygon's boundary.</p>
   *
   * @param aOrientation the orientation: <code>CLOCKWISE</code> or <code>COUNTERCLOCKWISE</code>.
   */
  public final void setOrientation(int aOrientation) {
    // The value is stored unchecked, so the caller must pass the real winding of the current
    // points; it stays until the next point move or ellipsoid change.
    fOrientation = aOrientation;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Curve support, cache, bounds and orientation were all derived from the old ellipsoid, so
    // each must be dropped or it would keep describing the previous surface.
    curveSupport = null;
    clearCache();
    invalidateBounds();
    invalidateOrientation();
  }

  protected void calculateBounds() {
    // Passes true here where the rhumb polyline passes false, so the polygon's bounds are computed
    // as a closed ring.
    fBounds = TLinLonLatBoundsUtil.calculateRhumbBounds(this, getEllipsoid(), true);
  }

  /**
   * <p>This method evaluates if the point lies within the polygon.</p>
   * <p>Evaluating environmental bounds does not make sense for a polygon.</p>
   *
   * @param aPoint the location to be tested.
   *
   * @return <code>true</code> if the point lies within the polygon.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  public boolean contains2D(double x, double y) {
    // Containment follows rhumb-line edges on this ellipsoid, not geodesics, matching how the
    // boundary is drawn.
    return TLcdEllipsoidRhumblineUtil.polygonContains2D(fEllipsoid, this, x, y);
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    // A moved vertex can flip the winding, so the orientation is recomputed on the next
    // getOrientation call.
    invalidateOrientation();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    invalidateOrientation();
  }

  public Object clone() {
    // The copied orientation still fits the copied points, but the curve support is reset so the
    // clone never shares one built from the original's point list.
    Object clone = super.clone();
    // make sure the curve support is recomputed
    ((ALin2DEditableLonLatRhumbPolygon) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = this.curveSupport;
    if (support == null) {
      // Rhumb-line support with the closing segment (first true); kept until setEllipsoid drops
      // it.
      support = TLinPointListCurveSupport.createRhumbSupport(this, getEllipsoid(), true, false);
      this.curveSupport = support;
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

  public double getLength2D(double aParamStart, double aParamEnd) {
    return getCurveSupport().getLength2D(aParamStart, aParamEnd);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aLineSegStartPoint, ILcdPoint aLineSegEndPoint) {
    return getCurveSupport().getLineSegmentIntersectionCount(aLineSegStartPoint, aLineSegEndPoint);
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

  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    ALin2DEditableLonLatRhumbPolygon other = (ALin2DEditableLonLatRhumbPolygon) aObject;
    // Two polygons with equal points but different ellipsoids differ, since their rhumb edges
    // follow different curves.
    return getEllipsoid().equals(other.getEllipsoid());
  }

  public synchronized int hashCode() {
    // The ellipsoid hash is XORed in so that objects that are equal under equals also get equal
    // hashes.
    return super.hashCode() ^
           getEllipsoid().hashCode();
  }

}
