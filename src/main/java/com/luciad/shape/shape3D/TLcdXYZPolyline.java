package com.luciad.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

/**
 * <p>
 * A geometric polyline implementation whose points are stored in an
 * {@link ILcd3DEditablePointList}.
 * </p>
 * <p>
 * The <code>clone</code> method creates a copy of this poly line.
 * </p>
 * <p>
 * The bounds of this object are lazily evaluated.
 * </p>
 * <a name="interpolation"><h3>Interpolation</h3></a>
 * <p>
 * This object implements the ILcdCurve interface using cartesian linear interpolation
 * between its points.
 * </p>
 *
 * @see TLcdXYZLine
 */
public class TLcdXYZPolyline extends TLcdXYZPolypoint implements ILcdCurve, ILcd2DEditablePolyline, ILcd3DEditablePolyline {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -600065663516382457L;

  // Constructors.

  /**
   * Creates a polyline with a default, empty point list.
   */
  public TLcdXYZPolyline() {
    /*empty*/
  }

  /**
   * Creates a polyline with the point list given.
   *
   * @param a3DEditablePointList the ILcd3DEditablePointList containing the points of the polyline.
   */
  public TLcdXYZPolyline(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
  }

  /**
   * Copy constructor.
   *
   * @param aXYZPolyline The TLcdXYZPolyline to be copied.
   * @param aDeepCopy    can be <code>true</code> or <code>false</code>.
   *                     <p><code>true</code>: a completely new point list is created.</p>
   *                     <p><code>false</code>: a point list is shared with the original object.</p>
   * @see #set3DEditablePointList(ILcd3DEditablePointList)
   */
  public TLcdXYZPolyline(TLcdXYZPolyline aXYZPolyline, boolean aDeepCopy) {
    // Whether the point list is shared or copied is decided by aDeepCopy.
    super.set3DEditablePointList(aXYZPolyline, aDeepCopy);
  }

  /**
   * Returns a copy of the given TLcdXYZPolyline.
   *
   * @param aXYZPolyline The TLcdXYZPolyline to be copied.
   * @see #clone()
   */
  public TLcdXYZPolyline(TLcdXYZPolyline aXYZPolyline) {
    super(aXYZPolyline);
  }

  // Implementations of / overrides for ALcd3DEditablePointList methods.

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    // An empty polyline yields default bounds.
    ILcd3DEditableBounds bounds = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new TLcdXYZBounds();
    for (int index = 0; index < getPointCount(); index++) {
      if (index == 0) {
        // The first point repositions the bounds so that extent inherited from the cloned bounds
        // is dropped.
        bounds.move3D(getPoint(index));
      } else {
        bounds.setToIncludePoint3D(getPoint(index));
      }
    }
    return bounds;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double x, double y) {
    int n = getPointCount();
    if (n > 0) {
      // The first point is tested alone so that a single-point polyline still works.
      boolean contains = getPoint(0).contains2D(x, y);
      // Testing stops at the first containing segment.
      for (int i = 1; !contains && i < n; i++) {
        contains = TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i).getX(), getPoint(i).getY(), x, y);
      }
      return contains;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    int n = getPointCount();
    if (n > 0) {
      boolean contains = getPoint(0).contains3D(aX, aY, aZ);
      for (int i = 1; !contains && i < n; i++) {
        ILcdPoint p1 = getPoint(i - 1);
        ILcdPoint p2 = getPoint(i);
        // Each consecutive pair of points is tested as a 3D segment.
        contains = TLcdCartesian.contains3D(p1.getX(), p1.getY(), p1.getZ(), p2.getX(), p2.getY(), p2.getZ(), aX, aY, aZ);
      }
      return contains;
    } else {
      return false;
    }
  }

  /**
   * Returns a copy of this shape.
   * This is a deep copy operation, so that no geometric information
   * is shared by the cloned shape.
   * Note: If you are only interested in a
   * shallow copy of this shape, you should make use of the copy
   * constructor: <code>new TLcdXYZPolyline(this, false)</code>.
   *
   * @return A deep copy of this shape.
   */
  @Override
  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYZPolyline) clone).curveSupport = null;
    return clone;
  }


  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    if (curveSupport == null) {
      // false treats the polyline as open, so no closing segment is added.
      curveSupport = TLinPointListCurveSupport.createCartesianSupport(this, false, true);
    }

    return curveSupport;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

}
