package com.luciad.shape.shape2D;

import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Implementation of a 2D geodesic polygon using float precision.
 * <p/>
 * A geodesic polygon uses geodesic interpolation for its edges.
 */
public class GeodesicPolygon extends FloatPointListShape implements AreaShape, MutableOrientedPointSequence2D {
  /** @exclude for internal use only */
  static final long serialVersionUID = 3267601857963286569L;

  /**
   * -1 marks the orientation as not yet known; getOrientation computes it lazily and invalidate
   * resets it to -1.
   */
  private int fOrientation = -1; // Undefined orientation

  public GeodesicPolygon() {
    this(new float[0], false, false, false);
  }

  public GeodesicPolygon(float[] aFloatCoordinateArray, boolean bounded, boolean aDeclutterEnabled, boolean densifyGeodesic) {
    super(aFloatCoordinateArray, bounded, aDeclutterEnabled, densifyGeodesic);
  }

  public GeodesicPolygon(GeodesicPolygon mp) {
    super(mp);
    // Copies the cached orientation too, so the copy does not recompute it until it is
    // invalidated.
    fOrientation = mp.fOrientation;
  }

  /**
   * Invalidates cached shape derivatives, including the cached orientation.
   */
  protected void invalidate() {
    super.invalidate();
    fOrientation = -1;
  }

  public void setOrientation(int orientation) {
    fOrientation = orientation;
  }

  public int getOrientation() {
    // An orientation passed to setOrientation is kept until the next invalidate, even if it does
    // not match the points.
    if (fOrientation == -1) {
      fOrientation = com.luciad.geodesy.GeodesicMath.computeOrientation(this);
    }
    return fOrientation;
  }

  // for bounds calculation
  private void addGeodesicSamples(ILcdPoint p0, ILcdPoint p1, ILcd2DEditablePoint tmp,
                                  ILcd2DEditableBounds bounds) {
    double angle;
    // When both coordinate differences are under 1.4 the angular distance is not computed and the
    // edge is treated as short, which gives two divisions and adds the midpoint.
    if (Math.abs(p1.getX() - p0.getX()) < 1.4 && Math.abs(p1.getY() - p0.getY()) < 1.4) {
      angle = 1.0;  //two close points
    } else {
      angle = com.luciad.geodesy.GeodesicMath.angularDistance(p0, p1);
    }

    // the number of samples depends on the distance between the points
    double step;
    // The thresholds pick 2, 4 or 6 divisions; the loop then adds step - 1 interior samples, so 1,
    // 3 or 5 points at fractions such as 1/2, 1/4 through 3/4, or 1/6 through 5/6.
    if (angle < 1.7966691600213962)
      step = 2;
    else if (angle < 17.966691600213963)
      step = 4;
    else
      step = 6;

    // The loop starts at 1 and stops before step, so it never samples the endpoints, which are
    // already in the bounds.
    for (double i = 1; i < step; i++) {
      com.luciad.geodesy.GeodesicMath.interpolate(p0, p1, i / step, tmp);
      bounds.setToIncludePoint2D(tmp);
    }
  }

  /**
   * Computes the geodesic bounds.
   * <p/>
   * The bounds of the points are extended with a few geodesic samples along each edge,
   * with a small margin, and with a pole when this polygon contains it.
   *
   * @param bounds the re-used object for saving the computation result; existing contents have to be overwritten.
   */
  protected void computeBounds(ILcd2DEditableBounds bounds) {
    //Area empty
    int nPoints = getPointCount();
    // With no points the bounds are left exactly as passed in.
    if (nPoints <= 0) return;

    GeodesicPoint tmp = new GeodesicPoint();

    ILcdPoint p0 = getPoint(0);
    // Resets the bounds to a zero-size box at the first point, so earlier contents never leak into
    // the result.
    bounds.move2D(p0);
    bounds.setWidth(0);
    bounds.setHeight(0);

    for (int i = 1; i < nPoints; i++) {
      ILcdPoint p = getPoint(i);
      bounds.setToIncludePoint2D(p);
    }

    for (int i = 0; i < nPoints - 1; i++) {
      ILcdPoint fp0 = getPoint(i);
      ILcdPoint fp1 = getPoint(i + 1);
      addGeodesicSamples(fp0, fp1, tmp, bounds);
    }

    // A polygon with three or more points also gets its closing edge sampled; with two points that
    // edge would be the same as the first one.
    if (nPoints > 2) {
      // need to close the ring as well
      ILcdPoint fp0 = getPoint(nPoints - 1);
      ILcdPoint fp1 = getPoint(0);
      addGeodesicSamples(fp0, fp1, tmp, bounds);
    }

    // Extend the bounds by a small margin below and above.
    double x = bounds.getMinX();
    double y = bounds.getMinY();
    double height = bounds.getHeight();
    double margin = 0.04;
    // With height h, the point at minY - 0.04h, followed by setting the height to 1.08h, grows the
    // box by 0.04h both below and above. For example, minY 10 and h 50 become minY 8 and height
    // 54.
    tmp.move2D(x, y - margin * height);
    bounds.setToIncludePoint2D(tmp);
    bounds.setHeight((1 + 2 * margin) * height);

    // Extend the bounds up to a pole when the polygon contains it.
    if (bounds.getWidth() >= 180) {
      // Only very wide bounds, at least 180 in x, are tested for pole containment. The south pole
      // case moves minY to -90 and keeps the top: the new height equals the old maxY + 90.
      if (bounds.getMinY() < 0 && com.luciad.internal.geodesy.GeodesicPolygonUtil.containsPoint(this, 0, -90)) {
        double newHeight = bounds.getMinY() + bounds.getHeight() + 90;
        bounds.move2D(bounds.getMinX(), -90);
        bounds.setWidth(360);
        bounds.setHeight(newHeight);
      }
      // Reads minY after the south pole case may have changed it; the height then runs up to 90.
      if (bounds.getMinY() + bounds.getHeight() > 0 && com.luciad.internal.geodesy.GeodesicPolygonUtil.containsPoint(this, 0, 90)) {
        bounds.setHeight(90 - bounds.getMinY());
        bounds.setWidth(360);
      }
    }
  }

  /**
   * Returns <code>true</code> if the given point is inside this shape
   *
   * @param point a geodesic point
   * @return <code>true</code> if the point is inside this shape, <code>false</code> otherwise
   */
  public boolean contains2D(ILcdPoint point) {
    return com.luciad.geodesy.GeodesicMath.polygonContains(this, point);
  }

  public boolean contains2D(double x, double y) {
    return com.luciad.geodesy.GeodesicMath.polygonContains(this, x, y);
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
    GeodesicPolygon shape = (GeodesicPolygon) super.clone();
    // The clone must build its own interpolated path, because the shared one is tied to this
    // instance.
    shape.delegate = null;
    return shape;
  }

  // Curve computations are delegated to an interpolated path.
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath p = delegate;
    if (p == null) {
      // The true flag builds a closed path, unlike the polyline, which passes false.
      p = InterpolatedPath.createGeodesic(this, true, false);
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
