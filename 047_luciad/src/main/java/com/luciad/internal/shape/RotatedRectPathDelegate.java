/*
 * Extends the rotated-rectangle delegate with curve operations, each forwarded by casting the
 * inherited rect field to ILcdCurve at call time. Equality, hashing, caching and cloning are
 * inherited, so a clone is again a path delegate.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.RotatedRectangle;
import com.luciad.shape.shape3D.Editable3DPoint;

/**
 * Delegate for a rotated rectangle that is also a curve; the wrapped shape must implement {@link Curve}.
 */
/* package-private */ class RotatedRectPathDelegate extends RotatedRectDelegate implements Curve {
  public RotatedRectPathDelegate(RotatedRectangle aRotatedRect) {
    // Only the rectangle is stored, and its curve capability is not checked here. A non-curve
    // rectangle fails later, with ClassCastException at the first curve call.
    super(aRotatedRect);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return ((ILcdCurve) (rect)).getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return ((ILcdCurve) (rect)).getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return ((ILcdCurve) (rect)).getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return ((ILcdCurve) (rect)).getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return ((ILcdCurve) (rect)).getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aT0, double aT1) {
    return ((ILcdCurve) (rect)).getLength2D(aT0, aT1);
  }

  /**
   * The result goes into aPointSFCT, since the method returns nothing.
   */
  @Override
  public void computePointSFCT(double aParam, Editable3DPoint aPointSFCT) {
    ((ILcdCurve) (rect)).computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return ((ILcdCurve) (rect)).getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    return ((ILcdCurve) (rect)).getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }
}
