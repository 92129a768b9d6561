package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;
import com.luciad.util.collection.DoubleList2;

/**
 * A mutable polyline whose segments are geodesics on an ellipsoid.
 */
public class GeodesicPolyline3 extends PointListShape implements ILcdCurve, MutablePolygon2D {

  /**
   * Fixed serialization id, so serialized instances stay readable only while the field layout
   * stays compatible.
   */
  static final long serialVersionUID = -3709580727438265263L;

  private Ellipsoid ellipsoid;
  /**
   * A value of -1 marks the length as not computed; invalidateBounds resets it to -1.
   */
  private double cachedLength = -1;
  /**
   * Null means no cached point list; invalidateBounds clears it together with the cached length.
   */
  private DoubleList2 cachedPointList;

  /**
   * Constructs a geodesic polyline with an empty point list.
   */
  public GeodesicPolyline3() {
    // Uses the default ellipsoid, so a no-argument polyline still has a non-null ellipsoid for
    // equals and hashCode.
    this(TLcdEllipsoid.DEFAULT);
  }

  /**
   * Constructs a geodesic polyline with an empty point list, defined on the specified ellipsoid.
   */
  public GeodesicPolyline3(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  /**
   * Constructs a geodesic polyline with a specified point list.
   * @param aPointList the specified point list.
   */
  public GeodesicPolyline3(MutablePointSequence2D aPointList) {
    super(aPointList);
    this.ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a geodesic polyline with a point list defined on a specified ellipsoid.
   * @param aPointList the supplied point list
   * @param aEllipsoid the specified ellipsoid.
   */
  public GeodesicPolyline3(MutablePointSequence2D aPointList, Ellipsoid aEllipsoid) {
    super(aPointList);
    this.ellipsoid = aEllipsoid;
  }

  /**
   * Builds a new geodesic polyline from the specified geodesic polyline, either sharing
   * or copying its point list.
   *
   * @param aPolyline the shape to copy
   * @param aCopyPoints if true, the point list is cloned if possible.
   */
  public GeodesicPolyline3(GeodesicPolyline3 aPolyline, boolean aCopyPoints) {
    // The ellipsoid is set before the point list, because setEllipsoid clears the caches and
    // bounds that depend on it.
    this.setEllipsoid(aPolyline.getEllipsoid());
    // Only a Buffer3 list can be cloned here; any other list, or aCopyPoints false, is shared, so
    // later edits to it show in both shapes.
    if (aCopyPoints && aPolyline.get2DEditablePointList() instanceof Buffer3) {
      this.set2DEditablePointList((MutablePointSequence2D) ((Buffer3) aPolyline.get2DEditablePointList()).clone());
    } else {
      this.set2DEditablePointList(aPolyline.get2DEditablePointList());
    }
  }

  /**
   * Returns the ellipsoid defining this geodesic polyline.
   *
   * @return the ellipsoid defining this geodesic polyline
   */
  public Ellipsoid getEllipsoid() {
    return this.ellipsoid;
  }

  /**
   * Sets the ellipsoid defining this geodesic polyline.
   *
   * @param aEllipsoid  the ellipsoid to set
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
    // Cached values were computed on the old ellipsoid and must not survive the change.
    clearCache();
    curveDelegate = null;

    // Bounds follow the geodesic segments, so they depend on the ellipsoid and must be recomputed.
    invalidateBounds();
  }

  @Override
  protected void calculateBounds() {
    // The box is filled in by computeBounds, which takes the curved segments into account rather
    // than only the vertices.
    fBounds = new GeoBox2D();
    ShapeBounds.computeBounds(this, this.ellipsoid, fBounds);
  }

  private InterpolatedPath curveDelegate = null;

  /**
   * Creates the geodesic path on first use and keeps it, so later calls reuse it until clone
   * or setEllipsoid resets it.
   */
  private InterpolatedPath getCurveDelegate() {
    InterpolatedPath currentValue = curveDelegate;
    if (currentValue == null) {
      // The path is bound to the ellipsoid at creation; a later setEllipsoid clears this cached
      // path.
      currentValue = InterpolatedPath.createGeodesic(this, getEllipsoid(), false, false);
      curveDelegate = currentValue;
    }
    return currentValue;
  }

  @Override
  public void computePointSFCT(double aCurveParameter, ILcd3DEditablePoint apPoint) {
    this.getCurveDelegate().computePointSFCT(aCurveParameter, apPoint);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return this.getCurveDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return this.getCurveDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "geodesic";
  }

  @Override
  public double getLength2D(double aRadius, double aMaxAngle) {
    return this.getCurveDelegate().getLength2D(aRadius, aMaxAngle);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return this.getCurveDelegate().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return this.getCurveDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return this.getCurveDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aCurveParameter) {
    return this.getCurveDelegate().getTangent2D(aCurveParameter);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // With no points nothing is contained; with one point only that point counts.
    int count = getPointCount();
    if (count > 0) {
      boolean res = this.getPoint(0).contains2D(aPoint);
      // The loop stops at the first segment that contains the point, so later segments are not
      // tested.
      for (int i = 1; !res && i < count; i++) {
        res = TLcdEllipsoidUtil.contains2D(ellipsoid, this.getPoint(i - 1), this.getPoint(i), aPoint);
      }
      return res;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Wraps the coordinates so both overloads share the same segment test.
    ILcdPoint point = new GeodesicPoint(aX, aY);
    return this.contains2D(point);
  }

  @Override
  protected void invalidateBounds() {
    // The caches are reset under the lock, so a caller holding the lock sees length and point list
    // cleared together.
    synchronized (this) {
      this.cachedPointList = null;
      this.cachedLength = -1;
    }
    // The parent reset runs after the local caches are cleared.
    super.invalidateBounds();
  }

  @Override
  public Object clone() {
    // The copy would otherwise share this shape's path object, which is bound to the original
    // shape.
    Object clone = super.clone();
    ((GeodesicPolyline3) clone).curveDelegate = null;
    return clone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!super.equals(o)) {
      return false;
    }

    // The cast holds only because super.equals returned true; that check is expected to compare
    // classes.
    final GeodesicPolyline3 that = (GeodesicPolyline3) o;

    return this.getEllipsoid().equals(that.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // Includes the ellipsoid so that shapes equal under equals, which also compares ellipsoids,
    // get equal hashes.
    return super.hashCode() ^ this.getEllipsoid().hashCode();
  }
}
