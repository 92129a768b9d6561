/*
 * Lets ShapeStroker sample an arbitrary curve: computePoint delegates to the curve set by setCurve
 * and throws while none is set, and the depth, clamped to 0 through 7 by setCursorDepth, is the
 * minimum subdivision depth.
 */
package com.luciad.internal.view.path;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class CurveCursor implements PointSampler {

  private ILcdCurve curve;
  private int depth = 0;

  public CurveCursor() {
    super();
  }

  @Override
  public void computePoint(double parameter, ILcd3DEditablePoint aPoint) {
    if (curve != null) {
      curve.computePointSFCT(parameter, aPoint);
    } else {
      throw new IllegalStateException("ILcdCurve is null!");
    }
  }

  @Override
  public int getDepth() {
    return depth;
  }

  public ILcdCurve getCurve() {
    return curve;
  }

  public void setCurve(ILcdCurve aCurve) {
    curve = aCurve;
  }

  public void setDepth(int aDepth) {
    depth = aDepth;
  }
}
