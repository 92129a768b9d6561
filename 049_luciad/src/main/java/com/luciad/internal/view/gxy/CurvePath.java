/*
 * Presents a curve as a parameterized path by asking the curve for its point at s and copying it
 * into the caller's 2D point.
 */
package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * A parameterized path view over an {@link ILcdCurve}.
 */
public class CurvePath implements ILcdParameterizedPath {

  private final TLcdXYZPoint fPoint = new TLcdXYZPoint();
  private final ILcdCurve curve;

  public CurvePath(ILcdCurve aCurve) {
    if (aCurve == null) {
      throw new IllegalArgumentException("ILcdCurve must not be null");
    }
    this.curve = aCurve;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPoint) {
    // The curve writes into one reused scratch point held by this instance, so calls on the same
    // instance share it.
    this.curve.computePointSFCT(aS, fPoint);
    aPoint.move2D(fPoint);
  }
}
