package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.internal.view.labeling.TLinPolygonClipper;
import com.luciad.internal.view.labeling.TLinPolygonPathClipper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdAWTPath;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * This class clips polygons that are represented as paths.
 *
 * @see TLinClippedPath
 * @see TLinPolygonClipper
 */
class PolygonPathClipper implements AWTPathClipper {

  /**
   * Clips the given polygon to the given rectangle. The result is a list of polygons in the rectangle.
   *
   * @param aAWTPath The polygon to clip
   * @param aBorder  The rectangle to clip to.
   * @return A list of clipped polygons. May be empty.
   */
  @Override
  public List<TLinClippedPath<ILcdAWTPath>> clip(ILcdAWTPath aAWTPath, Rectangle aBorder) {
    List<TLinClippedPath<ILcdAWTPath>> clipped_paths = new ArrayList<TLinClippedPath<ILcdAWTPath>>();

    // One clipper and one point list are reused for every sub path; the list is cleared before
    // each use.
    TLinPolygonClipper clipper = new TLinPolygonClipper();
    List<ILcdPoint> polygon = new ArrayList<ILcdPoint>();

    for (int sub_path = 0; sub_path < aAWTPath.subPathCount(); sub_path++) {

      int awt_path_length = aAWTPath.subPathLength(sub_path);

      // Clipped path needs at least 3 points.
      if (awt_path_length < 3) {
        continue;
      }

      // Transform the path's points into a list of ILcdPoints
      polygon.clear();
      for (int i = 0; i < awt_path_length; i++) {
        polygon.add(new TLcdXYPoint(aAWTPath.getX(sub_path, i), aAWTPath.getY(sub_path, i)));
      }

      // Clip to the given rectangle
      List<List<TLinPolygonClipper.IndexedPoint>> clipped_polygons = clipper.clip(polygon,
                                                                                  aBorder.getX(), aBorder.getX() + aBorder.getWidth() - 1,
                                                                                  aBorder.getY(), aBorder.getY() + aBorder.getHeight() - 1);

      if (clipped_polygons.size() > 0) {
        // Precompute the paths' params
        double[] params = new double[awt_path_length + 1];
        params[0] = 0;
        for (int i = 0; i < awt_path_length; i++) {
          // The modulo wraps the last point onto point 0, measuring the closing edge.
          int index1 = (i + 1) % awt_path_length;
          double x = (double) aAWTPath.getX(sub_path, index1) - aAWTPath.getX(sub_path, i);
          double y = (double) aAWTPath.getY(sub_path, index1) - aAWTPath.getY(sub_path, i);
          double segment_length = Math.sqrt(x * x + y * y);
          params[i + 1] = params[i] + segment_length;
        }
        double length = params[params.length - 1];
        // Normalising maps params onto 0 to 1; a zero-length polygon keeps all params at 0.
        // Example: a 10 by 10 square gives 0, 0.25, 0.5, 0.75, 1.
        if (length > 0) {
          double inverse_length = 1.0 / length;
          for (int i = 0; i < params.length; i++) {
            double awt_param = params[i] * inverse_length;
            params[i] = awt_param;
          }
        }

        for (List<TLinPolygonClipper.IndexedPoint> clipped_polygon : clipped_polygons) {
          // Clipped pieces with fewer than three points enclose no area and are dropped.
          if (clipped_polygon.size() > 2) {
            TLinClippedPath<ILcdAWTPath> clipped_path = new TLinClippedPath<ILcdAWTPath>(aAWTPath, sub_path);

            for (TLinPolygonClipper.IndexedPoint point : clipped_polygon) {
              // Calculate the awt param for this point and append the point to the clipped path.
              double awt_path_param = calculateAWTParam(aAWTPath, sub_path, point, params);
              double view_param = TLinPolygonPathClipper.calculateViewParam(point, aBorder);
              clipped_path.appendPoint(point.getPoint(), awt_path_param, view_param);
            }
            // Add the first point of the list again at the end.
            TLinPolygonClipper.IndexedPoint point = clipped_polygon.get(0);
            double awt_path_param = calculateAWTParam(aAWTPath, sub_path, point, params);
            // A closing point with param 0 gets param 1 instead.
            if (awt_path_param == 0) {
              awt_path_param = 1.0;
            }
            double view_param = TLinPolygonPathClipper.calculateViewParam(point, aBorder);
            clipped_path.appendPoint(point.getPoint(), awt_path_param, view_param);

            clipped_paths.add(clipped_path);
          }
        }
      }
    }

    return clipped_paths;
  }

