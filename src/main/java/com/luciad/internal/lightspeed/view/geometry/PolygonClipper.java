/*
 * Clips polygons against one side of a rectangle at a time: edge 0, 1, 2 and 3 keep points with x
 * above minX, y up to maxY, x up to maxX and y above minY. clip stores the bounds and the edge,
 * then clips every sub-path into the PathBuffer. Each sub-path is walked from an outside vertex,
 * writing kept vertices and the intersections of crossing segments with the clipping line. An exit
 * intersection and the next entry intersection are joined only when they run in the direction that
 * the polygon's winding implies; otherwise the polygon is closed and a new one begins. The fields
 * hold per-call state, so an instance handles one clip at a time.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdBooleanArrayList;

public final class PolygonClipper {

  /**
   * Holds one inside flag per vertex of the current sub-path and is reused for each sub-path.
   */
  private TLcdBooleanArrayList insideFlags = new TLcdBooleanArrayList();
  private PathBuffer output;
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;
  private int edge;

  /**
   * Reset only by clip; it turns false once any sub-path writes at least three points.
   */
  private boolean empty = true;
  /**
   * True when the next point written must be a moveTo.
   */
  private boolean firstPoint = true;

  private TLcdXYZPoint edgeStart = new TLcdXYZPoint();
  private TLcdXYZPoint edgeEnd = new TLcdXYZPoint();
  private TLcdXYZPoint intersection = new TLcdXYZPoint();
  /**
   * Holds the previous intersection. It is cleared once an inside vertex follows, so only an exit
   * and the next entry are compared.
   */
  private TLcdXYZPoint lastIntersection = new TLcdXYZPoint();
  private boolean hasLastIntersection = false;

  void clip(GeneralPath aInput, PathBuffer aOutput, double aX0, double aY0, double aX1, double aY1, int aEdge) {
    minX = aX0;
    minY = aY0;
    maxX = aX1;
    maxY = aY1;
    edge = aEdge;
    output = aOutput;
    empty = true;

    int nbSubPaths = aInput.subPathCount();
    for (int i = 0; i < nbSubPaths; i++) {
      clipSubPath(aInput, i);
    }
  }

  public boolean isEmpty() {
    return empty;
  }

  // Collect inside flags for all vertices of the sub-path and find a node that is outside.
  // Clip each edge consecutively, starting from that outside node.
  private void clipSubPath(GeneralPath aInput, int aSubPath) {

    // Ignore the degenerated.
    int count = aInput.subPathLength(aSubPath);
    // Sub-paths with fewer than three vertices produce no output, not even a closePolygon.
    if (count < 3) {
      return;
    }

    // Compute quick, approximate orientation to test for "outward" segments consistently.
    boolean ccw = isCounterClockwise(aInput, aSubPath);

    insideFlags.clear();
    insideFlags.ensureCapacity(count);
    firstPoint = true;
    hasLastIntersection = false;

    // Each collector returns the last outside vertex, or 0 when all vertices are inside. For
    // example, an all-inside square writes moveTo v0 and then lineTo v1, v2, v3 and v0.
    int outsideIndex = 0;
    switch (edge) {
      case 0:
        outsideIndex = collectLeftFlags(aInput, aSubPath);
        break;
      case 1:
        outsideIndex = collectTopFlags(aInput, aSubPath);
        break;
      case 2:
        outsideIndex = collectRightFlags(aInput, aSubPath);
        break;
      case 3:
        outsideIndex = collectBottomFlags(aInput, aSubPath);
        break;
    }

    int nbPoints = 0;
    int index0 = outsideIndex;
    // Starting outside makes the first crossing an entry, so the output never begins halfway
    // through a kept stretch.
    boolean inside0 = insideFlags.getBoolean(index0);
    edgeStart.move3D(aInput.getX(aSubPath, index0), aInput.getY(aSubPath, index0), aInput.getZ(aSubPath, index0));

    // i runs up to count and wraps modulo count, so the closing edge back to the start vertex is
    // clipped as well.
    for (int i = 1; i <= count; i++) {
      int index1 = (i + outsideIndex) % count;
      edgeEnd.move3D(aInput.getX(aSubPath, index1), aInput.getY(aSubPath, index1), aInput.getZ(aSubPath, index1));
      boolean inside1 = insideFlags.getBoolean(index1);

      if (inside0 && inside1) {
        // Both inside.
        if (firstPoint) {
          firstPoint = false;
          output.moveTo(edgeStart.getX(), edgeStart.getY(), edgeStart.getZ());
          nbPoints++;
        }
        output.lineTo(edgeEnd.getX(), edgeEnd.getY(), edgeEnd.getZ());
        nbPoints++;
        hasLastIntersection = false;
      } else if (inside0) {
        // Only 0 inside.
        emitEdge(edgeStart, edgeEnd, ccw);
        // Counts the exit intersection; hasLastIntersection stays set, so the next entry is
        // checked against it.
        nbPoints++;
      } else if (inside1) {
        // Emit: 1 inside, 0 outside.
        emitEdge(edgeStart, edgeEnd, ccw);
        nbPoints++;
        // The inside end vertex follows, so the chain of consecutive intersections is broken here.
        hasLastIntersection = false;
        output.lineTo(edgeEnd.getX(), edgeEnd.getY(), edgeEnd.getZ());
        nbPoints++;
      }

      // Move to next segment.
      inside0 = inside1;
      // Swapping the two points reuses them without allocating.
      TLcdXYZPoint temp = edgeStart;
      edgeStart = edgeEnd;
      edgeEnd = temp;
    }

    // closePolygon runs even when fewer than three points were written.
    if (nbPoints >= 3) {
      empty = false;
    }
    output.closePolygon();
  }

  private void emitPoint(ILcdPoint aPoint) {
    if (firstPoint) {
      output.moveTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
      firstPoint = false;
    } else {
      output.lineTo(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }
  }

  // Emits the intersection of the segment with the clipping edge. When the previous emitted point
  // was also an intersection and the step between the two does not run in the expected direction
  // along the edge, the current polygon is closed and a new one is started at this intersection.
  private void emitEdge(ILcdPoint aStart, ILcdPoint aEnd, boolean ccw) {
    computeIntersection(aStart, aEnd, minX, minY, maxX, maxY, edge, intersection);

    if (hasLastIntersection) {
      boolean valid = isOutward(lastIntersection, intersection, ccw);
      if (valid) {
        output.lineTo(intersection.getX(), intersection.getY(), intersection.getZ());
      } else {
        // When the intersections run the wrong way along the line, the current piece is closed.
        // The moveTo is written directly, so firstPoint is cleared by hand.
        output.closePolygon();
        firstPoint = false;
        output.moveTo(intersection.getX(), intersection.getY(), intersection.getZ());
      }
    } else {
      emitPoint(intersection);
    }

    lastIntersection.move3D(intersection);
    hasLastIntersection = true;
  }

  /**
   * Uses the shoelace sum relative to the first vertex to keep large coordinates small. For
   * example, (0,0), (1,0), (1,1) sums to 1, so it is counter-clockwise.
   */
  private static boolean isCounterClockwise(GeneralPath aPath, int aSubPath) {
    int nbVertices = aPath.subPathLength(aSubPath);

    double signedArea = 0;
    double localX = 0;
    double localY = 0;
    for (int i = 0; i < nbVertices; i++) {
      if (i == 0) {
        localX = aPath.getX(aSubPath, i);
        localY = aPath.getY(aSubPath, i);
      }
      double x1 = aPath.getX(aSubPath, i) - localX;
      double y1 = aPath.getY(aSubPath, i) - localY;
      double x2 = aPath.getX(aSubPath, (i + 1) % nbVertices) - localX;
      double y2 = aPath.getY(aSubPath, (i + 1) % nbVertices) - localY;

      signedArea += x1 * y2 - x2 * y1;
    }

    return signedArea > 0;
  }

  /**
   * For a vertical clipping line x is fixed and y follows from the slope; for a horizontal one it
   * divides by the slope. Z is interpolated by distance: for (0,0,0) to (4,2,8) on edge 2 with
   * maxX 2, the point is (2,1) and w = sqrt(5/20) = 0.5, so z is 4.
   */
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

  /**
   * Returns the unsigned ratio of distances from the start, which assumes the intersection lies on
   * the segment.
   */
  private static double intersectionParameter(double x0, double y0, double x1, double y1, double xi, double yi) {
    double dx1 = x1 - x0;
    double dy1 = y1 - y0;
    double d1 = dx1 * dx1 + dy1 * dy1;

    double dxi = xi - x0;
    double dyi = yi - y0;
    double di = dxi * dxi + dyi * dyi;
    return Math.sqrt(di / d1);
  }

  /**
   * Points exactly on minX count as outside.
   */
  private int collectLeftFlags(GeneralPath aInput, int aSubPath) {
    int count = aInput.subPathLength(aSubPath);
    int result = 0;
    for (int i = 0; i < count; i++) {
      boolean inside = aInput.getX(aSubPath, i) > minX;
      insideFlags.addBoolean(inside);

      if (!inside) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Points exactly on maxX count as inside.
   */
  private int collectRightFlags(GeneralPath aInput, int aSubPath) {
    int count = aInput.subPathLength(aSubPath);
    int result = 0;
    for (int i = 0; i < count; i++) {
      boolean inside = aInput.getX(aSubPath, i) <= maxX;
      insideFlags.addBoolean(inside);

      if (!inside) {
        result = i;
      }
    }
    return result;
  }

  private int collectBottomFlags(GeneralPath aInput, int aSubPath) {
    int count = aInput.subPathLength(aSubPath);
    int result = 0;
    for (int i = 0; i < count; i++) {
      boolean inside = aInput.getY(aSubPath, i) > minY;
      insideFlags.addBoolean(inside);

      if (!inside) {
        result = i;
      }
    }
    return result;
  }

  private int collectTopFlags(GeneralPath aInput, int aSubPath) {
    int count = aInput.subPathLength(aSubPath);
    int result = 0;
    for (int i = 0; i < count; i++) {
      boolean inside = aInput.getY(aSubPath, i) <= maxY;
      insideFlags.addBoolean(inside);

      if (!inside) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Gives the direction, along the clipping line, that a valid step from the exit intersection to
   * the entry intersection must take. For edge 0 and counter-clockwise winding, y must decrease;
   * clockwise winding reverses every case.
   */
  private boolean isOutward(ILcdPoint aStart, ILcdPoint aEnd, boolean aIsCCW) {
    double aX1 = aEnd.getX();
    double aY1 = aEnd.getY();
    double aX0 = aStart.getX();
    double aY0 = aStart.getY();

    switch (edge) {
      case 0:
        return aIsCCW ? aY1 < aY0 : aY0 < aY1;
      case 1:
        return aIsCCW ? aX1 < aX0 : aX0 < aX1;
      case 2:
        return aIsCCW ? aY1 > aY0 : aY0 > aY1;
      case 3:
        return aIsCCW ? aX1 > aX0 : aX0 > aX1;
      default:
        return false;
    }
  }
}
