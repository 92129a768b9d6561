/*
 * Decides relations between a shape and a single point by asking the shape that should hold the
 * point whether it contains it. Codes 1 and 17 test aS1 holding aS2, and code 33 tests aS2 holding
 * aS1. Every other code, and line intersection, yields false.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

class PointShapeTopology extends ALin2DBasicBinaryTopology {

  PointShapeTopology() {
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch( aRel ) {
    case 1: // interact
      // aS2 must be an ILcdPoint here, or the cast throws ClassCastException.
      return aS1.contains2D((ILcdPoint)aS2);
    case 17: // contain
      return aS1.contains2D((ILcdPoint)aS2);
    case 33: // contained by
      // A non-point aS1 gives false here instead of a cast failure.
      if (aS1 instanceof ILcdPoint){
        return aS2.contains2D((ILcdPoint)aS1);
      }
      return false;
    case 65:
      return false;
    }

    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    return false;
  }
}
