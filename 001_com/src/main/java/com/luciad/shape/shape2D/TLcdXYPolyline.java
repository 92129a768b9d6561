/*
 * Models an open 2D polyline. Point containment is tested segment by segment. Curve queries
 * (points along the curve, partial length, start and end tangents, end points, segment
 * intersection counts) go to a curve support object that is created on first use and bound to this
 * instance. Point storage, bounds and copying of the point list come from the polypoint
 * superclass.
 */
package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>
 * Default implementation of the <code>ILcd2DEditablePolyline</code> interface,
 * representing a connected series of points.
 * </p>
 */
public class TLcdXYPolyline extends TLcdXYPolypoint implements ILcdCurve, ILcd2DEditablePolyline {
  static final long serialVersionUID = -5608343784362063889L;

  /**
   * Creates a new <code>TLcdXYPolyline</code> instance.
   */
  public TLcdXYPolyline() {
  }

  /**
   * Creates a new <code>TLcdXYPolyline</code> instance.
   *
   * @param aPointListXY the <code>ILcd2DEditablePointList</code> with the coordinates
   *                     of the points that define this polyline.
   */
  public TLcdXYPolyline(ILcd2DEditablePointList aPointListXY) {
    super(aPointListXY);
  }

  /**
   * A point is contained if it equals the first vertex exactly or lies on a segment between
   * consecutive vertices, as judged by TLcdCartesian.contains2D; the loop stops at the first hit.
   * With no points the result is false, and with one point only an exact match counts.
   */
  public boolean contains2D(double aX, double aY) {
    boolean contains = false;
    if (getPointCount() > 0) {
      contains = (getPoint(0).getX() == aX) && (getPoint(0).getY() == aY);
      for (int i = 1; i < getPointCount() && !contains; i++) {
        contains = TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(),
                                            getPoint(i).getX(), getPoint(i).getY(),
                                            aX, aY);
      }
    }
    return contains;
  }

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * The support is created once and kept, and it is built with this polyline as its argument,
   * which is why clone must clear it in the copy.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createCartesianSupport(this, false, false);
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
    return "linear";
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


  /**
   * Resetting the field makes the copy build its own support around itself on first use, instead
   * of reusing the one built around the original.
   */
  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYPolyline)clone).curveSupport = null;
    return clone;
  }
}
