/*
 * Relates a polyline to a polypoint on a sphere by testing points against the polyline's segments.
 * After a bounds-overlap check, relation 1 is true when any point lies on any segment. Relation 17
 * is true when each point lies on some segment, and every other relation gives false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolylinePolypointTopology extends ALin2DBasicBinaryTopology {

  public PolylinePolypointTopology() {
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdPolypoint polypoint = (ILcdPolypoint) aS2;

    int npoints1 = polyline.getPointCount();
    int npoints2 = polypoint.getPointCount();

    switch (aRel) {
    case 1: // any point lies on the polyline
      boolean interact = false;
      // Both loops stop once a hit is found; a polyline with fewer than two points has no segment
      // and gives false.
      for (int i = 1; !interact && i < npoints1; i++) {
        for (int j = 0; !interact && j < npoints2; j++) {
          interact = TLcdSphereUtil.contains2D(polyline.getPoint(i - 1),
              polyline.getPoint(i),
              polypoint.getPoint(j));
        }
      }
      return interact;
    case 17: // all points lie on the polyline
      // Without a segment no point can be contained, hence the early false. Past this check an
      // empty polypoint leaves contain at true.
      if (polyline.getPointCount() <= 1) {
        return false;
      }

      boolean contain = true;
      // Ends at the first point that lies on no segment, and that false becomes the result.
      for (int j = 0; contain && j < npoints2; j++) {
        boolean contains_point = false;

        for (int i = 1; !contains_point && i < npoints1; i++) {
          contains_point = TLcdSphereUtil.contains2D(polyline.getPoint(i - 1),
              polyline.getPoint(i),
              polypoint.getPoint(j));
        }

        contain = contains_point;
      }
      return contain;

    case 33:
      return false;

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
