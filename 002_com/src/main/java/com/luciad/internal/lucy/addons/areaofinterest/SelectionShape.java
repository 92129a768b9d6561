/*
 * Polygon whose shape queries other than clone (containment, bounds, points, tangents, lengths,
 * interpolation and intersections) all forward to an af built from the primary point list. The
 * secondary list plays no part in those queries and is only handed back by getSecondaryShape.
 * ViewShapeComputer creates it with the interpolated outline of a view rectangle as the primary
 * list and the rectangle's four corners as the secondary one.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.K;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class SelectionShape implements ILcdPolygon, K, Cloneable {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(SelectionShape.class.getName());

  /**
   * Assigned once in the constructor; because clone is shallow, clones share this delegate and the
   * secondary list.
   */
  private final af delegate;

  /**
   * A secondary shape for this Shape.
   * It is not used by the shape methods, only returned by getSecondaryShape().
   */
  private final ILcdPointList secondaryShape;

  /**
   * The primary list feeds the delegate polygon, while the secondary list is stored as given.
   */
  public SelectionShape(ILcd2DEditablePointList primaryShape, ILcd2DEditablePointList secondaryShape) {
    this.delegate = new af(primaryShape);
    this.secondaryShape = secondaryShape;
  }

  public ILcdPointList getSecondaryShape() {
    return secondaryShape;
  }

  public int getOrientation() {
    return delegate.getOrientation();
  }

  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint dp) {
    return delegate.contains2D(dp);
  }

  public boolean contains2D(double dpX, double dpY) {
    return delegate.contains2D(dpX, dpY);
  }

  public boolean contains3D(ILcdPoint dp) {
    return delegate.contains3D(dp);
  }

  public boolean contains3D(double dpX, double dpY, double dpZ) {
    return delegate.contains3D(dpX, dpY, dpZ);
  }

  public com.luciad.shape.ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  public int getPointCount() {
    return delegate.getPointCount();
  }

  /**
   * The valid index range and the exception for bad indices come from the delegate.
   */
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return delegate.getPoint(i);
  }

  /**
   * Object.clone copies the field references, so the copy shares both lists with this instance;
   * since the class implements Cloneable the catch branch is not reached, and null would be
   * returned only if it were.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Exception", e);
      }
      return null;
    }
  }

  public ILcdPoint getStartPoint() {
    return delegate.getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return delegate.getEndPoint();
  }

  public double getStartTangent2D() {
    return delegate.getStartTangent2D();
  }

  public double getEndTangent2D() {
    return delegate.getEndTangent2D();
  }

  public double getTangent2D(double sfc) {
    return delegate.getTangent2D(sfc);
  }

  public double getLength2D(double sfc1, double sfc2) {
    return delegate.getLength2D(sfc1, sfc2);
  }

  public void computePointSFCT(double sfc, ILcd3DEditablePoint modelPoint) {
    delegate.computePointSFCT(sfc, modelPoint);
  }

  public String getInterpolation() {
    return delegate.getInterpolation();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint dp1, ILcdPoint dp2) {
    return delegate.getLineSegmentIntersectionCount(dp1, dp2);
  }
}
