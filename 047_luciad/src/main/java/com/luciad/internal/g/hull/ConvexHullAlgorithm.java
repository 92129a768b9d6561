package com.luciad.internal.g.hull;

import com.luciad.internal.relate.ShapeConverter;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Polygon2D2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Algorithm for calculating the planar convex hull of one or multiple shapes
 */
public class ConvexHullAlgorithm extends AbstractHullAlgorithm{

  /**
   * Calculates the convex hull of the given shape(s). Multiple shapes are combined
   * into a <code>CompositeShape</code> first.
   * If fewer than three points are found, the result contains just those points.
   *
   * @param shapes - array of shapes
   * @return The convex hull as a <code>Polygon2D2</code>
   */
  @Override
  public ILcdShape convexHull(ILcdShape... shapes) {
    // A single shape is used as is; several are wrapped in one CompositeShape so collectPoints
    // walks them together.
    ArrayList<ILcdPoint> pointList = collectPoints(shapes.length == 1 ? shapes[0] :new CompositeShape(shapes));

    ArrayList<ILcdPoint> hull = buildHull(pointList);

    if(hull == null)
      return null;

    // Vertices are inserted in the order buildHull returns them, and the first vertex is not
    // repeated at the end.
    Polygon2D2 result = new Polygon2D2();

    for (int i = 0; i < hull.size(); i++) {
      result.insert2DPoint(i, hull.get(i).getX(), hull.get(i).getY());
    }

    return result;
  }

  /**
   * Collects all points of the given shape, descending into nested multi-shapes.
   */
  static ArrayList<ILcdPoint> collectPoints(ILcdShape shape){
    // convert any non-supported shape to a polygon
    ILcdShape poly = ShapeConverter.toPolygonIfNeeded(shape, null);

    ArrayList<ILcdPoint> pointList = new ArrayList<ILcdPoint>();

    // Shapes that convert to none of Point2, EllipseShape or MultiShape add no points, so the list
    // can be empty.
    if(poly instanceof ILcdPoint){
      pointList.add((ILcdPoint) poly);
    }else if(poly instanceof ILcdPointList){
      ILcdPointList geo = (ILcdPointList) poly;
      for (int i = 0; i < geo.getPointCount(); i++) {
        pointList.add(geo.getPoint(i));
      }
    }else if(poly instanceof ILcdShapeList){
      // stack of multi-shapes still to be visited
      ArrayList<ILcdShapeList> multiCache = new ArrayList<ILcdShapeList>();
      // add root shape
      multiCache.add((ILcdShapeList) poly);

      // iterate through collection while adding all new multis
      while(multiCache.size() > 0){
        // An explicit stack replaces recursion. Nested multi-shapes are visited last-in first-out,
        // which does not matter because buildHull sorts the points.
        ILcdShapeList current = multiCache.get(multiCache.size() - 1);
        multiCache.remove(multiCache.size() -1 );

        // add all sub parts
        for (int i = 0; i < current.getShapeCount(); i++) {
          // Nested multi-shapes are pushed without conversion; only leaf parts go through
          // toPolygonIfNeeded.
          if(current.getShape(i) instanceof ILcdShapeList){
            multiCache.add((ILcdShapeList) current.getShape(i));
          }else{
            ILcdShape part = ShapeConverter.toPolygonIfNeeded(current.getShape(i), null);

            if(part instanceof ILcdPoint){
              pointList.add((ILcdPoint) part);
            }else if(part instanceof ILcdPointList){
              ILcdPointList geo = (ILcdPointList) part;
              for (int j = 0; j < geo.getPointCount(); j++) {
                pointList.add(geo.getPoint(j));
              }
            }
          }
        }
      }
    }
    return pointList;
  }

  /***
   * Andrew's monotone chain algorithm, a simpler variant of Graham scan
   *
   * Basic idea:
   * 1. Sort the input side by its x-coordinate, breaking ties by y-coordinate
   * 2. Build the upper and lower hull piecewise by checking for left turns
   *    ("rightmost" points first, then "leftmost" points)
   * 3. Concatenate both parts and remove duplicates.
   *
   * @param points the points; this list is sorted in place
   *
   * @return ArrayList that represents the hull, or the given points if points.size() < 3
   */
  static ArrayList<ILcdPoint> buildHull(ArrayList<ILcdPoint> points) {

    // we need at least 3 points for a polygon
    if(points.size() < 3) {
      // With fewer than three points the same list comes back unsorted, and it may be empty.
      return points;
    }

    // PointXYComparator orders by decreasing x, then decreasing y, so the chain starts at the
    // largest x.
    Collections.sort( points, new PointXYComparator());

    ArrayList<ILcdPoint> lower = new ArrayList<ILcdPoint>();

    // start by adding the first two points
    lower.add(points.get(0));
    // After each append, the middle of the last three points is dropped while the turn is not
    // strictly left, so collinear points are removed too.
    lower.add(points.get(1));

    // iterate through the remaining points one by one
    for (int i=2; i<points.size(); i++) {

      // add the new point
      lower.add(points.get(i));

      // remove points as long as we don't take a left turn (non-convex)
      while (lower.size()>2 && !isLeftTurn(lower)) {
        // remove second last point
        lower.remove(lower.size()-2);
      }
    }

    // second part:

    ArrayList<ILcdPoint> upper = new ArrayList<ILcdPoint>();

    // start by adding the last two points
    upper.add(points.get(points.size()-1));
    // The upper chain walks the same sorted points backwards, starting from the last two.
    upper.add(points.get(points.size()-2));

    // iterate backwards through the remaining points
    for (int i=points.size()-3; i>=0; i--) {

      // add the new point
      upper.add(points.get(i));

      // remove points as long as we don't take a left turn (non-convex)
      while (upper.size()>2 && !isLeftTurn(upper)) {
        upper.remove(upper.size()-2);
      }
    }

    // remove first and last point so we don't have duplicates
    upper.remove(0);
    // upper always keeps at least two points, so both removals succeed. Its first and last points
    // equal the last and first points of lower.
    upper.remove(upper.size()-1);

    for (int i = 0; i < upper.size(); i++) {
      lower.add(upper.get(i));
    }

    // The result is lower followed by the inner points of upper, each vertex once.
    return lower;
  }

  /**
   * Tests the last three points of lst. A collinear triple (orientation 0) is not a left turn.
   */
  private static boolean isLeftTurn (ArrayList<ILcdPoint> lst) {
    ILcdPoint p1, p2, p3;

    p1 = lst.get(lst.size()-3);
    p2 = lst.get(lst.size()-2);
    p3 = lst.get(lst.size()-1);

    final int orientation = orientation(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());

    return orientation == -1;
  }

  private static int orientation(double x1, double y1, double x2, double y2, double px, double py) {

    // Cross product of (p2-p1) and (p-p1). Example: (0,0), (1,0), (1,1) gives 1*1 - 0*1 = 1, which
    // maps to -1, a left turn.
    double orientation = (x2-x1)*(py-y1) - (y2-y1)*(px-x1);

    if (orientation == 0) return 0;
    return (orientation < 0) ? 1 : -1;
  }
}
