/*
 * Wraps a CurveShape as a Curve for the tessellator. Points are computed by the shape and checked
 * for NaN, and no minimum subdivision depth is forced.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.shape.CurveShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

class CurveAdapter implements Curve {
  private final CurveShape curve;

  public CurveAdapter(CurveShape c) {
    if (c == null) {
      throw new IllegalArgumentException("ILcdCurve is null!");
    }
    this.curve = c;
  }

  @Override
  public final void computePoint(double aParameter, ILcd3DEditablePoint aPoint) {
    curve.computePointSFCT(aParameter, aPoint);
    AbstractShapeTessellator.checkFinite(aPoint);
  }

  @Override
  public final int getMinRecursionDepth() {
    return 0;
  }
}
