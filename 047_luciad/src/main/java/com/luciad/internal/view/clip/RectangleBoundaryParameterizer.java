package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Polygon2D;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A parameterizer which clips polygon boundaries to the given clipping {@link java.awt.Rectangle},
 * and produces parameter and perimeter position values for the resulting points:
 * <ul>
 * <li>
 * The parameter is in case of an input point the normalized length of the polyline between
 * the input point in question and the first input point.
 * For a point on a segment between two input points it is interpolated between their parameters.
 * In other cases, it's the value -1.
 * </li>
 * <li>
 * The perimeter position is the normalized position on the perimeter of the clipping rectangle.
 * Use the static method {@link #normalizedPerimeterPosition} to determine this.<br>
 * A perimeter position can only be applied if the point is located exactly on the perimeter
 * of the clipping rectangle. If it's not, the result of this method is unspecified.
 * </li>
 * </ul>
 */
public class RectangleBoundaryParameterizer implements Parameterizer {

  @Override
  public List<PathLabel<List<Polygon2D>>> parameterize(List<Polygon2D> aPolygons, Rectangle aRectangle) {
    List<PathLabel<List<Polygon2D>>> result = new ArrayList<PathLabel<List<Polygon2D>>>();
    PolygonClipper clipper = new PolygonClipper();
    List<ILcdPoint> boundary = new ArrayList<ILcdPoint>();
    for (int i = 0; i < aPolygons.size(); ++i) {
      Polygon2D polygon = aPolygons.get(i);
      int pointCount = polygon.getPointCount();
      // ignore degenerate polygons.
      if (pointCount < 3) {
        continue;
      }

      boundary.clear();
      for (int j = 0; j < pointCount; j++) {
        boundary.add(new MutablePoint2D(polygon.getX(j), polygon.getY(j)));
      }

      // The rectangle is passed as x, x + width - 1, y, y + height - 1, so the right and top limits
      // include the rectangle's offset.
      List<List<ClipVertex>> clipped = clipper.clip(boundary, aRectangle.getX(), aRectangle.getX() + aRectangle.getWidth() - 1, aRectangle.getY(),
                                                    aRectangle.getY() + aRectangle.getHeight() - 1);
      if (clipped.size() > 0) {
        // Holds cumulative edge lengths. There are pointCount + 1 entries, so the last one is the
        // closing point back at vertex 0. For example, a unit square gives 0, .25, .5, .75, 1
        // after normalising.
        double[] parameters = new double[pointCount + 1];
        parameters[0] = 0.0;
        for (int j = 0; j < pointCount; j++) {
          int p1 = j;
          int p2 = (j + 1) % pointCount;
          double dx = polygon.getX(p2) - polygon.getX(p1);
          double dy = polygon.getY(p2) - polygon.getY(p1);
          double edgeLength = Math.sqrt(dx * dx + dy * dy);
          parameters[p1 + 1] = parameters[p1] + edgeLength;
        }
        double polygonLength = parameters[parameters.length - 1];
        // A polygon of zero length keeps all its parameters at 0, which avoids dividing by zero.
        if (polygonLength > 0) {
          polygonLength = 1.0 / polygonLength;
          for (int j = 0; j < parameters.length; j++) {
            parameters[j] *= polygonLength;
          }
        }

        for (List<ClipVertex> clippedRing : clipped) {
          if (clippedRing.size() > 2) {
            PathLabel<List<Polygon2D>> label = new PathLabel<List<Polygon2D>>(aPolygons, i);
            for (int j = 0; j < clippedRing.size(); j++) {
              ClipVertex clipVertex = clippedRing.get(j);
              double parameter = interpolatedParameter(aPolygons, i, clipVertex, parameters);
              double perimeterPosition = normalizedPerimeterPosition(clipVertex, aRectangle);
              label.addPoint(clipVertex.getPoint(), parameter, perimeterPosition);
            }
            // Repeats the first vertex to close the ring. A parameter of 0 becomes 1 here, so the
            // closing point lands at the end of the path rather than the start.
            ClipVertex clipVertex = clippedRing.get(0);
            double parameter = interpolatedParameter(aPolygons, i, clipVertex, parameters);
            if (parameter == 0) {
              parameter = 1;
            }
            double perimeterPosition = normalizedPerimeterPosition(clipVertex, aRectangle);
            label.addPoint(clipVertex.getPoint(), parameter, perimeterPosition);
            result.add(label);
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns a perimeter position for a {@link ClipVertex}.<br>Using this method to retrieve
   * the position is only valid if the {@link ClipVertex} point is located exactly on the perimeter.
   * If the point is not on the perimeter, the result is unspecified.
   *
   * @param aClipVertex a {@link ClipVertex}
   * @param aRectangle the clipping {@link Rectangle}.
   * @return a normalized position on a boundary of the clipping {@link Rectangle}, or -1 for a single indexed vertex.
   */
  public static double normalizedPerimeterPosition(ClipVertex aClipVertex, Rectangle aRectangle) {
    if (aClipVertex.isSingleIndex()) {
      return -1;
    }

    // This is the perimeter length. A zero-size rectangle maps every point to 0.
    double perimeterSurface = 2.0 * (aRectangle.getWidth() + aRectangle.getHeight());
    if (perimeterSurface == 0) {
      return 0;
    }

    double perimeterPosition;
    ILcdPoint point = aClipVertex.getPoint();
    // Points that match no side within 1e-12 fall into the last branch.
    if (nearlyEqual(point.getX(), aRectangle.getMinX())) {
      //from upper-left going down
      perimeterPosition = point.getY() - aRectangle.getMinY();
    } else if (nearlyEqual(point.getY(), aRectangle.getMaxY())) {
      //from bottom-left going right
      perimeterPosition = aRectangle.getHeight() + (point.getX() - aRectangle.getMinX());
    } else if (nearlyEqual(point.getX(), aRectangle.getMaxX())) {
      // from bottom-right going up
      perimeterPosition = aRectangle.getHeight() + aRectangle.getWidth() + (aRectangle.getMaxY() - point.getY());
    } else {
      // from upper-right going left
      perimeterPosition = 2 * aRectangle.getHeight() + aRectangle.getWidth() + (aRectangle.getMaxX() - point.getX());
    }

    return perimeterPosition / perimeterSurface;
  }

  private static boolean nearlyEqual(double aD1, double aD2) {
    final double EPSILON = 1e-12;
    return Math.abs(aD1 - aD2) < EPSILON;
  }

  /**
   * Gives -1 for a vertex with no indices.
   */
  private static double interpolatedParameter(List<Polygon2D> aPolygons, int aIndex, ClipVertex aClipVertex, double[] aParameters) {
    if (aClipVertex.isSingleIndex()) {
      return aParameters[aClipVertex.getIndex()];
    } else if (aClipVertex.isIndexPair()) {
      // Index 0 paired with a non-neighbouring index stands for the closing point, at the end of the parameters
      int firstIndex = aClipVertex.getFirstIndex();
      int secondIndex = aClipVertex.getSecondIndex();
      // Maps 0 to the closing slot when the pair is the closing edge, so interpolation runs from
      // the last vertex to the end of the polygon and not back to 0.
      if (firstIndex == 0 && secondIndex != 1) {
        firstIndex = aParameters.length - 1;
      } else if (secondIndex == 0 && firstIndex != 1) {
        secondIndex = aParameters.length - 1;
      }

      double param1 = aParameters[firstIndex];
      double param2 = aParameters[secondIndex];
      if (param1 == param2) {
        return param1;
      }
      Polygon2D polygon = aPolygons.get(aIndex);
      int count = polygon.getPointCount();
      double x1 = polygon.getX(firstIndex % count);
      double y1 = polygon.getY(firstIndex % count);
      double x2 = polygon.getX(secondIndex % count);
      double y2 = polygon.getY(secondIndex % count);
      double a = 0;
      // Interpolates along the larger of the two deltas, which keeps the divisor away from 0 when
      // the edge is nearly axis-parallel.
      if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
        a = (aClipVertex.getPoint().getX() - x1) / (x2 - x1);
      } else {
        a = (aClipVertex.getPoint().getY() - y1) / (y2 - y1);
      }
      return param1 + a * (param2 - param1);
    }
    return -1;
  }

}
