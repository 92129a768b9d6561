/*
 * Tests an elliptical arc against the four edges of a bounds rectangle, one edge at a time,
 * through a RectangleArcTester. The two scratch points are moved to the corners of each edge
 * before every call. The method returns early in boolean mode; otherwise every edge adds its
 * crossing points to the same buffer.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class EllipseBoundsTester {
  private RectangleArcTester sectorTester = new RectangleArcTester();
  /**
   * Reusable corner points that are overwritten on every call, so concurrent calls on one instance
   * would interfere.
   */
  private ILcd2DEditablePoint shiftedShape = new GeodesicPoint();
  private ILcd2DEditablePoint offsetShape = new GeodesicPoint();

  /**
   * Returns true if any edge of bounds2 meets the arc, whose angles, axes and rotation are
   * forwarded unchanged to each edge test.
   */
  boolean intersectsTranslated(ILcdPoint center, double a, double b, double rotAngle, double angle1, double angle2, ILcdBounds bounds2, PointBuffer pointBuffer, boolean isBoolean, double radius, double arcTolerance, double epsilon) {
    ILcdPoint pt1 = bounds2.getLocation();
    double w2 = bounds2.getWidth(), h2 = bounds2.getHeight();

    // bottom edge
    boolean intersects = sectorTester.intersectsHorizontalEdge(pt1, w2, center, a, b, rotAngle, angle1, angle2, radius, arcTolerance, epsilon, pointBuffer, isBoolean);
    // In boolean mode one hit settles the answer; otherwise the remaining edges still run so that
    // each can collect its points.
    if (intersects && isBoolean) {
      return true;
    }

    // top edge
    shiftedShape.move2D(pt1);
    // The top edge starts at the location raised by the height, with the same width as the bottom
    // edge.
    shiftedShape.translate2D(0, h2);
    boolean intersects1 = sectorTester.intersectsHorizontalEdge(shiftedShape, w2, center, a, b, rotAngle, angle1, angle2, radius, arcTolerance, epsilon, pointBuffer, isBoolean);
    if (intersects1 && isBoolean) {
      return true;
    }

    // left edge
    shiftedShape.move2D(pt1);
    offsetShape.move2D(pt1);
    offsetShape.translate2D(0, h2);
    boolean intersects2 = sectorTester.intersectsEdge(shiftedShape, offsetShape, center, a, b, rotAngle, angle1, angle2, radius, arcTolerance, epsilon, pointBuffer, isBoolean);
    if (intersects2 && isBoolean) {
      return true;
    }

    // right edge
    shiftedShape.move2D(pt1);
    // Right edge runs from (x + w, y) to (x + w, y + h); offsetShape is copied from the already
    // shifted start point.
    shiftedShape.translate2D(w2, 0);
    offsetShape.move2D(shiftedShape);
    offsetShape.translate2D(0, h2);
    boolean intersects3 = sectorTester.intersectsEdge(shiftedShape, offsetShape, center, a, b, rotAngle, angle1, angle2, radius, arcTolerance, epsilon, pointBuffer, isBoolean);

    // Combining all four results matters only in collecting mode, because boolean mode has already
    // returned on any hit.
    return intersects || intersects1 || intersects2 || intersects3;
  }
}
