package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Basic binary topology methods for shape pairs of which one is a spherical
 * point and without a need for knowing the ellipsoid radius.
 *
 */
class SphericalPointTopology extends ALin2DBasicBinaryTopology {

  // Implementations for ALin2DBasicBinaryTopology.

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // For relations 1 and 17, aS2 is cast to ILcdPoint, so a non-point aS2 throws
    // ClassCastException. For relation 33 the roles swap, and a non-point aS1 gives false.
    switch (aRel) {
    case 1:
      return aS1.contains2D((ILcdPoint) aS2);
    case 17:
      return aS1.contains2D((ILcdPoint) aS2);
    case 33:
      if (aS1 instanceof ILcdPoint) {
        return aS2.contains2D((ILcdPoint) aS1);
      }
      else {
        return false;
      }
    case 65:
      return false;
    default:
      return false;
    }
  }

  /**
   * Always false, and the point list is left untouched.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // This method doesn't make sense for points.
    return false;
  }

}
