/*
 * Relates the points of a polypoint, the first shape, to a circle, the second, by calling the
 * circle's contains2D on each point after the bounds overlap test. Code 1 needs at least one point
 * inside and code 33 needs all of them. Other codes and line intersection give false.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointCircleTopology extends ALin2DBasicBinaryTopology {

  PolypointCircleTopology() {
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp = (ILcdPolypoint) aS1;
    // aS2 is not cast, so any shape's contains2D serves here.
    ILcdShape circle = aS2;
    int npoints = pp.getPointCount();
    int i;

    boolean result;
    
    switch( aRel ) {
    case 1: // interact
      result = false;
      // Ends at the first point inside; zero points give false.
      for( i = 0 ; i < npoints && !result ; i++ ) {
        result = circle.contains2D(pp.getPoint(i));
      }
      return result;
    case 17: // contain
      return false;
    case 33: // contained by
      result = true;
      // Ends at the first point outside; zero points leave the result true.
      for( i = 0 ; i < npoints && result ; i++ ) {
        result = circle.contains2D(pp.getPoint(i));
      }
      return result;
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
