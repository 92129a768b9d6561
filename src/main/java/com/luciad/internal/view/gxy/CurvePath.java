/*
 * Adapts an ILcdCurve to a parameterized path. It evaluates the curve at aS into a reused 3D point
 * and copies that point's x and y into the caller's point.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class CurvePath implements ILcdParameterizedPath {

  /**
   * Shared by all calls to avoid allocating per point, so concurrent calls on one instance would
   * overwrite each other.
   */
  private final TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private final ILcdCurve curve;

  public CurvePath(ILcdCurve aCurve) {
    if (aCurve == null) {
      throw new IllegalArgumentException("ILcdCurve must not be null");
    }
    curve = aCurve;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPoint) {
    curve.computePointSFCT(aS, scratchPoint);
    aPoint.move2D(scratchPoint);
  }

}
