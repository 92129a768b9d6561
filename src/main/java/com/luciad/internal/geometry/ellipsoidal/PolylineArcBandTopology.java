package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>Intersection between ILcdPolyline and ILcdArcBand (2D)</p>
 */
class PolylineArcBandTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Four reusable scratch points handed to every segment test, so one instance must not be shared
   * by concurrent calls.
   */
  private TLcdLonLatPoint[] tmpPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(), new TLcdLonLatPoint(),
      new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };

  /**
   * Initializes topological algorithm with default tolerances
   */
  public PolylineArcBandTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolylineArcBandTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdArcBand arcband = (ILcdArcBand) aS2;
    int i, npoints = polyline.getPointCount();

    switch (aRel) {
    case 1:
      boolean interact = false;
      for (i = 0; !interact && i < npoints; i++) {
        interact = arcband.contains2D(polyline.getPoint(i));
      }
      // A polyline can cross the band with every vertex outside it, so the vertex test alone is
      // not enough; the intersection check (65) covers that case.
      return interact || checkTopology(aS1, aS2, 65);

    case 33:
      // All polyline points must be contained within the arc band
      // and the polyline must not intersect it.
      boolean containby = true;
      for (i = 0; i < npoints && containby; i++) {
        containby = arcband.contains2D(polyline.getPoint(i));
      }

      // Every vertex inside still allows a segment to leave and re-enter the band, so any boundary
      // crossing rules containment out.
      return containby && !checkTopology(aS1, aS2, 65);

    case 65:
      // Test-only mode with no point list: returns on the first crossing found.
      return lineIntersectionSFCT(aS1, aS2, null, true);

    case 17:
      // A polyline cannot contain an arc band
      return false;

    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly)
      throws IllegalArgumentException {
    // Check shape compatibility
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdArcBand arc = (ILcdArcBand) aS2;
    int point_count = polyline.getPointCount();
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);

    // Apply intersection algorithm to all polyline segments
    for (int i = 0; i < point_count - 1; i++) {
      // Segment i runs from point i to point i + 1, so a polyline with n points has n - 1 segments
      // and one with 0 or 1 points never reaches this call.
      boolean is = ArcBandLineTopologyUtil
          .intersectSegmentArcBand(polyline.getPoint(i), polyline.getPoint(i + 1),
                                   isRhumbline,
                                   arc, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                   tmpPoints, aPointListSFCT, aIntersectionTestOnly);
      // If an intersection point was found and no points need to be generated,
      // we can safely return
      if (is && aIntersectionTestOnly) {
        // Stopping early is correct only in test-only mode; otherwise every segment has to add its
        // points to the list.
        return true;
      }
    }

    // In case only an intersection test is requested,
    // we didn't find an intersection, so we return false
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
