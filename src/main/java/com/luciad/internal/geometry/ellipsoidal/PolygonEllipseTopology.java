/*
 * Decides topological relations between a polygon and an ellipse on an ellipsoid, and collects
 * where polygon edges meet the ellipse outline. Center, axes and rotation are read straight from
 * the ILcdEllipse on each use, so no center is cached, and the two scratch points are shared by
 * all calls on the instance. Intersects and contains are built from the edge-crossing test (65),
 * the vertices-in-ellipse test (33) and whether the ellipse center lies inside the polygon.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolygonEllipseTopology
  extends ALin2DEllipsoidalBinaryTopology {

  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();

  PolygonEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolygonEllipseTopology(ILcdEllipsoid aEllipsoid,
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int npoints = polygon.getPointCount();
    switch (aRel) {
    case 1: { // intersects
      // Overlap exists if an edge crosses the ellipse, if every vertex lies inside it, or if, with
      // no crossing, its center lies inside the polygon, which means the ellipse is wholly within
      // it.
      return checkTopology(aS1, aS2, 65)
          || checkTopology(aS1, aS2, 33)
          || polygon.contains2D(ellipse.getCenter());
    }
    case 33: { // contained by
      boolean containby = true;
      // Stops at the first vertex outside the ellipse. With no vertices the result stays true.
      for (int i=0; i < npoints && containby; i++) {
        ILcdPoint point = polygon.getPoint(i);
        containby = ellipse.contains2D(point);
      }
      return containby;
    }
    case 17: { // contains
      // For example, a large square around a small ellipse has no crossing and no vertex inside
      // the ellipse, but does hold the ellipse center.
      return !checkTopology(aS1, aS2, 65)
          && !checkTopology(aS1, aS2, 33)
          && polygon.contains2D(ellipse.getCenter());
    }
    case 65: { // crosses
      boolean intersects = false;
      // The closing edge is tested first; the guard keeps getPoint(-1) from being called on an
      // empty polygon.
      if (npoints > 0) {
	intersects = EllipseSegmentIntersector.intersectsEllipse
          (polygon.getPoint(npoints-1), polygon.getPoint(0),
           ellipse,
           getEllipsoid(),
           65,
           getRelativeTolerance(),
           getAbsoluteTolerance(),
           scratchPoint);
      }
      // Tests the remaining edges (i-1, i) in order, stopping at the first one that crosses.
      for (int i=1; !intersects && i < npoints; i++) {
	intersects = EllipseSegmentIntersector.intersectsEllipse
          (polygon.getPoint(i-1), polygon.getPoint(i),
           ellipse, getEllipsoid(), 65,
	   getRelativeTolerance(),
	   getAbsoluteTolerance(), scratchPoint);
      }
      return intersects;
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    int point_count = polygon.getPointCount();

    for (int i = 0; i < point_count; i++) {
      // Rhumb-line edges go to the arc routine with the ellipse's A, B and rotation and angles 0
      // and 360, covering the whole outline. Other edges go to the ellipse intersector.
      boolean is = isRhumbline ?
	  TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polygon.getPoint(i),
					    polygon.getPoint((i + 1) % point_count),
					    ellipse.getCenter(),
					    ellipse.getA(),
					    ellipse.getB(),
					    ellipse.getRotAngle(), 0, 360,
					    getEllipsoid() ,
					    getRelativeTolerance(),
					    getAbsoluteTolerance(),
					    scratchPoint,
					    scratchPoint2,
					    aPointListSFCT,
					    aIntersectionTestOnly) :
	  EllipseSegmentIntersector.collectEllipseIntersections(polygon.getPoint(i),
                                             polygon.getPoint((i + 1) % point_count),
                                             ellipse, getEllipsoid(),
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
    // When collecting, the result is whether the list holds any point, including points that were
    // already in it.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
