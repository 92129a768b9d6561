package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.AbstractPointShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Movable2D;
import com.luciad.shape.shape3D.Movable3D;

class MidpointPointShape extends AbstractPointShape {

  final Movable2D curve;
  final Movable3D resultPoint;
  final MidpointEditor owner;

  MidpointPointShape(MidpointEditor aOwner, Movable2D aCurve, Movable3D aResultPoint) {
    owner = aOwner;
    curve = aCurve;
    resultPoint = aResultPoint;
  }

  /**
   * The curve is evaluated at parameter 0.5 on every call. The shared resultPoint is overwritten
   * and returned, not a new point.
   */
  protected ILcdPoint getPoint() {
    curve.computePointSFCT(0.5, resultPoint);
    return resultPoint;
  }
}
