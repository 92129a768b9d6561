package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * A clipping algorithm implementing the Sutherland-Hodgman algorithm against a single edge,
 * processing one (sub)path at a time.
 * <p>
 * Edges are identified by numbers: 0 is the minimum x edge, 1 the maximum y edge, 2 the maximum x edge
 * and 3 the minimum y edge.
 */
final class SutherlandHodgmanClipper extends ContourBuilder {

  // configuration information
  private double clipXMin;
  private double clipYMin;
  private double clipXMax;
  private double clipYMax;
  private int clipEdge;
  private boolean polygon = false;
  private PathBuffer output;

  // state during one invocation
  private boolean firstVertex;
  /**
   * Set after startPath so the first vertex kept in each (sub)path opens a new part instead of
   * joining the previous one.
   */
  private boolean needsMoveTo; // first kept vertex in a part triggers moveTo
  private TLcdXYZPoint firstPoint = new TLcdXYZPoint();
  private TLcdXYZPoint currentPoint = new TLcdXYZPoint();
  /**
   * Only written to by emitPoint and never read in this class.
   */
  private TLcdXYZPoint lastPoint = new TLcdXYZPoint();
  private TLcdXYZPoint intersection = new TLcdXYZPoint();
  private boolean empty = true; // nothing has been added to the output yet
  private boolean previousInside = false; // previous point was inside the clip region

  public SutherlandHodgmanClipper() {
  }

  /**
   * Initialize the state for a new invocation. That is, this clipper can be used repeatedly by initializing using this method,
   * after which the desired paths can be passed through the clipper and the result is found in the
   * destination path builder passed into this method.
   *
   * @param aOutput    the path builder to receive the clipped path.
   * @param aIsPolygon indicates whether the input consists of closed (sub)paths. If so, each finished (sub)path is
   *                   closed as a polygon in the output; otherwise the line is broken.
   * @param aX0    clip region left
   * @param aY0    clip region bottom
   * @param aX1    clip region right
   * @param aY1    clip region top
   * @param aEdge  the edge this instance should clip about: 0 (minimum x), 1 (maximum y), 2 (maximum x) or
   *               3 (minimum y).
   */
  public void begin(PathBuffer aOutput, boolean aIsPolygon, double aX0, double aY0, double aX1, double aY1, int aEdge) {
    output = aOutput;
    polygon = aIsPolygon;
    clipXMin = aX0;
    clipYMin = aY0;
    clipXMax = aX1;
    clipYMax = aY1;
    clipEdge = aEdge;
    firstVertex = true;
    needsMoveTo = true;
    empty = true;
    // Clears per-call state so one instance can be reused across begin calls without leaking the
    // previous path.
    previousInside = false;
    firstPoint.move3D(0, 0, 0);
    currentPoint.move3D(0, 0, 0);
    lastPoint.move3D(0, 0, 0);
    intersection.move3D(0, 0, 0);
  }

  /**
   * Returns whether nothing at all has been added to the output since the last call to {@link #begin}.
   */
  public boolean isEmpty() {
    return empty;
  }

  /**
   * Each (sub)path starts as if the previous point were outside, so its first kept point always
   * triggers moveTo.
   */
  @Override
  protected void beginContour() {
    needsMoveTo = true;
    firstVertex = true;
    previousInside = false;
  }

  @Override
  protected void endContour(boolean aClosed) {
    if (polygon) {
      output.closePolygon();
    } else {
      output.breakLine();
    }
  }

  /**
   * The first emitted point of a part becomes a moveTo and later ones lineTo, so a clipped
   * polyline splits into separate parts.
   */
  private void emitPoint(ILcdPoint aPoint) {
    empty = false;
    if (needsMoveTo) {
      output.moveTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
      lastPoint.move3D(aPoint);
      needsMoveTo = false;
    } else {
      output.lineTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }
  }

  @Override
  protected void addPoint(double aX, double aY, double aZ) {
    if (firstVertex) {
      // special case handling of the first point of the (sub)path
      firstPoint.move3D(aX, aY, aZ);
      firstVertex = false;
      // For polygons the first vertex is not emitted yet; it appears only when the following edge
      // is processed.
      previousInside = isInside(firstPoint, clipXMin, clipYMin, clipXMax, clipYMax, clipEdge);
      // a polyline will produce output for the first point
      if (!polygon && previousInside) {
        emitPoint(firstPoint);
      }
    } else {
      //
      // General case
      //
      currentPoint.move3D(aX, aY, aZ);
      boolean pInside = isInside(currentPoint, clipXMin, clipYMin, clipXMax, clipYMax, clipEdge);

      if (pInside) {
        if (previousInside) {
          // easiest case: no transitions
          emitPoint(currentPoint);
        } else {
          // moved from outside => inside, emit intersection and point
          computeIntersection(firstPoint, currentPoint, clipXMin, clipYMin, clipXMax, clipYMax, clipEdge, intersection);
          emitPoint(intersection);
          emitPoint(currentPoint);
        }
      } else if (previousInside) {
        //currently outside, previously inside, so go to outside. This is the edge transition case
        computeIntersection(firstPoint, currentPoint, clipXMin, clipYMin, clipXMax, clipYMax, clipEdge, intersection);
        emitPoint(intersection);
        if (!polygon) {
          needsMoveTo = true;
        }
      }

      // the current point becomes the previous point for the next vertex
      firstPoint.move3D(currentPoint);
      previousInside = pInside;
    }

  }

  private static void computeIntersection(final ILcdPoint aP0, final ILcdPoint aP1, double xmin, double ymin, double xmax, double ymax, int aEdge, ILcd3DEditablePoint aIntersectionSFCT) {
    double x0 = aP0.getX();
    double y0 = aP0.getY();
    double x1 = aP1.getX();
    double y1 = aP1.getY();
    // A vertical segment gives an infinite slope; for edges 1 and 3 the division by it yields x0,
    // which is the correct crossing x.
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
      default:
        break;
    }

    // determine z by interpolation according to the relative distances between the two input points and the intersection point
    double w = distanceRatio(x0, y0, x1, y1, ix, iy);
    iz = aP0.getZ() + w * (aP1.getZ() - aP0.getZ());

    aIntersectionSFCT.move3D(ix, iy, iz);
  }

  private static double distanceRatio(double x0, double y0, double x1, double y1, double xi, double yi) {
    double dx1 = x1 - x0;
    double dy1 = y1 - y0;
    double d1 = dx1 * dx1 + dy1 * dy1;
    double dxi = xi - x0;
    double dyi = yi - y0;
    double di = dxi * dxi + dyi * dyi;
    // Both squared lengths are zero for a repeated point, which gives NaN; callers only reach this
    // when the two points lie on opposite sides of the edge.
    return Math.sqrt(di / d1);
  }

  /**
   * A point exactly on the min edges counts as outside and exactly on the max edges counts as
   * inside, so shared edges are never claimed twice.
   */
  private static boolean isInside(ILcdPoint aPoint, double x0, double y0, double x1, double y1, int aEdge) {
    switch (aEdge) {
      case 0:
        return aPoint.getX() > x0;
      case 2:
        return aPoint.getX() <= x1;
      case 1:
        return aPoint.getY() <= y1;
      case 3:
        return aPoint.getY() > y0;
    }
    return false;
  }
}
