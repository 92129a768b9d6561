/*
 * Relates the first shape's vertices and segments to an arc-band area. Mask 65 sends each
 * consecutive vertex pair through SegmentAreaIntersection. Mask 1 accepts any contained vertex or
 * any crossing, while mask 33 needs every vertex inside and no crossing. relateAndCollect appends
 * crossing points to the caller's buffer, and the shared scratch field means calls on one instance
 * must not overlap.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePoint2D;

class PolylineAreaRelation extends IntersectionOperator {

  /**
   * Working point passed to every segment-area test and reused across segments and calls.
   */
  private MutablePoint2D scratchArea = new MutablePoint2D();

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    ILcdArcBand area2 = (ILcdArcBand) shape2;

    int count = poly1.getPointCount();
    switch (predicateMask) {
      case 17:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 33:
        // shape must be entirely contained in area
        boolean res = true;
        for (int i = 0; res && i < count; i++) {
          res &= area2.contains2D(poly1.getPoint(i));
        }
        // Both conditions must hold: every vertex inside, and the mask-65 segment test finding no
        // crossing. With zero vertices, res stays true and the answer depends on the crossing test
        // alone.
        return res && !relate(shape1, shape2, 65);
      case 1:
        // at least one point inside the area, or the outlines intersect
        boolean res2 = false;
        for (int i = 0; !res2 && i < count; i++) {
          res2 = area2.contains2D(poly1.getPoint(i));
        }
        // The crossing test runs only when no vertex was found inside, so a contained first vertex
        // skips the segment scan entirely.
        return res2 || relate(shape1, shape2, 65);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }

    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    ILcdArcBand area2 = (ILcdArcBand) shape2;

    int count = poly1.getPointCount();
    // Segments run from vertex i-1 to i, so a shape with fewer than two points gets no segment
    // tests.
    for (int i = 1; i < count; i++) {
      // The early return needs both a hit and stopFirst. Without stopFirst, every segment keeps
      // adding its hits to result.
      if (SegmentAreaIntersection.intersectSegmentArea(poly1.getPoint(i - 1), poly1.getPoint(i), area2, scratchArea, result, stopFirst) && stopFirst) {
        return true;
      }
    }
    // The answer comes from the buffer's size, so a null result gives false. A buffer that already
    // held points before this call gives true even when no segment crossed.
    return result != null && result.getPointCount() > 0;
  }
}