  /**
   * Calculates the param for a given indexed point of the given AWT path.
   *
   * @param aAWTPath    The AWT path.
   * @param aSubPathIndex The sub path index, used in calculating the point's coordinates.
   * @param aPoint      The indexed point for which to calculate the AWT param.
   * @param aAWTParams  The precalculated params of the AWT path's nodes.
   * @return The indexed point's corresponding awt param, or -1 if it is neither an original nor an intersection point.
   */
  private double calculateAWTParam(ILcdAWTPath aAWTPath,
                                   int aSubPathIndex,
                                   TLinPolygonClipper.IndexedPoint aPoint,
                                   double[] aAWTParams) {
    if (aPoint.isOriginalPoint()) {
      // The AWT param is the param of the point's original position.
      int index = aPoint.getPointIndex();
      return aAWTParams[index];
    } else if (aPoint.isIntersectionPoint()) {
      // For intersection points, we need to interpolate the param to get a value between the AWT params of the two nodes of the intersecting edge.
      int index0 = aPoint.getIntersectionIndex1();
      int index1 = aPoint.getIntersectionIndex2();

      // An edge from point 0 to any point other than 1 is the closing edge from the last point, so
      // point 0 must take param 1. Example: with 4 points, edge 0 to 3 uses params 4 and 3.
      if (index0 == 0 && index1 != 1) {
        // On the closing edge, the first point's param must be taken as 1 instead of 0,
        // so the param of the last index is used.
        index0 = aAWTParams.length - 1;
      } else if (index1 == 0 && index0 != 1) {
        index1 = aAWTParams.length - 1;
      }

      double awt_param0 = aAWTParams[index0];
      double awt_param1 = aAWTParams[index1];
      // Equal params mean a zero-length edge; returning early avoids dividing by zero.
      if (awt_param0 == awt_param1) {
        return awt_param0;
      }

      // To interpolate, we need to determine the factor, based on which coordinate of the point is the most relevant.
      // For this we check whether the edge lies in the x or y plane.
      int awt_path_length = aAWTPath.subPathLength(aSubPathIndex);
      // The modulo maps index length, used above for the closing edge, back to point 0.
      double x0 = aAWTPath.getX(aSubPathIndex, index0 % awt_path_length);
      double y0 = aAWTPath.getY(aSubPathIndex, index0 % awt_path_length);
      double x1 = aAWTPath.getX(aSubPathIndex, index1 % awt_path_length);
      double y1 = aAWTPath.getY(aSubPathIndex, index1 % awt_path_length);

      double dx = Math.abs(x1 - x0);
      double dy = Math.abs(y1 - y0);

      double factor;
      ILcdPoint point = aPoint.getPoint();
      // Interpolating along the larger extent keeps the divisor non-zero and limits rounding
      // error; for a vertical edge dx is 0, so y is used.
      if (dx >= dy) {
        // When the x coordinate of the two nodes is the most relevant, use that to interpolate.
        factor = (point.getX() - x0) / (x1 - x0);
      } else {
        // When the y coordinate of the two nodes is the most relevant, use that to interpolate.
        factor = (point.getY() - y0) / (y1 - y0);
      }
      return awt_param0 + factor * (awt_param1 - awt_param0);
    }

    // Points that are neither original nor intersection points get -1.
    return -1;
  }

}
