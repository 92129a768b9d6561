/*
 * Decides relations between a polygon (first shape) and a polypoint (second) on the sphere by
 * testing each point for containment in the polygon with TLcdSphereUtil.polygonContains2D. Overlap
 * holds when at least one point lies inside and containment when every point does; the other
 * relations give false and no line intersection points are produced.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

/**
 * The topology for a polygon and a polypoint.
 */
class PolygonPointTopology
    extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {
    ILcdPolygon polygon1 = (ILcdPolygon) s1;
    ILcdPolypoint polypoint2 = (ILcdPolypoint) s2;

    polygon1.getPointCount();
    int n2 = polypoint2.getPointCount();
    int i;
    switch (relation) {
      case 1: // overlap
        boolean overlaps = false;
        // Stops at the first inside point; with three points where only the second is inside, it
        // tests i=0 and i=1 and returns true, and an empty polypoint gives false.
        for (i = 0; !overlaps && i < n2; i++) {
          overlaps = TLcdSphereUtil.polygonContains2D(polygon1, polypoint2.getPoint(i));
        }
        return overlaps;

      case 17: // contain
        boolean containing = true;
        // Stops at the first outside point; an empty polypoint leaves containing true, so the
        // result is true.
        for (i = 0; containing && i < n2; i++) {
          containing = TLcdSphereUtil.polygonContains2D(polygon1, polypoint2.getPoint(i));
        }
        return containing;

      case 33: // contained by
        return false;
      case 65: // intersection
        return false;
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) {
    // No line intersections are computed between a polygon and points.
    return false;
  }
}
