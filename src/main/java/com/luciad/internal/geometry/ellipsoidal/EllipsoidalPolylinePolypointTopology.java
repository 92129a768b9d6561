package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

/**
 * A class used for computing geodesic topological relations.  It can be used for topological computations regarding polyline
 * and polypoint on an ellipsoid.
 */
class EllipsoidalPolylinePolypointTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Default constructor with default topological error values.
   *
   * @param aEllipsoid an ellipsoid
   */
  public EllipsoidalPolylinePolypointTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructor with specified topological error values.
   *
   * @param aEllipsoid          an ellipsoid
   * @param aRelativeTolerance  a relative tolerance used for certain computations
   * @param aAbsoluteTolerance  an absolute tolerance used for certain computations
   */
  public EllipsoidalPolylinePolypointTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * aS1 must be the polyline and aS2 the polypoint; a polyline can never be contained in points,
   * so case 33 is always false.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    int i, j, npoints1, npoints2;
    boolean contain,contains_point, interact;

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdPolypoint polypoint = (ILcdPolypoint) aS2;
    npoints1 = polyline.getPointCount();
    npoints2 = polypoint.getPointCount();
    switch (aRel) {
      case 33:
        return false;

      case 17:
        // Without a segment nothing can be contained; with an empty polypoint the loop does not
        // run and the result is true.
        if (polyline.getPointCount() <= 1) {
          return false;
        }
        contain = true;
        // Each point must lie on at least one segment; scanning stops at the first point that lies
        // on none.
        for (j = 0; contain && j < npoints2; j++) {
          contains_point = false;
          for (i = 1; !contains_point && i < npoints1; i++) {
            contains_point = TLcdEllipsoidUtil.contains2D(getEllipsoid(),
                                                          polyline.getPoint(i - 1),
                                                          polyline.getPoint(i),
                                                          polypoint.getPoint(j));
          }
          contain = contain && contains_point;
        }
        return contain;

      // The shapes interact as soon as any point lies on any segment.
      case 1:
        interact = false;
        for (i = 1; !interact && i < npoints1; i++) {
          for (j = 0; !interact && j < npoints2; j++) {
            interact = TLcdEllipsoidUtil.contains2D(getEllipsoid(),
                                                    polyline.getPoint(i - 1),
                                                    polyline.getPoint(i),
                                                    polypoint.getPoint(j));
          }
        }
        return interact;
      case 65:
        return lineIntersectionSFCT(aS1, aS2, null, true);
      default:
        return false;
    }
  }



  /**
   * Always reports no intersection and adds no points, so relation 65 is always false for this
   * pair.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly){
    return false;
  }
}
