/*
 * Tests relations between a polyline as first shape and a set of points as second, after rejecting
 * pairs whose bounds do not overlap. Interaction needs any one point on the polyline, and
 * containment needs every point on it. The other relation codes and line intersection always give
 * false.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolylinePointTopology extends ALin2DBasicBinaryTopology {

  PolylinePointTopology() {
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Disjoint bounds rule out every relation, so the point-by-point tests are skipped.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdPolypoint polypoint = (ILcdPolypoint) aS2;


    int npoints2 = polypoint.getPointCount();
    int i;

    boolean result;
    switch( aRel ) {
    case 1: // interact
      result = false;
      // Stops at the first point the polyline contains; an empty point set gives false.
      for( i = 0 ; !result && i < npoints2 ; i++ ) {
        result = polyline.contains2D(polypoint.getPoint(i));
      }
      return result;
    case 17: // contain
      // A polyline of zero or one point contains nothing here, even when the point set is empty.
      if (polyline.getPointCount()<=1){
        return false;
      }
      result = true;
      // Stops at the first point outside the polyline; with no points the result stays true.
      for( i = 0 ; result && i < npoints2 ; i++ ) {
        result = polyline.contains2D(polypoint.getPoint(i));
      }
      return result;
    case 33: // contained by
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
