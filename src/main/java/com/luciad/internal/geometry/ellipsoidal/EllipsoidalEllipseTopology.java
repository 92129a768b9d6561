/*
 * Answers spatial-relation queries between an ILcdBounds, passed first, and an ILcdEllipse, passed
 * second, on an ellipsoid. checkTopology tests the ellipse center and the four corner points from
 * cornerIndices against the bounds, and the four bounds corners against the ellipse. It finishes
 * with a boundary-crossing test from lineIntersectionSFCT. That method passes the ellipse's own
 * center, semi-axes and rotation, as a full 360 sweep, to EllipsoidalRhumblineArcIntersector. The
 * cornerPoint field is scratch storage overwritten by each corner lookup.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p> Ellipsoidal topology for <code>ILcdBounds</code>-<code>ILcdEllipse</code> pairs. </p>
 */
class EllipsoidalEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  // Indices of the ellipse corners that are checked against the bounds.
  private static final int[] cornerIndices = new int[]{
      0,
      2,
      1,
      3
  };

  private EllipsoidalRhumblineArcIntersector intersector = new EllipsoidalRhumblineArcIntersector();
  /**
   * Overwritten by every corner2DEditablePointSFCT call, so it is read immediately after each
   * fill.
   */
  private ILcd2DEditablePoint cornerPoint = new TLcdLonLatPoint();

  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public EllipsoidalEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipsoidalEllipseTopology(ILcdEllipsoid aEllipsoid,
                                    double aRelativeTolerance,
                                    double aAbsoluteTolerance) {
    this(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS1;
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();

    // The second shape must be an ILcdEllipse; any other type fails here with a
    // ClassCastException.
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Execute routine based on the requested relation:
    switch (aRel) {
    case 1: { // intersects
      // The center or any of the four corner points lying in the bounds proves overlap at once.
      if (bounds.contains2D(ellipse.getCenter())) {
        return true;
      }
      for (int index = 0; index < cornerIndices.length; index++) {
        ellipse.corner2DEditablePointSFCT(cornerIndices[index], cornerPoint);
        if (bounds.contains2D(cornerPoint)) {
          return true;
        }
      }
      // If no ellipse point tested so far lies in the bounds, overlap is still possible in two
      // ways. A bounds corner may sit in the ellipse, or the outlines may cross with neither shape
      // holding a tested point of the other.
      boolean overlaps = ellipse.contains2D(
          bx, by
      );
      overlaps = overlaps || ellipse.contains2D(
          bx + bw, by
      );
      overlaps = overlaps || ellipse.contains2D(
          bx, by + bh
      );
      overlaps = overlaps || ellipse.contains2D(
          bx + bw, by + bh
      );
      return overlaps || lineIntersectionSFCT(
          bounds, ellipse, null, true
      );
    }
    case 17: { // bounds contain the ellipse
      // The center and all four corner points must lie in the bounds; the first one outside ends
      // the test with false.
      if (!bounds.contains2D(ellipse.getCenter())) {
        return false;
      }
      for (int index = 0; index < cornerIndices.length; index++) {
        ellipse.corner2DEditablePointSFCT(cornerIndices[index], cornerPoint);
        if (!bounds.contains2D(cornerPoint)) {
          return false;
        }
      }
      // Tested points alone do not prove containment, so any crossing between the ellipse outline
      // and the bounds edges also rejects the case.
      return !lineIntersectionSFCT(
          bounds, ellipse, null, true
      );
    }
    case 33: { // ellipse contains the bounds
      // All four bounds corners must lie in the ellipse, and the outlines must not cross.
      boolean inside = ellipse.contains2D(
          bx, by
      );
      inside = inside && ellipse.contains2D(
          bx + bw, by
      );
      inside = inside && ellipse.contains2D(
          bx, by + bh
      );
      inside = inside && ellipse.contains2D(
          bx + bw, by + bh
      );
      return inside && !lineIntersectionSFCT(
          bounds, ellipse, null, true
      );
    }
    case 65: { // edges intersect
      return lineIntersectionSFCT(bounds, ellipse, null, true);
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Unlike the circle and arc topologies, the ellipse's center and axes are used as stored, not
    // derived through EllipsoidalShapeUtil. A sweep of 360 from 0 covers the whole outline.
    return intersector.ellipticArcIntersectionSFCT(ellipse.getCenter(),
                                   ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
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
