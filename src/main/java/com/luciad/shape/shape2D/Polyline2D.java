/*
 * Represents an open chain of float-valued points. Containment walks the chain segment by segment.
 * Every curve query goes to a linear InterpolatedPath, which is built from this point list on
 * first use and kept in cachedCurve. Cloning drops that path, so the copy builds its own from its
 * own points.
 */
package com.luciad.shape.shape2D;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Default implementation of the {@link AnnotationShape} and {@link MutablePolygon2D} interfaces, storing only
 * <code>float</code>-values.
 */
public class Polyline2D extends FloatPointListShape implements ILcdCurve, MutablePolygon2D {

  static final long serialVersionUID = 6474195079259375823L;

  /**
   * Constructs an empty polyline.
   */
  public Polyline2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a polyline from the given float array.
   */
  public Polyline2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new polyline by copying the geometry of <code>aPolyline2D</code>.
   */
  public Polyline2D(Polyline2D aPolyline2D) {
    super(aPolyline2D);
  }

  /**
   * Exact test with no tolerance. An empty polyline contains nothing, and a one-point polyline
   * contains only that point. Otherwise the query must lie on some segment from point i-1 to point
   * i, and the loop stops at the first hit.
   */
  public boolean contains2D(double aX, double aY) {
    boolean result = false;

    int nr_of_points = getPointCount();
    if (nr_of_points > 0) {
      // The first point is checked on its own so that a single-point list, which has no segment,
      // can still match.
      result = getPoint(0).getX() == aX && getPoint(0).getY() == aY;
      int i = 1;
      while (i < nr_of_points && !result) {
        result = TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i).getX(), getPoint(i).getY(), aX, aY);
        i++;
      }
    }
    return result;
  }

  @Override
  protected ILcd2DEditablePoint createPoint() {
    return new FloatPoint2D();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new RectBounds2D();
  }

  /**
   * Without clearing it, the clone would reuse a path that was created over the original object's
   * points.
   */
  public Object clone() {
    Polyline2D cloned = (Polyline2D) super.clone();
    cloned.cachedCurve = null;
    return cloned;
  }

  private InterpolatedPath cachedCurve = null;

  private InterpolatedPath getCachedCurve() {
    InterpolatedPath curve = cachedCurve;
    if (curve == null) {
      // The second argument is false here, whereas Polygon2D passes true when it builds its own
      // path.
      curve = InterpolatedPath.createLinear(this, false, false);
      cachedCurve = curve;
    }
    return curve;
  }

  public void computePointSFCT(double aS, ILcd3DEditablePoint aPointToUpdate) {
    getCachedCurve().computePointSFCT(aS, aPointToUpdate);
  }

  public ILcdPoint getEndPoint() {
    return getCachedCurve().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCachedCurve().getEndTangent2D();
  }

  /**
   * Always "linear", matching the linear path that every other curve query is delegated to.
   */
  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double aS0, double aS1) {
    return getCachedCurve().getLength2D(aS0, aS1);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aStart, ILcdPoint aEnd) {
    return getCachedCurve().getLineSegmentIntersectionCount(aStart, aEnd);
  }

  public ILcdPoint getStartPoint() {
    return getCachedCurve().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCachedCurve().getStartTangent2D();
  }

  public double getTangent2D(double aS) {
    return getCachedCurve().getTangent2D(aS);
  }

}
