/*
 * Planar shape whose focus point is a new point computed at parameter 0.5.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.X;
import com.luciad.shape.b.aj;

class PlanarFocusShape extends X {

  @Override
  public ILcdPoint getFocusPoint() {
    aj point = new aj();
    computePointSFCT(.5, point);
    return point;
  }
}
