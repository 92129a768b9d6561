/*
 * Answers spatial-relation queries between a buffer shape, passed first, and an ILcdBounds, passed
 * second, on an ellipsoid. checkTopology turns each relation code into point-in-shape tests on the
 * four bounds corners and on the buffer's contour points. It combines these with an edge-crossing
 * test, which it gets by calling itself with code 65. That code goes to lineIntersectionSFCT,
 * which splits the buffer contour into its polygons and passes each one, with the bounds, to the
 * PolygonBoundsTopology built in the constructor. Every entry point first rejects pairs whose
 * bounds do not interact.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * <p> Ellipsoidal topology for buffer-<code>ILcdBounds</code> pairs. </p>
 *
 */
class EllipsoidalBufferTopology extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Receives its tolerances once, at construction; nothing in this class passes later tolerance
   * changes on to it.
   */
  private PolygonBoundsTopology polygonTopology;

  /**
   * Creates a topology for the given ellipsoid.
   *
   * @param aEllipsoid the ellipsoid to use.
   */
  public EllipsoidalBufferTopology(ILcdEllipsoid aEllipsoid) {
    // The ellipsoid is set first; the inner topology then takes whatever tolerances this object
    // reports at that moment.
    setEllipsoid(aEllipsoid);
    polygonTopology = new PolygonBoundsTopology(
        aEllipsoid,
        getRelativeTolerance(),
        getAbsoluteTolerance()
    );
  }

  public EllipsoidalBufferTopology(ILcdEllipsoid aEllipsoid,
                                    double aRelativeTolerance,
                                    double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
    polygonTopology = new PolygonBoundsTopology(
        aEllipsoid,
        aRelativeTolerance,
        aAbsoluteTolerance
    );
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdShape buffer = aS1;
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis(
        buffer, getEllipsoid());
    // An empty axis leaves no buffer geometry to relate, so every relation code answers false.
    if (bufferAxis.getPointCount() <= 0) {
      return false;
    }
    // The second shape must be an ILcdBounds; any other type fails here with a ClassCastException.
    ILcdBounds bounds = (ILcdBounds) aS2;
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();

    // Execute routine based on the requested relation:
    switch (aRel) {
    // Each check catches a different layout. A contour point inside the bounds finds a buffer
    // lying within the bounds, and a bounds corner inside the buffer finds the reverse. The edge
    // test finds shapes that cross like a plus sign, where no vertex or corner of one lies inside
    // the other.
    case 1: { // intersects
      boolean overlaps = false;
      ILcdComplexPolygon contour = EllipsoidalShapeUtil.getBufferContour(buffer,
                                                                 getEllipsoid());
      // The loop stops at the first contour point found inside the bounds.
      for (int j = 0;
           !overlaps &&
           j < contour.getPointCount(); j++) {
        overlaps = bounds.contains2D(contour.getPoint(j));
      }
      overlaps = overlaps || buffer.contains2D(
          bx, by
      );
      overlaps = overlaps || buffer.contains2D(
          bx + bw, by
      );
      overlaps = overlaps || buffer.contains2D(
          bx, by + bh
      );
      overlaps = overlaps || buffer.contains2D(
          bx + bw, by + bh
      );
      overlaps = overlaps || checkTopology(
          aS1, aS2, 65
      );
      return overlaps;
    }
    // Four corners inside is not enough on its own, because the buffer outline may still dip into
    // the bounds between the corners; the edge test then rejects that case.
    case 17: { // buffer contains the bounds
      boolean contain = buffer.contains2D(
          bx, by
      );
      contain = contain && buffer.contains2D(
          bx + bw, by
      );
      contain = contain && buffer.contains2D(
          bx, by + bh
      );
      contain = contain && buffer.contains2D(
          bx + bw, by + bh
      );
      contain = contain && !checkTopology(
          aS1, aS2, 65
      );
      return contain;
    }
    case 33: { // bounds contain the buffer
      // Starts true, so an empty contour passes the point loop; the loop stops at the first
      // contour point outside the bounds.
      boolean inside = true;
      ILcdComplexPolygon contour = EllipsoidalShapeUtil.getBufferContour(buffer,
                                                                 getEllipsoid());
      for (int j = 0;
           inside &&
           j < contour.getPointCount(); j++) {
        inside = bounds.contains2D(contour.getPoint(j));
      }
      return inside && !checkTopology(
          aS1, aS2, 65
      );
    }
    case 65: { // edges intersect
      // Runs in test-only mode with no point list, so it only reports whether any crossing exists.
      return lineIntersectionSFCT(aS1, aS2, null, true);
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
    ILcdComplexPolygon contour = EllipsoidalShapeUtil.getBufferContour(
        aS1, getEllipsoid());

    // The contour can hold several polygons, and each is tested separately against the same bounds
    // and the same point list.
    for (int i = 0; i < contour.getPolygonCount(); i++) {
      boolean is = polygonTopology.lineIntersectionSFCT(
          contour.getPolygon(i),
          aS2,
          aPointListSFCT,
          aIntersectionTestOnly
      );

      // In test-only mode the first crossing polygon ends the search. Otherwise, points from every
      // polygon build up in the list, and the result is whether that list is non-empty.
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // In intersection test mode, the list can be null here so check for null values:
    return aPointListSFCT != null &&
           aPointListSFCT.getPointCount() > 0;
  }

}
