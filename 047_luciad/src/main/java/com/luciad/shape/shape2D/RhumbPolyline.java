package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.PolygonUtils;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.shape2D.RhumbShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;

/**
 * A default implementation of a mutable polyline with zero or more vertices defined relative to an ellipsoid.
 * Each segment of this polyline is shaped as a rhumb line (loxodrome).
 * <p>
 * The shape of a RhumbPolyline depends on the definition of the ellipsoid returned by
 * {@link #getEllipsoid()}.
 * </p>
 */
public class RhumbPolyline extends PointListShape implements ILcdCurve, MutablePolygon2D {

  /**
   * Fixed serialization id, kept so serialized instances stay readable while the layout stays
   * compatible.
   */
  static final long serialVersionUID = -370954443238263263L;

  private Ellipsoid ellipsoid;

  /**
   * Constructs a rhumb polyline with an empty point list.
   */
  public RhumbPolyline() {
    // Uses the default ellipsoid, so equals and hashCode always have a non-null ellipsoid.
    this.ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a rhumb polyline with an empty point list, and defined on the specified ellipsoid.
   * @param aEllipsoid the specified ellipsoid.
   */
  public RhumbPolyline(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
  }

  /**
   * Constructs a rhumb polyline with a specified point list.
   * @param aPointList the specified point list
   */
  public RhumbPolyline(MutablePointSequence2D aPointList) {
    super(aPointList);
    this.ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a rhumb polyline with a point list, and defined on the specified ellipsoid.
   * @param aPointList the supplied points.
   * @param aEllipsoid the specified ellipsoid.
   */
  public RhumbPolyline(MutablePointSequence2D aPointList, Ellipsoid aEllipsoid) {
    super(aPointList);
    this.ellipsoid = aEllipsoid;
  }

  /**
   * Returns the ellipsoid defining this polyline.
   *
   * @return the ellipsoid defining this polyline
   */
  public Ellipsoid getEllipsoid() {
    return this.ellipsoid;
  }

  /**
   * Sets the ellipsoid defining this polyline.
   *
   * @param aEllipsoid  the ellipsoid to set
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
    // Cached values were computed on the old ellipsoid and must not survive the change.
    clearCache();
    curveDelegate = null;

    // Rhumb segment bounds depend on the ellipsoid, so they must be recomputed.
    invalidateBounds();
  }

  @Override
  protected void calculateBounds() {
    // The flag false marks the shape as open, so there is no segment from the last point back to
    // the first.
    fBounds = RhumbShapeBounds.computeRhumbBounds(this, this.getEllipsoid(), false);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    int count = getPointCount();
    if (count > 0) {
      // A single point has no segment, so only equality with that point counts.
      if (count == 1) {
        return this.getPoint(0).equals(aPoint);
      }

      // The segments run from point i-1 to point i; the last point is not joined to the first.
      for (int i = 1; i < count; i++) {
        if (PolygonUtils.containsPoint(this.ellipsoid, this.getPoint(i - 1), this.getPoint(i), aPoint)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Wraps the coordinates so both overloads share the same segment test.
    ILcdPoint point = new GeodesicPoint(aX, aY);
    return this.contains2D(point);
  }

  private InterpolatedPath curveDelegate = null;

  private InterpolatedPath getCurveDelegate() {
    InterpolatedPath currentValue = curveDelegate;
    if (currentValue == null) {
      // The path is created open, matching the polyline; it is bound to the ellipsoid it had when
      // it was created.
      currentValue = InterpolatedPath.createRhumb(this, getEllipsoid(), false, false);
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
    return "rhumb";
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
  public Object clone() {
    RhumbPolyline clone = (RhumbPolyline) super.clone();

    // A Buffer3 list is copied again so the clone does not share it.
    if (get2DEditablePointList() != null && get2DEditablePointList() instanceof Buffer3) {
      clone.set2DEditablePointList((MutablePointSequence2D) ((Buffer3) get2DEditablePointList()).clone());
    }

    // The clone must build its own path instead of sharing the one bound to this polyline.
    clone.curveDelegate = null;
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

    final RhumbPolyline that = (RhumbPolyline) o;
    return this.getEllipsoid().equals(that.getEllipsoid());
  }

  @Override
  public synchronized int hashCode() {
    return super.hashCode() ^ this.getEllipsoid().hashCode();
  }
}
