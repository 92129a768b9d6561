package com.luciad.internal.lucy.addons.tea;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdValuedPolygon;

import java.util.Comparator;

/**
 * Compares <code>ILcdValuedPolygon</code>s. It first uses the areas of the
 * polygons bounding box. The largest bounding box comes first. When the areas
 * of the bounding boxes are equivalent, the polygon orientation is checked. If
 * the orientations differ, the lower orientation value comes first. If both orientations
 * are the same, the polygon area is compared; the largest absolute area comes
 * first. If both areas are equivalent, the polygon values are compared:
 * descending for orientation 0, ascending otherwise.
 */
public class ContourComparator implements Comparator {

  @Override
  public int compare(Object aObject1, Object aObject2) {
    if (aObject1 instanceof ILcdValuedPolygon &&
        aObject2 instanceof ILcdValuedPolygon) {
      ILcdValuedPolygon valued_polygon1 = (ILcdValuedPolygon) aObject1;
      ILcdValuedPolygon valued_polygon2 = (ILcdValuedPolygon) aObject2;

      ILcdBounds o1_bounds = valued_polygon1.getBounds();
      ILcdBounds o2_bounds = valued_polygon2.getBounds();
      // The bounding-box area decides first, and the larger box sorts earlier. For example, a 4x3
      // box (area 12) comes before a 2x2 box (area 4).
      double o1_size = o1_bounds.getWidth() * o1_bounds.getHeight();
      double o2_size = o2_bounds.getWidth() * o2_bounds.getHeight();

      if (o1_size == o2_size) {

        ILcdPolygon polygon1 = valued_polygon1.getProjectedPolygon();
        ILcdPolygon polygon2 = valued_polygon2.getProjectedPolygon();

        if (polygon1.getOrientation() == polygon2.getOrientation()) {

          double area1 = polygonArea(polygon1);
          double area2 = polygonArea(polygon2);

          if (area1 == area2) {

            double polygon_value1 = valued_polygon1.getPolygonValue();
            double polygon_value2 = valued_polygon2.getPolygonValue();

            if (polygon1.getOrientation() == 0) {
              // Orientation 0 sorts values in descending order, e.g. 10 before 5. Any other
              // orientation sorts them in ascending order.
              return Double.compare(polygon_value2, polygon_value1);
            } else {
              return Double.compare(polygon_value1, polygon_value2);
            }
          }
          // The signed area depends on winding, so magnitudes are compared. This branch never
          // returns 0.
          return Math.abs(area1) > Math.abs(area2) ? -1 : 1;
        }
        return Integer.compare(polygon1.getOrientation(), polygon2.getOrientation());
      }
      return o1_size > o2_size ? -1 : 1;
    }
    // Any argument that is not an ILcdValuedPolygon is rejected, as the Comparator contract
    // allows.
    throw new ClassCastException("Objects of type ILcdValuedPolygon expected.");
  }

  /**
   * Returns the area of the polygon. It calls the static method
   * area of TLcdCartesian
   */
  private static double polygonArea(ILcdPolygon aPolygon) {
    int point_count = aPolygon.getPointCount();
    // One extra slot holds a closing point, so TLcdCartesian.area receives point_count + 1 points.
    ILcdPoint[] point_array = new ILcdPoint[point_count + 1];

    if (aPolygon.getOrientation() == 1) {
      for (int i = 0; i < point_count; i++) {
        point_array[i] = aPolygon.getPoint(i);
      }
      // Closes the ring by repeating the first point.
      point_array[point_count] = aPolygon.getPoint(0);
    }
    else {
      // Points are read back to front, reversing the traversal direction relative to orientation
      // 1.
      for (int i = 0; i < point_count; i++) {
        point_array[i] = aPolygon.getPoint(point_count - 1 - i);
      }
      point_array[point_count] = aPolygon.getPoint(0);
    }
    return TLcdCartesian.area(point_array, point_array.length);
  }
}
