package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

class PolygonArcBandTopology extends ALin2DBasicBinaryTopology {

  /**
   * This point is reused across calls, so one instance must not be used by several threads at
   * once.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArcBand arcband = (ILcdArcBand) aS2;
    int npoints, i;
    npoints = polygon.getPointCount();

    boolean interact, containby, cp1, cp2, cp3, cp4, cp_and, cp_or;

    TLcdXYPoint point = new TLcdXYPoint();

    // The four corner points are read in the order 3, 1, 2, 0 into one reused point; each
    // containment test runs before the point is overwritten.
    arcband.corner2DEditablePointSFCT(3, point);
    cp1 = polygon.contains2D(point);
    arcband.corner2DEditablePointSFCT(1, point);
    cp2 = polygon.contains2D(point);
    arcband.corner2DEditablePointSFCT(2, point);
    cp3 = polygon.contains2D(point);
    arcband.corner2DEditablePointSFCT(0, point);
    cp4 = polygon.contains2D(point);
    cp_and = (cp1 && cp2 && cp3 && cp4);
    cp_or = (cp1 || cp2 || cp3 || cp4);

    switch (aRel) {
      case 17:
        //If all 4 corner points are in the polygon..
        return (cp_and &&
                !checkTopology(aS1, aS2, 65));
        //TODO: What about an annulus sector with no points in the polygon but which is 'flat'?
        //TODO: For example, the tiny top piece of the donut sector below
        /*
        ________
       / ______ \
      / /_____\\ \
     |  *    *  | |
     \ \___*___/ /
      \_________/

        */
      case 33:
        // If all points of the polygon are in this arcband,
        containby = true;
        // The loop stops at the first polygon vertex outside the band.
        for (i = 0; i < npoints && containby; i++) {
          containby = arcband.contains2D(polygon.getPoint(i));
        }

        return containby
               && !checkTopology(aS1, aS2, 65);
        //TODO: What about an annulus sector with no points in the polygon but which is 'flat'?
        //TODO: What about a very small polygon which is entirely in the sector, but the 4 corners are not contained
      case 1:
        // If any point is in
        interact = cp_or;
        // Polygon vertices are tested only when no band corner lies inside the polygon.
        for (i = 0; i < npoints && !interact; i++) {
          interact = arcband.contains2D(polygon.getPoint(i));
        }
        return interact || checkTopology(aS1, aS2, 65);

      case 65:
        // Check if at least one polygon edge intersects the arc band
        return lineIntersectionSFCT(aS1, aS2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArcBand circle = (ILcdArcBand) aS2;

    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; ++i) {
      // Each edge runs from the previous vertex to the current one, wrapping the last vertex to
      // the first.
      boolean is = LineArcBandIntersection.segmentIntersectsArcBand(
          polygon.getPoint(i == 0 ? point_count - 1 : i - 1), polygon.getPoint(i),
          circle, scratchPoint,
          aPointListSFCT, aIntersectionTestOnly);

      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
