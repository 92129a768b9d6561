/*
 * Strokes a line with a basic stroke and unions triangular arrow heads onto its ends.
 * createStrokedShape scans the flattened path for the directions at both ends, then asks arrowHead
 * for each end that the type bits select.
 */
package com.luciad.internal.view.gxy;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * A stroke that strokes a line with the given basic stroke and adds a filled arrow head at its
 * start (type 1), its end (type 2) or both ends (type 3), pointing outwards along the line.
 */
public class TLinArrowStroke implements Stroke {

  private final BasicStroke fStroke;
  private final int fType;

  public TLinArrowStroke(BasicStroke aStroke, int aType) {
    fStroke = aStroke;
    fType = aType;
  }

  @Override
  public Shape createStrokedShape(Shape aShape) {
    Area result = new Area(fStroke.createStrokedShape(aShape));
    // The first two and the last two points of the line give the directions of its ends.
    Point2D first = null;
    Point2D second = null;
    Point2D beforeLast = null;
    Point2D last = null;
    double[] coordinates = new double[6];
    for (PathIterator iterator = aShape.getPathIterator(null, 1); !iterator.isDone(); iterator.next()) {
      int segment = iterator.currentSegment(coordinates);
      Point2D point = new Point2D.Double(coordinates[0], coordinates[1]);
      // Only the first subpath counts: a move-to that comes after a point was found ends the scan.
      if (segment == PathIterator.SEG_MOVETO && first != null) {
        break;
      }
      // Close segments and repeated points are skipped, so a zero-length segment never sets a
      // direction; beforeLast always trails last by one distinct point.
      if (segment != PathIterator.SEG_CLOSE && (last == null || !point.equals(last))) {
        if (first == null) {
          first = point;
        } else if (second == null) {
          second = point;
        }
        beforeLast = last;
        last = point;
      }
    }
    // With fewer than two distinct points there is no direction, so only the plain stroke is
    // returned.
    if (second == null) {
      return result;
    }
    // Bit 1 places a head at the start, pointing from the second point back to the first; bit 2
    // places one at the end.
    if ((fType & 1) != 0) {
      result.add(new Area(arrowHead(second, first)));
    }
    if ((fType & 2) != 0) {
      result.add(new Area(arrowHead(beforeLast, last)));
    }
    return result;
  }

  /**
   * A triangle with its tip at aTip, pointing in the direction from aFrom to aTip, sized after the
   * line width.
   */
  private Shape arrowHead(Point2D aFrom, Point2D aTip) {
    // The head grows with the line width: a width of 2 gives 6 + 3 * 2 = 12. The two base corners
    // sit 30 degrees to either side of the line, behind the tip.
    double length = 6 + 3 * fStroke.getLineWidth();
    double angle = Math.atan2(aTip.getY() - aFrom.getY(), aTip.getX() - aFrom.getX());
    Path2D.Double head = new Path2D.Double();
    head.moveTo(aTip.getX(), aTip.getY());
    head.lineTo(aTip.getX() - length * Math.cos(angle - Math.PI / 6), aTip.getY() - length * Math.sin(angle - Math.PI / 6));
    head.lineTo(aTip.getX() - length * Math.cos(angle + Math.PI / 6), aTip.getY() - length * Math.sin(angle + Math.PI / 6));
    head.closePath();
    return head;
  }
}
