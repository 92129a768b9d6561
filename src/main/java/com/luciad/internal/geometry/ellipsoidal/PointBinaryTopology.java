/*
 * Answers relations involving point shapes by containment tests alone and never reports line
 * intersections.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Binary topology calculator for handling points on ellipsoids.
 */
class PointBinaryTopology extends ALin2DEllipsoidalBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch (aRel) {
      // Relations 1 and 17 require the second shape to be a point inside the first; any other
      // second shape fails the cast.
      case 1:
        return aS1.contains2D((ILcdPoint) aS2);
      case 17:
        return aS1.contains2D((ILcdPoint) aS2);
      case 33:
        // Relation 33 inverts the test and holds only when the first shape is a point.
        if (aS1 instanceof ILcdPoint) {
          return aS2.contains2D((ILcdPoint) aS1);
        } else {
          return false;
        }
      case 65:
        return false;
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Adds nothing to the list.
    return false;
  }
}
