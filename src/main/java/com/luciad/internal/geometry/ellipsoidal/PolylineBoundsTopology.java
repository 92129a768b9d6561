/*
 * Answers relation queries between a polyline (first shape) and bounds (second shape) on the
 * configured ellipsoid. checkTopology first rejects pairs whose bounds do not interact, then picks
 * a test by relation code: vertex containment combined with the edge-crossing test from
 * lineIntersectionSFCT, or a degenerate-bounds check. lineIntersectionSFCT hands the work to
 * PolygonBoundsTopology.intersectsBoundsEdges, passing the ellipsoid and tolerances set by the
 * constructors and the polyline's rhumbline flag.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Topology algorithm for a polyline and bounds.
 */
class PolylineBoundsTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Initializes topological algorithm with default tolerances.
   *
   * @param aEllipsoid the ellipsoid model
   */
  public PolylineBoundsTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Initializes topological algorithm with specified tolerances.
   *
   * @param aEllipsoid         the ellipsoid model
   * @param aRelativeTolerance the default relative tolerance
   * @param aAbsoluteTolerance the default absolute tolerance
   */
  public PolylineBoundsTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Every relation code returns false when the bounds do not interact, so later cases can assume
    // overlap.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    int npoints = polyline.getPointCount();
    // The case-33 loop starts from true, so with zero vertices it would otherwise never run and
    // would leave inside set to true.
    if (npoints <= 0) {
      return false;
    }

    ILcdBounds bounds = (ILcdBounds) aS2;
    // Location and size are read once here but used only by case 17.
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();
    int i;
    switch (aRel) {
    case 1:
      boolean overlaps = false;
      // The loop stops at the first vertex inside the bounds. If no vertex is inside, the
      // edge-crossing test still catches a segment that passes through the bounds with both ends
      // outside.
      for (i = 0; !overlaps && i < npoints; i++) {
        overlaps = bounds.contains2D(polyline.getPoint(i));
      }
      overlaps = overlaps || checkTopology(aS1, aS2, 65);
      return overlaps;
    case 33:
      boolean inside = true;
      // The loop stops at the first vertex outside the bounds. Even when every vertex is inside,
      // any edge crossing found by case 65 makes the result false.
      for (i = 0; inside && i < npoints; i++) {
        inside = bounds.contains2D(polyline.getPoint(i));
      }
      return inside && !checkTopology(aS1, aS2, 65);

    case 17:
      // Only degenerate bounds (a single point) lying on the polyline qualify
      return bw == 0.0 && bh == 0.0 && polyline.contains2D(bx, by);
    case 65:
      // A null point list and test-only mode let the helper return on the first crossing without
      // collecting points.
      return lineIntersectionSFCT(aS1, aS2, null, true);

    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPointList pointList = (ILcdPointList) aS1;
    ILcdBounds bounds = (ILcdBounds) aS2;

    // The helper takes the absolute tolerance before the relative one, the reverse of the order
    // used by the other calls in this package. aPointListSFCT is null when checkTopology only
    // tests.
    boolean fContainsSelfIntersectionPoint = PolygonBoundsTopology.intersectsBoundsEdges(
        pointList, bounds, false, getEllipsoid(), getAbsoluteTolerance(), getRelativeTolerance(), aIntersectionTestOnly, aPointListSFCT,
                                                                                         EllipsoidalShapeUtil.isRhumbline(aS1));
    return fContainsSelfIntersectionPoint;
  }

}
