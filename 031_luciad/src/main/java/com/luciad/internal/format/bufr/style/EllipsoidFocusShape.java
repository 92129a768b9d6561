/*
 * Built on the given ellipsoid, and reports as its focus point a new point computed at parameter
 * 0.5.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.shape.shape2D.R;

class EllipsoidFocusShape extends R {

  EllipsoidFocusShape(com.luciad.geodesy.f aEllipsoid) {
    super(aEllipsoid);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    aj point = new aj();
    computePointSFCT(.5, point);
    return point;
  }
}
