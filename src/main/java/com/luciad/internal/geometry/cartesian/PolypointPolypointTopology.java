/*
 * Tests relations between two point sets by asking the first whether it contains each point of the
 * second, after a bounds-overlap rejection. Code 1 needs one shared point, and code 17 needs all
 * of the second's points in a non-empty first set. Code 33 is code 17 with the shapes swapped, and
 * other codes and line intersection give false.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointPolypointTopology extends ALin2DBasicBinaryTopology {

  PolypointPolypointTopology() {
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp1 = (ILcdPolypoint) aS1;
    ILcdPolypoint pp2 = (ILcdPolypoint) aS2;
    int npoints2 = pp2.getPointCount();
    int i;

    boolean result;
    switch( aRel ) {
    case 1: // interact
      result = false;
      for( i = 0 ; !result && i < npoints2 ; i++ ) {
        result = pp1.contains2D(pp2.getPoint(i));
      }
      return result;
    case 17: // contain
      result = true;
      // An empty first set contains nothing, so the loop below does not run.
      if (pp1.getPointCount()==0){
        result=false;
      }
      // Example: first {(0,0),(1,1)}, second {(1,1)}: the only point is found, giving true; an
      // empty second set with a non-empty first also gives true.
      for( i = 0 ; result && i < npoints2 ; i++ ) {
        result = pp1.contains2D(pp2.getPoint(i));
      }
      return result;
    case 33: // contained by
      // Recursing with swapped arguments lets code 17 decide whether aS2 contains aS1.
      return checkTopology(aS2, aS1, 17);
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
