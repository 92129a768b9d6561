package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for calculating clipped paths with a clipping area that is a rectangle.
 * Each sub path is treated as a closed polygon and clipped with {@link TLinPolygonClipper}.
 */
public class TLinPolygonPathClipper implements ILinPathClipper {

  /**
   * Each sub path with at least three points is closed and clipped. Every resulting piece of three
   * or more points becomes a clipped path. Its first point is appended again at the end to close
   * it.
   */
  @Override
  public List<TLinClippedPath<List<ILcdPointList2>>> clipPathObject(List<ILcdPointList2> aPath, Rectangle aBorder) {
    List<TLinClippedPath<List<ILcdPointList2>>> clipped_paths = new ArrayList<TLinClippedPath<List<ILcdPointList2>>>();
    TLinPolygonClipper clipper = new TLinPolygonClipper();
    // The list is reused for every sub path, but each sub path fills it with new point objects.
    List<ILcdPoint> polygon = new ArrayList<ILcdPoint>();
    for (int sub_path_index = 0; sub_path_index < aPath.size(); sub_path_index++) {
      ILcdPointList2 sub_path = aPath.get(sub_path_index);
      int sub_path_length = sub_path.getPointCount();
      if (sub_path_length < 3) {
        continue;
      }
      polygon.clear();
      for (int i = 0; i < sub_path_length; i++) {
        polygon.add(new TLcdXYPoint(sub_path.getX(i), sub_path.getY(i)));
      }
      // Pieces are returned as IndexedPoint lists. The indices let each point be mapped back to a
      // parameter along the sub path.
      List<List<TLinPolygonClipper.IndexedPoint>> clipped_polygons =
          clipper.clip(polygon, aBorder.getX(), aBorder.getX() + aBorder.getWidth() - 1, aBorder.getY(), aBorder.getY() + aBorder.getHeight() - 1);
      if (clipped_polygons.size() > 0) {
        // We need some extra information in case an intersection point is found that does not have associated path parameters
        // To correct the path parameters here a path parameters array is created with coordinates that are positioned along the path
        // depending on the length of the path
        double[] params = new double[sub_path_length + 1];
        // position 0 of the array belongs to the starting point of the path
        params[0] = 0;
        // params[i] is the cumulative length up to vertex i, including the closing segment. It is
        // then divided by the total length. For a 10 by 10 square this gives 0, 0.25, 0.5, 0.75
        // and 1.
        for (int i = 0; i < sub_path_length; i++) {
          int index1 = (i + 1) % sub_path_length;
          double x = sub_path.getX(index1) - sub_path.getX(i);
          double y = sub_path.getY(index1) - sub_path.getY(i);
          double segment_length = Math.sqrt(x * x + y * y);
          params[i + 1] = (params[i] + segment_length);
        }
        double length = params[params.length - 1];
        // A sub path of zero length keeps all parameters at 0.
        if (length > 0) {
          double inverse_length = 1 / length;
          for (int i = 0; i < params.length; i++) {
            double path_param = (params[i] * inverse_length);
            params[i] = path_param;
          }
        }
        for (List<TLinPolygonClipper.IndexedPoint> clipped_polygon : clipped_polygons) {
          if (clipped_polygon.size() > 2) {
            TLinClippedPath<List<ILcdPointList2>> clipped_path = new TLinClippedPath<List<ILcdPointList2>>(aPath, sub_path_index);
            for (TLinPolygonClipper.IndexedPoint point : clipped_polygon) {
              double path_param = pathParamOf(aPath, sub_path_index, point, params);
              double view_param = calculateViewParam(point, aBorder);
              clipped_path.appendPoint(point.getPoint(), path_param, view_param);
            }
            // The closing point repeats the first point. It needs a parameter at the end of the
            // path rather than at its start.
            TLinPolygonClipper.IndexedPoint point = clipped_polygon.get(0);
            {
              double path_param = pathParamOf(aPath, sub_path_index, point, params);
              if (path_param == 0.0) {
                path_param = 1.0; // The closing point lies at the end of the path
              }
              double view_param = calculateViewParam(point, aBorder);
              clipped_path.appendPoint(point.getPoint(), path_param, view_param);
            }
            clipped_paths.add(clipped_path);
          }
        }
      }
    }
    return clipped_paths;
  }

