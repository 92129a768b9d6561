/*
 * A line between two lon-lat points that follows the geodesic on an ellipsoid between them. Bounds
 * come from sampled geodesic points plus a small latitude margin. Curve queries such as length,
 * tangents, points by parameter and intersection counts go to a support object. That object is
 * built lazily from this line and its current ellipsoid. Changing the ellipsoid drops both the
 * support and the bounds, so they are rebuilt on next use.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;

/**
 * An ellipsoidal geodesic line implementation.
 *
 */
public class TLcdLonLatLine extends ALcd2DEditableLine implements ILcdCurve, ILcd2DEditablePolyline, ILcdCache {

  static final long serialVersionUID = 7574150947706153158L;

  /**
   * Drives containment, bound sampling and the curve support, and takes part in equals and
   * hashCode.
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * Constructs a new <code>TLcdLonLatLine</code> using the default
   * <code>ILcdEllipsoid</code>.
   */
  public TLcdLonLatLine(ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2) {
    super(aPoint1, aPoint2);
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a new <code>TLcdLonLatLine</code> using the given
   * ellipsoid.
   */
  public TLcdLonLatLine(ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2, ILcdEllipsoid aEllipsoid) {
    super(aPoint1, aPoint2);
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The support was built with the previous ellipsoid, so it is discarded and rebuilt on the
    // next curve query.
    curveSupport = null;
    invalidateBounds();
  }

  private void includeGeodesicSamples(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd2DEditableBounds aBoundsSFCT, ILcd2DEditablePoint aTempPoint) {
    // When both the longitude and latitude differences are under 1.4, the great-circle distance is
    // not computed and the arc is taken as 1, which selects the fewest samples.
    double arc_distance = (Math.abs(aPoint2.getX() - aPoint1.getX()) < 1.4 &&
                           Math.abs(aPoint2.getY() - aPoint1.getY()) < 1.4) ? 1d :
                          TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2);

    // The number of divisions grows with the arc length, and only the inner samples are added. For
    // 2 one sample goes at 1/2; for 4, samples go at 1/4, 2/4 and 3/4; for 6, five samples.
    double npoints = arc_distance < 1.7966691600213962 ? 2d :
                     arc_distance < 17.966691600213963 ? 4d : 6d;

    // Only inner fractions i/npoints are sampled. For npoints 4 these are 0.25, 0.5 and 0.75; the
    // end points are added by calculateBounds instead.
    for (int i = 1; i < npoints; i++) {
      fEllipsoid.geodesicPointSFCT(aPoint1, aPoint2, i / npoints, aTempPoint);
      aBoundsSFCT.setToIncludePoint2D(aTempPoint);
    }
  }

  protected void calculateBounds() {
    ILcd2DEditableBounds bounds = new TLcdLonLatBounds();
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    // Moving the bounds onto the first end point gives them a starting location before the samples
    // and the second end point widen them.
    bounds.move2D(getPoint(0));
    includeGeodesicSamples(getPoint(0), getPoint(1), bounds, llp);
    bounds.setToIncludePoint2D(getPoint(1));
    double min_lon = bounds.getLocation().getX();
    double min_lat = bounds.getLocation().getY();
    double height = bounds.getHeight();
    // enlarge the bounds slightly in latitude
    double f = 0.04;
    // Extends the bounds down by f times the height, then sets the height so the same margin is
    // added on top. For a height of 10, the lower edge drops 0.4 and the height becomes 10.8,
    // leaving 0.4 above the old top.
    llp.move2D(min_lon, min_lat - f * height);
    bounds.setToIncludePoint2D(llp);
    bounds.setHeight((1 + 2 * f) * height);
    fBounds = bounds;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return TLcdEllipsoidUtil.contains2D(fEllipsoid, getPoint(0), getPoint(1), aPoint);
  }

  /**
   * Tests if the line contains the specified point.
   */
  public boolean contains2D(double x, double y) {
    TLcdLonLatPoint aPoint = new TLcdLonLatPoint(x, y);
    return contains2D(aPoint);
  }

  public Object clone() {
    TLcdLonLatLine line = (TLcdLonLatLine) super.clone();
    if (fPoint1 != null) {
      line.fPoint1 = (ILcd2DEditablePoint) fPoint1.clone();
    }
    if (fPoint2 != null) {
      line.fPoint2 = (ILcd2DEditablePoint) fPoint2.clone();
    }
    // The shared support belongs to the original line, so the clone builds its own from its cloned
    // end points.
    line.curveSupport = null;
    return line;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatLine other = (TLcdLonLatLine) aObject;

    return getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    return super.hashCode() ^ getEllipsoid().hashCode();
  }

  /**
   * Built lazily by getCurveSupport and reset to null whenever the ellipsoid changes or the line
   * is cloned.
   */
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // Reading the field once into a local means the same instance is both checked and returned
    // within this call.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createGeodesicSupport(this, getEllipsoid(), false, false);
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
}
