/*
 * Answers spatial-relation queries between an ILcdBounds, passed first, and a circle, passed
 * second, on an ellipsoid. Both methods refill the shared center field through
 * EllipsoidalShapeUtil.getCircleCenterAndRadius before reading it, so each call overwrites what
 * the previous call left. checkTopology combines three tests: whether the circle center lies in
 * the bounds, whether the four bounds corners lie in the circle, and whether the outlines cross.
 * The crossing test is lineIntersectionSFCT, which passes the circle to
 * EllipsoidalRhumblineArcIntersector as a closed elliptic arc with equal semi-axes.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p> Ellipsoidal topology for <code>ILcdBounds</code>-circle pairs. </p>
 */
class EllipsoidalCircleTopology extends ALin2DEllipsoidalBinaryTopology {
  private EllipsoidalRhumblineArcIntersector intersector = new EllipsoidalRhumblineArcIntersector();
  /**
   * Scratch point overwritten by each query; it carries no meaning from one call to the next.
   */
  private ILcd2DEditablePoint center = new TLcdLonLatPoint();

  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public EllipsoidalCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipsoidalCircleTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    // Delegating first sets the ellipsoid; the given tolerances then replace the ones the object
    // held.
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    // The first shape must be an ILcdBounds and the second the circle, the reverse of the buffer
    // topology's argument order.
    ILcdBounds bounds = (ILcdBounds) aS1;
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();

    ILcdShape circle = aS2;

    // Fill in the center ellipsoidal geographic point:
    EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(),
                                 center);

    // Execute routine based on the requested relation:
    switch (aRel) {
    case 1: { // intersects
      // A center inside the bounds proves overlap at once, and no other test runs.
      if (bounds.contains2D(center)) {
        return true;
      }
      // With the center outside, overlap remains possible in two ways. A bounds corner may lie in
      // the circle, or the circle may bulge through one side of a wide bounds with no corner
      // inside; the final crossing test catches the second case.
      boolean overlaps = circle.contains2D(
          bx, by
      );
      overlaps = overlaps || circle.contains2D(
          bx + bw, by
      );
      overlaps = overlaps || circle.contains2D(
          bx, by + bh
      );
      overlaps = overlaps || circle.contains2D(
          bx + bw, by + bh
      );
      return overlaps || lineIntersectionSFCT(
          bounds, circle, null, true
      );
    }
    case 17: { // bounds contain the circle
      // The center must be inside, and the corner checks rule out a circle that encloses the
      // bounds. The crossing check then rules out a circle that pokes through an edge.
      if (!bounds.contains2D(center)) {
        return false;
      }
      boolean outside = !circle.contains2D(
          bx, by
      );
      outside = outside && !circle.contains2D(
          bx + bw, by
      );
      outside = outside && !circle.contains2D(
          bx, by + bh
      );
      outside = outside && !circle.contains2D(
          bx + bw, by + bh
      );
      return outside && !lineIntersectionSFCT(
          bounds, circle, null, true
      );
    }
    case 33: { // circle contains the bounds
      // All four corners must lie in the circle, and the outlines must not cross.
      boolean inside = circle.contains2D(
          bx, by
      );
      inside = inside && circle.contains2D(
          bx + bw, by
      );
      inside = inside && circle.contains2D(
          bx, by + bh
      );
      inside = inside && circle.contains2D(
          bx + bw, by + bh
      );
      return inside && !lineIntersectionSFCT(
          bounds, circle, null, true
      );
    }
    case 65: { // edges intersect
      return lineIntersectionSFCT(bounds, circle, null, true);
    }
    default: {
      return false;
    }
    }
  }

  // Line-based relation implementation:

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds buffer = (ILcdBounds) aS1;

    // Fill in the center ellipsoidal geographic point:
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2,
                                                   getEllipsoid(),
                                                   center);

    // Equal semi-axes, rotation 0 and a sweep of 360 from 0 describe the full closed circle.
    return intersector.ellipticArcIntersectionSFCT(
        center,
        circleRadius, circleRadius, 0,
        0, 360,
        buffer,
        aPointListSFCT,
        aIntersectionTestOnly,
        getEllipsoid(),
        getAbsoluteTolerance(),
        getRelativeTolerance()
    );
  }

}
