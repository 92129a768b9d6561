package com.luciad.internal.format.s101.view.stroke;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Shifts a path sideways by a fixed distance before handing it to the wrapped stroke, which then
 * strokes the shifted path.
 */
final class OffsetStroke implements Stroke {

  private final Stroke baseStroke;
  private final double offset;

  public OffsetStroke(Stroke baseStroke, double offset) {
    this.baseStroke = baseStroke;
    this.offset = offset;
  }

  @Override
  public Shape createStrokedShape(Shape p) {
    List<Point2D> points = toPoints(p);
    // With fewer than two points there is no segment to shift, so the shape is stroked unchanged.
    Shape offsetShape = points.size() >= 2 ? offsetPolyline(points, offset) : p;
    return baseStroke.createStrokedShape(offsetShape);
  }

  /**
   * Turns a {@link Shape} into {@link Point2D}-s.
   * This works okay only if your shape contains only lines ({@link Line2D}). It will completely ignore
   * curves.
   */
  private List<Point2D> toPoints(Shape shape) {
    List<Point2D> points = new ArrayList<>();
    PathIterator iter = shape.getPathIterator(null);

    double[] coords = new double[6];
    // Iterate through all path segments
    while (!iter.isDone()) {
      int type = iter.currentSegment(coords);
      switch (type) {
        // Both move and line points are collected into one list, so separate subpaths are joined
        // into a single polyline; curve and close segments add nothing.
        case PathIterator.SEG_MOVETO:
          // Fall through
        case PathIterator.SEG_LINETO:
          Point2D point = new Point2D.Double(coords[0], coords[1]);
          // A point equal to the previous one adds no segment and is skipped.
          if (points.isEmpty() || !point.equals(points.get(points.size() - 1))) {
            points.add(point);
          }
          break;
      }
      iter.next();
    }
    return points;
  }

  private Path2D offsetPolyline(List<Point2D> points, double offset) {
    int totalPoints = points.size();
    Path2D offsetPath = new Path2D.Double();
    Line2D.Double prevOffsetLine = null;

    for (int i = 0; i < totalPoints - 1; i++) {
      Point2D currentPoint = points.get(i);
      Point2D nextPoint = points.get(i + 1);

      // Compute direction vector for the segment
      double dx = nextPoint.getX() - currentPoint.getX();
      double dy = nextPoint.getY() - currentPoint.getY();
      // Equal consecutive points are skipped in toPoints, so length is never 0 for the division below.
      double length = Math.hypot(dx, dy);

      // Normalize and create perpendicular vector
      double unitPerpX = dy / length;  // This swaps dx and dy for perpendicular
      // The perpendicular (dy, -dx) points right of the direction of travel in y-up coordinates; a
      // positive offset moves the line that way, for example (1,0) moves towards (0,-1).
      double unitPerpY = -dx / length; // Negation flips the direction

      // Compute offset vector for shifting the line
      double offsetX = unitPerpX * offset;
      double offsetY = unitPerpY * offset;

      // Create new offset line for the current segment
      Line2D.Double offsetLine = new Line2D.Double(
              currentPoint.getX() + offsetX, currentPoint.getY() + offsetY,
              nextPoint.getX() + offsetX, nextPoint.getY() + offsetY
      );

      // Connect the previous and current offset line
      if (i == 0) {
        offsetPath.moveTo(offsetLine.getX1(), offsetLine.getY1());
      } else {
        // Compute intersection to handle the join
        Point2D intersection = intersect(prevOffsetLine, offsetLine);
        // Meeting the neighbouring offset lines at their intersection keeps corners closed, like a
        // miter join without a limit.
        if (intersection != null) {
          // If lines intersect, join them by line to the intersection point
          offsetPath.lineTo(intersection.getX(), intersection.getY());
        } else {
          // Fallback: No intersection, join lines directly
          offsetPath.lineTo(offsetLine.getX1(), offsetLine.getY1());
        }
      }

      // Update previous line
      prevOffsetLine = offsetLine;

      // Add the final point after the last segment
      if (i == totalPoints - 2) {
        // Only the last segment's end point is added; the earlier ones are replaced by the joins.
        offsetPath.lineTo(offsetLine.getX2(), offsetLine.getY2());
      }
    }
    return offsetPath;
  }

  private Point2D intersect(Line2D line1, Line2D line2) {
    double x1 = line1.getX1(), y1 = line1.getY1();
    double x2 = line1.getX2(), y2 = line1.getY2();
    double x3 = line2.getX1(), y3 = line2.getY1();
    double x4 = line2.getX2(), y4 = line2.getY2();

    // Calculate the denominator for the intersection formula
    double denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);

    // Lines are parallel or coincident if denominator is 0
    if (Math.abs(denominator) < 1e-6) {
      return null;
    }

    // Calculate intersection point
    double px = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / denominator;
    double py = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / denominator;

    return new Point2D.Double(px, py);
  }
}
