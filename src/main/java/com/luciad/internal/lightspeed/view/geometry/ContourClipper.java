package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Clips lines or polygon outlines, one point at a time, against one side of the box, with the same
 * edge numbering as PolygonClipper. Points come in through addPoint, and each contour is closed or
 * broken when the contour ends.
 */
final class ContourClipper extends ContourBuilder {

  private TLcdXYZPoint edgeStart = new TLcdXYZPoint();
  private TLcdXYZPoint edgeEnd = new TLcdXYZPoint();
  private TLcdXYZPoint contourFirst = new TLcdXYZPoint();
  private TLcdXYZPoint intersection = new TLcdXYZPoint();

  private boolean firstPointPending;
  private boolean moveToPending;

  private PathBuffer output;
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;
  private int edge;
  private boolean isPolygon;

  private boolean empty = true;
  private boolean lastInside = false;

  public ContourClipper() {
  }

  /**
   * if isPolygon is true, then the contours will be closed.
   *
   * @param aOutput   the buffer to use for the output
   * @param aIsPolygon true if this clipper is used on polygons
   * @param aX0       the min x border
   * @param aY0       the min y border
   * @param aX1       the max x border
   * @param aY1       the max y border
   * @param aEdge     the edge to use for clipping
   */
  public ContourClipper(PathBuffer aOutput, boolean aIsPolygon, double aX0, double aY0, double aX1, double aY1, int aEdge) {
    reset(aOutput, aIsPolygon, aX0, aY0, aX1, aY1, aEdge);
  }

  /**
   * if isPolygon is true, then the contours will be closed.
   *
   * @param aOutput   the buffer to use for the output
   * @param aIsPolygon true if this clipper is used on polygons
   * @param aX0       the min x border
   * @param aY0       the min y border
   * @param aX1       the max x border
   * @param aY1       the max y border
   * @param aEdge     the edge to use for clipping
   */
  public void reset(PathBuffer aOutput, boolean aIsPolygon, double aX0, double aY0, double aX1, double aY1, int aEdge) {
    output = aOutput;
    isPolygon = aIsPolygon;
    minX = aX0;
    minY = aY0;
    maxX = aX1;
    maxY = aY1;
    edge = aEdge;

    // The pending flags make the first addPoint of a contour only set the start point, and the
    // first emitted point open a new piece with moveTo.
    firstPointPending = true;
    moveToPending = true;
    empty = true;
    lastInside = false;
    edgeStart.move3D(0, 0, 0);
    edgeEnd.move3D(0, 0, 0);
    contourFirst.move3D(0, 0, 0);
    intersection.move3D(0, 0, 0);
  }

  public boolean isEmpty() {
    return empty;
  }

  @Override
  protected void beginContour() {
    moveToPending = true;
    firstPointPending = true;
    // Each contour starts as if the previous point were outside, so the first real point sets the
    // state.
    lastInside = false;
  }

  @Override
  protected void endContour(boolean aClosed) {
    if (isPolygon) {
      // Polygons are closed; lines are only broken, so two contours are never joined.
      output.closePolygon();
    } else {
      output.breakLine();
    }
  }

  private void emitPoint(ILcdPoint aPoint) {
    empty = false;
    if (moveToPending) {
      output.moveTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
      contourFirst.move3D(aPoint);
      moveToPending = false;
    } else {
      output.lineTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }
  }

  @Override
  protected void addPoint(double aX, double aY, double aZ) {
    if (firstPointPending) {
      edgeStart.move3D(aX, aY, aZ);
      firstPointPending = false;
      lastInside = isInsideEdge(edgeStart, minX, minY, maxX, maxY, edge);

      // For lines, a first point that is inside is written at once. For polygons it is left out,
      // and the closing edge has to bring it back.
      if (!isPolygon && lastInside) {
        emitPoint(edgeStart);
      }
    } else {
      edgeEnd.move3D(aX, aY, aZ);

      boolean pInside = isInsideEdge(edgeEnd, minX, minY, maxX, maxY, edge);

      if (pInside) {
        if (lastInside) {
          emitPoint(edgeEnd);
        } else {
          // Segment enters: emit the intersection, then the end point.
          computeIntersection(edgeStart, edgeEnd, minX, minY, maxX, maxY, edge, intersection);
          emitPoint(intersection);
          emitPoint(edgeEnd);
        }
      } else if (lastInside) {
        // Segment exits.
        computeIntersection(edgeStart, edgeEnd, minX, minY, maxX, maxY, edge, intersection);
        // After a segment exits, later points are not written until a segment comes back inside.
        // For polygons, the exit and entry points are then joined with a straight line, which stays
        // on the clipping edge; lines are broken at the exit point instead.
        emitPoint(intersection);
        if (!isPolygon) {
          moveToPending = true;
        }
      }

      edgeStart.move3D(edgeEnd);
      lastInside = pInside;
    }
  }

  private static void computeIntersection(ILcdPoint aP0, ILcdPoint aP1, double xmin, double ymin, double xmax, double ymax, int aEdge, ILcd3DEditablePoint aIntersectionSFCT) {
    double x0 = aP0.getX();
    double y0 = aP0.getY();
    double x1 = aP1.getX();
    double y1 = aP1.getY();

    double slope = (y1 - y0) / (x1 - x0);
    double ix = 0;
    double iy = 0;
    double iz = 0;
    switch (aEdge) {
      case 0:
        ix = xmin;
        iy = slope * (xmin - x0) + y0;
        break;
      case 1:
        ix = x0 + (ymax - y0) / slope;
        iy = ymax;
        break;
      case 2:
        ix = xmax;
        iy = slope * (xmax - x0) + y0;
        break;
      case 3:
        ix = x0 + (ymin - y0) / slope;
        iy = ymin;
        break;
    }

    double w = intersectionParameter(x0, y0, x1, y1, ix, iy);
    iz = aP0.getZ() + w * (aP1.getZ() - aP0.getZ());
    aIntersectionSFCT.move3D(ix, iy, iz);
  }

  private static double intersectionParameter(double x0, double y0, double x1, double y1, double xi, double yi) {
    double dx1 = x1 - x0;
    double dy1 = y1 - y0;
    double d1 = dx1 * dx1 + dy1 * dy1;

    double dxi = xi - x0;
    double dyi = yi - y0;
    double di = dxi * dxi + dyi * dyi;
    return Math.sqrt(di / d1);
  }

  private static boolean isInsideEdge(ILcdPoint aPoint, double x0, double y0, double x1, double y1, int aEdge) {
    switch (aEdge) {
      case 0:
        // The left and bottom bounds are exclusive and the right and top bounds inclusive, as in
        // PolygonClipper.
        return aPoint.getX() > x0;
      case 1:
        return aPoint.getY() <= y1;
      case 2:
        return aPoint.getX() <= x1;
      case 3:
        return aPoint.getY() > y0;
      default:
        return false;
    }
  }
}
