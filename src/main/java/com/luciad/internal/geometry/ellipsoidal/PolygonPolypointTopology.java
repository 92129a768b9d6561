package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

/**
 * This class provides ellipsoidal topology support for {@link ILcdPolygon polygons} and {@link ILcdPolypoint polypoints}.
 */
class PolygonPolypointTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Creates a polygon polypoint topology on the given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid for the topology.
   */
  public PolygonPolypointTopology(final ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a polygon polypoint topology on the given ellipsoid with the given tolerances.
   *
   * @param aEllipsoid         The ellipsoid for the topology.
   * @param aRelativeTolerance The relative tolerance.
   * @param aAbsoluteTolerance The absolute tolerance.
   */
  public PolygonPolypointTopology(final ILcdEllipsoid aEllipsoid, final double aRelativeTolerance, final double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }


  /**
   * Checks the specified topological relation between two shapes.
   *
   * @param aS1  The shape to use as the source of the relation
   * @param aS2  The shape to use as the target of the relation
   * @param aRel An int constant that specifies the relation.
   * @return <code>true</code> when aS1 relates to aS2 as specified in aRel.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Polypoints have no edges, so both overlap and containment reduce to point-in-polygon tests.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolygon pg1 = (ILcdPolygon) aS1;
    ILcdPolypoint pp2 = (ILcdPolypoint) aS2;

    // The result is discarded; the call has no effect on the outcome.
    pg1.getPointCount();
    int npoints2 = pp2.getPointCount();
    switch (aRel) {
    // The loop stops at the first point found inside; an empty polypoint gives false.
    case 1: // overlap: at least one point inside the polygon
      boolean overlaps = false;
      for (int j = 0; !overlaps && j < npoints2; j++) {
        overlaps = aS1.contains2D(pp2.getPoint(j));
      }
      return overlaps;
    // The loop stops at the first point found outside; an empty polypoint gives true, so it is
    // reported as contained.
    case 17: // containment: all points inside the polygon
      boolean contain = true;
      for (int j = 0; contain && j < npoints2; j++) {
        contain = aS1.contains2D(pp2.getPoint(j));
      }
      return contain;
    case 33:
      return false;
    case 65:
      return false;
    }
    return false;
  }

  /**
   * Calculates the points of the second shape that lie on the line segments of the first shape.
   * Will return all intersections when {@code aIntersectionTestOnly} is <code>false</code> and will stop searching for intersections immediately when
   * {@code aIntersectionTestOnly} is <code>true</code>. In the last case the resulting intersection list is not fully correct but the return value will be true when there is an intersection.
   *
   * @param aS1                   A 2D shape.
   * @param aS2                   Another 2D shape.
   * @param aPointListSFCT          The list in which the intersections will be stored. May be <code>null</code> when {@code aIntersectionTestOnly} is <code>true</code>.
   * @param aIntersectionTestOnly   Indicates whether only the test for intersections should be performed and not the calculation of the intersection points.
   * @return <code>true</code> in case there is at least one intersection between the two shapes; <code>false</code> otherwise.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdPolypoint polypoint = (ILcdPolypoint) aS2;

    int n1 = polygon.getPointCount();
    int n2 = polypoint.getPointCount();

    // Reports polypoint points that lie on a polygon edge, including the closing edge from the
    // last vertex back to the first. A point on two edges, such as a vertex, is added once for
    // each edge.
    for (int i = 0; i < n1; i++) {
      for (int j = 0; j < n2; j++) {
        int k = (i + 1) % n1;
        if (TLcdEllipsoidUtil.contains2D(getEllipsoid(), polygon.getPoint(i), polygon.getPoint(k), polypoint.getPoint(j))) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            EllipsoidalShapeUtil.addPoint(polypoint.getPoint(j), aPointListSFCT);
          }
        }
      }
    }
    // In test-only mode a hit has already returned, so reaching here means false; in full mode,
    // points already in the list also count.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
