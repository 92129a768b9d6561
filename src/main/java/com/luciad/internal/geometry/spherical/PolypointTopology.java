/*
 * Relates two polypoints after a bounds-overlap check, testing points of aS2 with aS1's
 * contains2D. Relation 1 needs any point of aS2 in aS1 and relation 17 all of them. Relation 33
 * reruns 17 with the shapes swapped, and other relations give false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointTopology extends ALin2DBasicBinaryTopology {

  public PolypointTopology() {
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp1 = (ILcdPolypoint) aS1;
    ILcdPolypoint pp2 = (ILcdPolypoint) aS2;

    int npoints2 = pp2.getPointCount();
    int i;

    switch (aRel) {
    case 1: // any point of aS2 lies in aS1
      boolean interact = false;
      for (i = 0; !interact && i < npoints2; i++) {
        interact = (pp1.contains2D(pp2.getPoint(i)));
      }
      return interact;

    case 17: // all points of aS2 lie in aS1
      boolean contain = true;
      // An empty aS1 contains nothing, so the loop is skipped and false returned. A nonempty aS1
      // with an empty aS2 gives true.
      if (pp1.getPointCount() == 0) {
        contain = false;
      }
      for (i = 0; contain && i < npoints2; i++) {
        contain = (pp1.contains2D(pp2.getPoint(i)));
      }
      return contain;

    case 33:
      // Swapping turns "aS1 lies in aS2" into "aS2 contains aS1"; the recursive call repeats the
      // bounds check.
      return checkTopology(aS2, aS1, 17);

    case 65:
      return false;
    }
    return false;
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    //notimplemented
    return false;
  }
}
