package com.luciad.shape.shape2D;

import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Implementation of a 2D polyline with geodesic interpolation with float precision.
 */
public class GeodesicPolyline extends FloatPointListShape implements ILcdCurve, MutablePolyline2D {
  /** @exclude for internal use only */
  static final long serialVersionUID = -2085498376489665144L;

  public GeodesicPolyline() {
    this(new float[0], false, false, false);
  }

  public GeodesicPolyline(float[] aFloatCoordinateArray, boolean bounded, boolean aDeclutterEnabled, boolean densifyGeodesic) {
    super(aFloatCoordinateArray, bounded, aDeclutterEnabled, densifyGeodesic);
  }

  public GeodesicPolyline(GeodesicPolyline pl) {
    super(pl);
  }

  // for bounds calculation
  private void addGeodesicSamples(ILcdPoint p0, ILcdPoint p1, ILcd2DEditablePoint tmp,
                                  ILcd2DEditableBounds bounds) {
    double angle;
    // When both coordinate differences are under 1.4, the edge is treated as short and gets two
    // divisions, which adds the midpoint.
    if (Math.abs(p1.getX() - p0.getX()) < 1.4 && Math.abs(p1.getY() - p0.getY()) < 1.4) {
      angle = 1.0;  //two close points
    } else {
      angle = com.luciad.geodesy.GeodesicMath.angularDistance(p0, p1);
    }

    // the number of samples depends on the distance between the points
    double step;
    // Gives 2, 4 or 6 divisions; only the interior points from 1/step up to (step-1)/step are
    // added.
    if (angle < 1.7966691600213962)
      step = 2;
    else if (angle < 17.966691600213963)
      step = 4;
    else
      step = 6;

    for (int i = 1; i < step; i++) {
      // i / step is a double division because step is a double; with step 4 the fractions are 0.25,
      // 0.5 and 0.75.
      com.luciad.geodesy.GeodesicMath.interpolate(p0, p1, i / step, tmp);
      bounds.setToIncludePoint2D(tmp);
    }
  }

  protected void computeBounds(ILcd2DEditableBounds bounds) {
    //Area empty
    int nPoints = getPointCount();
    // With no points the bounds are left unchanged.
    if (nPoints <= 0) return;

    GeodesicPoint tmp = new GeodesicPoint();

    ILcdPoint p0 = getPoint(0);
    bounds.move2D(p0);
    bounds.setWidth(0);
    bounds.setHeight(0);

    for (int i = 1; i < nPoints; i++) {
      ILcdPoint p = getPoint(i);
      bounds.setToIncludePoint2D(p);
    }

    // Only consecutive edges are sampled; a polyline has no closing edge.
    for (int i = 0; i < nPoints - 1; i++) {
      ILcdPoint fp0 = getPoint(i);
      ILcdPoint fp1 = getPoint(i + 1);
      addGeodesicSamples(fp0, fp1, tmp, bounds);
    }

    // Extend the bounds by a small margin below and above.
    double x = bounds.getMinX();
    double y = bounds.getMinY();
    double height = bounds.getHeight();
    double margin = 0.04;
    // Grows the box by 4% of its height below and above; height 0 gives no margin.
    tmp.move2D(x, y - margin * height);
    bounds.setToIncludePoint2D(tmp);
    bounds.setHeight((1 + 2 * margin) * height);
  }

  public boolean contains2D(ILcdPoint point) {
    int nPoints = getPointCount();
    if (nPoints > 0) {
      // A single point is contained only when it matches point 0; later points are covered by the
      // segments ending at them.
      boolean b = getPoint(0).contains2D(point);
      for (int i = 1; !b && i < nPoints; i++) {
        b = com.luciad.geodesy.GeodesicMath.segmentContains(getPoint(i - 1), getPoint(i), point);
      }
      return b;
    }
    return false;
  }

  public boolean contains2D(double x, double y) {
    GeodesicPoint pt = new GeodesicPoint(x, y);
    return contains2D(pt);
  }

  protected ILcd2DEditablePoint createPoint() {
    return new Point2D2();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new Rectangle2D2();
  }

  /**
   * @return a copy of this shape (does not copy the cache).
   */
  public Object clone() {
    GeodesicPolyline shape = (GeodesicPolyline) super.clone();
    // The clone builds its own open interpolated path the first time one is needed.
    shape.delegate = null;
    return shape;
  }

  // Curve computations are delegated to an interpolated path.
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath p = delegate;
    if (p == null) {
      p = InterpolatedPath.createGeodesic(this, false, false);
      delegate = p;
    }
    return p;
  }

  public void computePointSFCT(double s, ILcd3DEditablePoint p) {
    getDelegate().computePointSFCT(s, p);
  }

  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  public String getInterpolation() {
    return "geodesic";
  }

  public double getLength2D(double from, double to) {
    return getDelegate().getLength2D(from, to);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint p0, ILcdPoint p1) {
    return getDelegate().getLineSegmentIntersectionCount(p0, p1);
  }

  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  public double getTangent2D(double s) {
    return getDelegate().getTangent2D(s);
  }
}
