package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topological algorithm for a polyline and buffered curve.
 */
class PolylineBufferTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Only set here; not read anywhere in this class.
   */
  static boolean fTrace = false;

  /**
   * Holds per-call state, so one instance must not be shared by concurrent calls.
   */
  private SegmentIntersector segmentIntersector = new SegmentIntersector();

  private EllipsoidalPolylineTopology ellipsoidalDelegate;

  private TLcdLonLatPoint[] tmpPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };

  /**
   * Initializes topological algorithm with default tolerances.
   *
   * @param aEllipsoid the ellipsoid model
   */
  public PolylineBufferTopology(ILcdEllipsoid aEllipsoid) {
    // The delegate must exist before setEllipsoid, because the overridden setter forwards to it
    // and would otherwise hit a null reference.
    ellipsoidalDelegate = new EllipsoidalPolylineTopology(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  /**
   * Initializes topological algorithm with specified tolerances.
   * You can also set this information the superclass.
   *
   * @param aEllipsoid         the ellipsoid model
   * @param aRelativeTolerance the default relative tolerance
   * @param aAbsoluteTolerance the default absolute tolerance
   */
  public PolylineBufferTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    ellipsoidalDelegate = new EllipsoidalPolylineTopology(aEllipsoid);
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // The ellipsoid and both tolerances are forwarded so that the axis-based fallback uses the
    // same settings as this class.
    ellipsoidalDelegate.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setAbsoluteTolerance(double aAbsoluteTolerance) {
    ellipsoidalDelegate.setAbsoluteTolerance(aAbsoluteTolerance);
    super.setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public void setRelativeTolerance(double aRelativeTolerance) {
    ellipsoidalDelegate.setRelativeTolerance(aRelativeTolerance);
    super.setRelativeTolerance(aRelativeTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdShape buffer = aS2;

    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(buffer, getEllipsoid());

    ILcdBounds[] pol_bounds = EllipsoidalShapeUtil.computePolylineSegmentBounds(polyline, getEllipsoid());
    ILcdBounds[] buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds(buffer, getEllipsoid());

    // Perform a fast bounds test, be conservative
    if (!EllipsoidalShapeUtil.boundsArraysInteract(pol_bounds, buf_bounds)) {
      return false;
    }

    // Otherwise respond with a conservative approach based on the buffer axis
    else if (!EllipsoidalShapeUtil.hasPositiveWidth(buffer)) {
      return ellipsoidalDelegate.checkTopology(aS1, bufferAxis, aRel);
    }

    int i, npoints1 = polyline.getPointCount();
    bufferAxis.getPointCount();

    switch (aRel) {
    case 1:
      // The polyline interacts with the buffer if one of its points
      // lies within the buffer or when it intersects with the buffer
      boolean interact = false;
      // This loop stops before the last vertex; a last vertex inside the buffer is still found
      // through the intersection check when a segment reaches it.
      for (i = 0; !interact && i < npoints1 - 1; ++i) {
        interact = EllipsoidalShapeUtil.isPointInBuffer(polyline.getPoint(i), buffer, getEllipsoid(), getRelativeTolerance(),
                                                       getAbsoluteTolerance(), tmpPoints[0]);
      }
      // A polyline can pass through the buffer with no vertex inside, so a crossing also counts as
      // interaction.
      return interact || checkTopology(aS1, aS2, 65);

    case 33:
      // All polyline points must be contained within the buffered curve,
      // without the polyline intersecting it

      // Test all polyline points
      boolean all_polyline_points_inside = true;
      for (i = 0; all_polyline_points_inside && i < npoints1; ++i) {
        all_polyline_points_inside = EllipsoidalShapeUtil.isPointInBuffer(polyline.getPoint(i), buffer, getEllipsoid(),
                                                                         getRelativeTolerance(), getAbsoluteTolerance(),
                                                                         tmpPoints[0]);
      }
      // Crossing the buffer boundary anywhere rules out containment, even when all vertices are
      // inside.
      return all_polyline_points_inside && !checkTopology(aS1, aS2, 65);

    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);

    case 17:
      // A polyline cannot contain a buffered curve
      return false;

    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Check shape compatibility
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);

    // Apply intersection algorithm to all polyline segments
    for (int i = 0; i < polyline.getPointCount() - 1; i++) {
      // The intersector receives the whole buffer shape and the rhumb-line flag, so each segment
      // is tested with its own path type.
      boolean is = segmentIntersector
          .collectIntersections(polyline.getPoint(i), polyline.getPoint(i + 1),
                                    isRhumbline,
                                    aS2, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                    aPointListSFCT, aIntersectionTestOnly);
      // If an intersection point was found and no points need to be generated,
      // we can safely return
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // In case only an intersection test is requested,
    // we didn't find an intersection, so we return false
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