  /**
   * An original vertex gets -1; a zero-size view gets 0. Any other point gets its distance along
   * the border divided by the perimeter. The distance starts at (minX, minY) and runs along the
   * minX side, then the maxY side, the maxX side and the minY side. For width 100 and height 50, a
   * point on maxX at 10 above minY gives (50 + 100 + 40) / 300 = 0.633.
   */
  public static double calculateViewParam(TLinPolygonClipper.IndexedPoint aPoint, Rectangle aViewBounds) {
    if (aPoint.isOriginalPoint()) {
      return -1;
    }
    double total_length = 2 * (aViewBounds.getWidth() + aViewBounds.getHeight());
    if (total_length == 0) {
      return 0;
    }
    ILcdPoint point = aPoint.getPoint();
    double point_distance_from_BL;
    if (isNearlyEqual(point.getX(), aViewBounds.getMinX())) {
      point_distance_from_BL = point.getY() - aViewBounds.getMinY();
    } else if (isNearlyEqual(point.getY(), aViewBounds.getMaxY())) {
      point_distance_from_BL = aViewBounds.getHeight() + (point.getX() - aViewBounds.getMinX());
    } else if (isNearlyEqual(point.getX(), aViewBounds.getMaxX())) {
      point_distance_from_BL = aViewBounds.getHeight() + aViewBounds.getWidth() + (aViewBounds.getMaxY() - point.getY());
    } else {
      // Any point not on the first three sides is treated as lying on the minY side.
      point_distance_from_BL = 2 * aViewBounds.getHeight() + aViewBounds.getWidth() + (aViewBounds.getMaxX() - point.getX());
    }
    return point_distance_from_BL / total_length;
  }

  private static boolean isNearlyEqual(double aValue1, double aValue2) {
    return Math.abs(aValue1 - aValue2) < 1e-12;
  }

  /**
   * Original vertices use their stored parameter. Points without indices get -1.
   */
  private static double pathParamOf(List<ILcdPointList2> aPath, int aSubPathIndex, TLinPolygonClipper.IndexedPoint aPoint, double[] aPathParams) {
    if (aPoint.isOriginalPoint()) {
      int index = aPoint.getPointIndex();
      return aPathParams[index];
    } else if (aPoint.isIntersectionPoint()) {
      int index0 = aPoint.getIntersectionIndex1();
      int index1 = aPoint.getIntersectionIndex2();
      // Index 0 paired with an index other than 1 belongs to the closing segment of the path:
      // use the parameter of the end of the path for it instead
      if(index0 == 0 && index1 != 1) {
        // On the closing segment, index 0 is mapped to params[n], which is 1 after normalisation.
        // Interpolation then runs up to the end of the path instead of back to its start. For n =
        // 4, the pair (3, 0) uses params[3] and params[4]. The modulo below reads vertex 0 for the
        // coordinates.
        index0 = aPathParams.length - 1;
      } else if(index1 == 0 && index0 != 1) {
        index1 = aPathParams.length - 1;
      }
      double path_param0 = aPathParams[index0];
      double path_param1 = aPathParams[index1];
      if (path_param0 == path_param1) {
        return path_param0;
      }
      ILcdPointList2 sub_path = aPath.get(aSubPathIndex);
      int sub_path_length = sub_path.getPointCount();
      double x0 = sub_path.getX(index0 % sub_path_length);
      double y0 = sub_path.getY(index0 % sub_path_length);
      double x1 = sub_path.getX(index1 % sub_path_length);
      double y1 = sub_path.getY(index1 % sub_path_length);
      double dx = Math.abs(x1 - x0);
      double dy = Math.abs(y1 - y0);
      double factor;
      ILcdPoint point = aPoint.getPoint();
      // The interpolation factor uses the larger coordinate delta, so a nearly vertical or
      // horizontal segment does not divide by a value near zero.
      if (dx >= dy) {
        factor = (point.getX() - x0) / (x1 - x0);
      } else {
        factor = (point.getY() - y0) / (y1 - y0);
      }
      return path_param0 + factor * (path_param1 - path_param0);
    }
    return -1;
  }
}
