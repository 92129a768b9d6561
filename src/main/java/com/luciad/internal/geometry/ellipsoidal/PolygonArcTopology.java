/*
 * Decides topological relations between a polygon (first shape) and a circular arc curve (second
 * shape) on an ellipsoid, and collects the points where polygon edges meet the arc. checkTopology
 * first rejects shapes whose bounds do not interact. It then tests whether the arc's two end
 * points lie inside the polygon and combines that with a crossing test. The crossing test falls
 * back on lineIntersectionSFCT in test-only mode, which passes each polygon edge, closing edge
 * included, to the segment/arc intersector with the two scratch points that every call on the
 * instance shares.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolygonArcTopology
  extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Reused work points handed to the intersector for every edge, so the edge loop allocates no
   * points.
   */
  private final ILcd2DEditablePoint scratchPoint = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint scratchPoint2 = new TLcdLonLatPoint();

  public PolygonArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolygonArcTopology(ILcdEllipsoid aEllipsoid,
                                  double aRelativeTolerance,
                                  double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // End-point containment settles three relations: one end inside and the other outside means
    // the arc must pass through an edge.
    boolean cp1 = polygon.contains2D(circularArc.getStartPoint());
    boolean cp2 = polygon.contains2D(circularArc.getEndPoint());

    switch (aRel) {
    case 1: { // intersects
      // If neither end is inside, the arc can still intersect by dipping through the polygon
      // between two outside end points, which only the edge test finds.
      return cp1 || cp2 ||
             checkTopology(aS1, aS2, 65);
    }
    case 33: { // contained by
      // This class never reports the polygon as contained by an arc.
      return false;
    }
    case 17: { // contains
      // Both ends inside is not enough: an arc whose ends are inside but which bulges out through
      // an edge fails the crossing test and so is not contained.
      return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
    }
    case 65: { // crosses
      // Exactly one end inside proves a crossing without any edge tests.
      if ((cp1 && !cp2) || (!cp1 && cp2)) {
        return true;
      }
      // Both ends inside or both outside: test edge by edge without collecting points.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; i++) {
      // j wraps to 0 on the last vertex so the closing edge is tested; with 4 points the edges are
      // 0-1, 1-2, 2-3 and 3-0.
      int j = (i + 1) % point_count;
      boolean is = CircularArcSegmentIntersector
              .intersectsArc(polygon.getPoint(i), polygon.getPoint(j), circularArc,
                                              getEllipsoid(),
                                              getRelativeTolerance(),
                                              getAbsoluteTolerance(),
                                              scratchPoint,
                                              scratchPoint2,
                                              aPointListSFCT,
                                              aIntersectionTestOnly);
      // In test-only mode the first edge that hits ends the search.
      if (is && aIntersectionTestOnly) {
	return true;
      }
    }
    // When collecting, the result is whether the list holds any point, which is also true if the
    // caller passed in a list that already had points; an empty polygon skips the loop.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
