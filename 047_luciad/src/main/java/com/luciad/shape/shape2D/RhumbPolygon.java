package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.OrientationUtils;
import com.luciad.geodesy.PolygonUtils;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.shape2D.RhumbShapeBounds;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;

/**
 * A default implementation of a mutable rhumb polygon with zero or more vertices.
 * <p>
 * The shape of a <code>RhumbPolygon</code> depends on the definition of the ellipsoid returned by {@link #getEllipsoid()}.
 * The shape of this rhumb polygon is calculated between each segment in the shape using the definition of a
 * rhumbline on an ellipsoid.
 * </p>
 * @see com.luciad.geodesy.SegmentUtils
 */
public class RhumbPolygon extends PointListShape implements AreaShape, MutableOrientedPointSequence2D {

  private Ellipsoid ellipsoid;
  /**
   * A value of -1 means the orientation is not known and will be computed on the next
   * getOrientation.
   */
  private int fOrientation = -1;

  /**
   * Constructs a rhumb polygon with an empty point list.
   */
  public RhumbPolygon() {
    this.ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a rhumb polygon with an empty point list, defined on the specified ellipsoid.
   * @param aEllipsoid the specified ellipsoid.
   */
  public RhumbPolygon(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
  }

  /**
   * Constructs a rhumb polygon with a specified point list.
   * @param aPointList the specified point list.
   */
  public RhumbPolygon(MutablePointSequence2D aPointList) {
    super(aPointList);
    this.ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructs a rhumb polygon with a point list defined on a specified ellipsoid.
   * @param aPointList the supplied point list
   * @param aEllipsoid the specified ellipsoid.
   */
  public RhumbPolygon(MutablePointSequence2D aPointList, Ellipsoid aEllipsoid) {
    super(aPointList);
    this.ellipsoid = aEllipsoid;
  }

  private void calculateOrientation() {
    // A sphere uses the plain orientation test; other ellipsoids use the ellipsoid-aware segment
    // test.
    if (this.ellipsoid.isSphere()) {
      fOrientation = OrientationUtils.orientation(this);
    } else {
      fOrientation = TLcdEllipsoidUtil.orientation2D(this, this.ellipsoid);
    }
  }

  @Override
  public synchronized int getOrientation() {
    // The orientation is computed lazily and cached until an edit or a new ellipsoid resets it.
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * Invalidates the orientation of this oriented shape.
   */
  private void invalidateOrientation() {
    this.fOrientation = -1;
  }

  @Override
  public final void setOrientation(int aOrientation) {
    // The given value is stored without checking, and it stays until the next edit resets it;
    // passing -1 forces a new computation.
    fOrientation = aOrientation;
  }

  /**
   * Returns the ellipsoid defining this polygon.
   *
   * @return the ellipsoid defining this polygon
   */
  public Ellipsoid getEllipsoid() {
    return this.ellipsoid;
  }

  /**
   * Sets the ellipsoid defining this polygon.
   *
   * @param aEllipsoid  the ellipsoid to set
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
    // Cached values were computed on the old ellipsoid and must not survive the change.
    clearCache();
    curveDelegate = null;

    invalidateBounds();
    // The orientation depends on the ellipsoid, so it must be computed again.
    invalidateOrientation();
  }

  @Override
  protected void calculateBounds() {
    // The flag true marks the shape as closed, so the closing segment is included in the bounds.
    fBounds = RhumbShapeBounds.computeRhumbBounds(this, this.getEllipsoid(), true);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return this.contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // The test runs on the ellipsoid of this polygon, so changing the ellipsoid can change the
    // result.
    return PolygonUtils.containsPoint(this.ellipsoid, this, aX, aY);
  }

  @Override
  public void set2DEditablePointList(MutablePointSequence2D aPointList) {
    super.set2DEditablePointList(aPointList);
    // Every change to the vertices resets the cached orientation, because the winding may change.
    invalidateOrientation();
  }

  @Override
  public void move2DPoint(int aPointIndex, double aX, double aY) {
    super.move2DPoint(aPointIndex, aX, aY);
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint(int aPointIndex, double aX, double aY) {
    super.translate2DPoint(aPointIndex, aX, aY);
    invalidateOrientation();
  }

  /**
   * Inserts a single point at given index.
   */

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    super.insert2DPoint(aIndex, aX, aY);
    invalidateOrientation();
  }

  @Override
  public void removePointAt(int aIndex) {
    super.removePointAt(aIndex);
    invalidateOrientation();
  }

  private InterpolatedPath curveDelegate = null;

  private InterpolatedPath getCurveDelegate() {
    InterpolatedPath currentValue = curveDelegate;
    if (currentValue == null) {
      // The path is created closed, matching the polygon; it is bound to the ellipsoid it had when
      // it was created.
      currentValue = InterpolatedPath.createRhumb(this, getEllipsoid(), true, false);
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

  /**
   * Returns a clone of this polygon. The point list is cloned when it supports cloning,
   * and the curve delegate of the clone is reset.
   * @return a clone of this polygon
   */

  @Override
  public Object clone() {
    RhumbPolygon clone = (RhumbPolygon) super.clone();
    // The list is copied again after super.clone, so a Buffer3 list is never shared with the
    // clone.
    if (get2DEditablePointList() != null && get2DEditablePointList() instanceof Buffer3) {
      clone.set2DEditablePointList((MutablePointSequence2D) ((Buffer3) get2DEditablePointList()).clone());
    }
    // The clone must build its own path instead of sharing the one bound to this polygon.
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

    final RhumbPolygon that = (RhumbPolygon) o;

    return this.getEllipsoid().equals(that.getEllipsoid());
  }

  @Override
  public synchronized int hashCode() {
    return super.hashCode() ^ this.getEllipsoid().hashCode();
  }
}
