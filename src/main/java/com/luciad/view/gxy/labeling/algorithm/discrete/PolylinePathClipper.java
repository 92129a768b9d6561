package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.internal.view.labeling.TLinPolylinePathClipper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdAWTPath;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

class PolylinePathClipper implements AWTPathClipper {
  @Override
  public List<TLinClippedPath<ILcdAWTPath>> clip(ILcdAWTPath aAWTPath, Rectangle aBorder) {
    List<TLinClippedPath<ILcdAWTPath>> clipped_paths = new ArrayList<TLinClippedPath<ILcdAWTPath>>();

    ILcdBounds view_bounds = new TLcdXYBounds(aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight());
    ILcd2DEditablePoint[] view_bounds_points = new TLcdXYPoint[]{new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
    // Fills the four corners of the view rectangle, in order, so that corners j and j+1 modulo 4
    // form its edges.
    TLcdCartesian.contour2DOfBoundsSFCT(view_bounds, view_bounds_points);

    for (int sub_path = 0; sub_path < aAWTPath.subPathCount(); sub_path++) {
      int awtPathLength = aAWTPath.subPathLength(sub_path);
      if (awtPathLength >= 2) {
        // Precompute the paths' params
        double[] params = new double[awtPathLength];
        params[0] = 0;
        for (int i = 0; i < awtPathLength - 1; i++) {
          double x = (double) aAWTPath.getX(sub_path, i + 1) - aAWTPath.getX(sub_path, i);
          double y = (double) aAWTPath.getY(sub_path, i + 1) - aAWTPath.getY(sub_path, i);
          double segment_length = Math.sqrt(x * x + y * y);
          params[i + 1] = params[i] + segment_length;
        }
        double length = params[params.length - 1];
        // A polyline of zero length keeps every param at 0.
        if (length > 0) {
          double inverse_length = 1.0 / length;
          for (int i = 0; i < params.length; i++) {
            double awt_param = params[i] * inverse_length;
            params[i] = awt_param;
          }
        }

        boolean first_in_view = false;
        boolean last_in_view = false;
        TLinClippedPath<ILcdAWTPath> first_clipped_path = null;
        TLinClippedPath<ILcdAWTPath> last_clipped_path = null;

        ILcdPoint p0 = new TLcdXYPoint(aAWTPath.getX(sub_path, 0), aAWTPath.getY(sub_path, 0));
        boolean contains0 = TLcdCartesian.simpleRectangleContains2D(p0.getX(), p0.getY(), aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight());

        TLinClippedPath<ILcdAWTPath> current_clipped_path = null;

        // Each pass handles segment p0 to p1; p0 and contains0 take the previous p1 at the end of
        // the pass, so each point is tested once.
        for (int i = 0; i < awtPathLength - 1; i++) {
          ILcdPoint p1 = new TLcdXYPoint(aAWTPath.getX(sub_path, (i + 1) % awtPathLength), aAWTPath.getY(sub_path, (i + 1) % awtPathLength));
          boolean contains1 = TLcdCartesian.simpleRectangleContains2D(p1.getX(), p1.getY(), aBorder.getX(), aBorder.getY(), aBorder.getWidth(), aBorder.getHeight());

          // Only the very first point can start a path without an entry intersection.
          if (i == 0 && contains0) {
            current_clipped_path = new TLinClippedPath<ILcdAWTPath>(aAWTPath, sub_path);
            double awt_param = calculateAWTParam(aAWTPath, sub_path, i, p0, params);
            double view_param = TLinPolylinePathClipper.calculateViewParam(p0, aBorder);
            current_clipped_path.appendPoint(p0, awt_param, view_param);

            first_in_view = true;
            first_clipped_path = current_clipped_path;
          }

          if (!contains0 && contains1) {
            // p0 is not in the window, but p1 is, so this point is ignored, but the intersection point is added
            ILcdPoint intersection = TLinPolylinePathClipper.getClosestIntersection(view_bounds_points, p0, p1);
            current_clipped_path = new TLinClippedPath<ILcdAWTPath>(aAWTPath, sub_path);
            double awt_param = calculateAWTParam(aAWTPath, sub_path, i, intersection, params);
            double view_param = TLinPolylinePathClipper.calculateViewParam(intersection, aBorder);
            current_clipped_path.appendPoint(intersection, awt_param, view_param);
          }

          if (contains0 && !contains1) {
            // p0 is in the window, but p1 is not, so the intersection point is added.
            // The rest of the line is ignored (and since p0 of the next iteration
            // will again be outside of the window, nothing will happen for that line
            // segment)
            ILcdPoint intersection = TLinPolylinePathClipper.getClosestIntersection(view_bounds_points, p1, p0);
            double awt_param = calculateAWTParam(aAWTPath, sub_path, i, intersection, params);
            double view_param = TLinPolylinePathClipper.calculateViewParam(intersection, aBorder);
            // current_clipped_path is non-null here, because contains0 means a path was opened
            // either at the start or at an entry intersection.
            current_clipped_path.appendPoint(intersection, awt_param, view_param);
            clipped_paths.add(current_clipped_path);
            current_clipped_path = null;
          }

          if (contains1) {
            // p1 is inside the window, so add it to the current path.
            if (i == awtPathLength - 2) {
              last_in_view = true;
              last_clipped_path = current_clipped_path;
              double awt_param = calculateAWTParam(aAWTPath, sub_path, i, p1, params);
              double view_param = TLinPolylinePathClipper.calculateViewParam(p1, aBorder);
              current_clipped_path.appendPoint(p1, awt_param, view_param);
              clipped_paths.add(current_clipped_path);
              current_clipped_path = null;
            } else {
              double awt_param = calculateAWTParam(aAWTPath, sub_path, i, p1, params);
              // Interior points get view param -1; only points where a path starts or ends get a
              // real view param.
              current_clipped_path.appendPoint(p1, awt_param, -1.0);
            }
          }

          if (!contains0 && !contains1) {
            // If both p0 and p1 are outside of the window, it is still possible that the line between
            // them passes through the window. Clip the line to the window to check for this scenario
            if (TLinPolylinePathClipper.rectangleInteractsWithLineBounds(aBorder, p0, p1)) {
              // Intersect the line segment p0-p1 with each of the four edges of the window.

              ILcd2DEditablePoint intersection1 = null;
              ILcd2DEditablePoint intersection2 = null;

              // Only the first two crossed edges are used.
              for (int j = 0; j < 4; j++) {
                if (TLcdCartesian.intersects2DLS(view_bounds_points[j], view_bounds_points[(j + 1) % 4], p0, p1)) {
                  if (intersection1 != null) {
                    intersection2 = new TLcdXYPoint();
                    TLcdCartesian.intersection2DLSSFCT(view_bounds_points[j], view_bounds_points[(j + 1) % 4], p0, p1, intersection2);
                    break;
                  } else {
                    intersection1 = new TLcdXYPoint();
                    TLcdCartesian.intersection2DLSSFCT(view_bounds_points[j], view_bounds_points[(j + 1) % 4], p0, p1, intersection1);
                  }
                }
              }

              // A single touch at a corner or edge yields no path.
              if (intersection1 != null && intersection2 != null) {
                double awt_param = calculateAWTParam(aAWTPath, sub_path, i, intersection1, params);
                double awt_param2 = calculateAWTParam(aAWTPath, sub_path, i, intersection2, params);
                // Store the crossings in the direction of travel, so the params increase.
                if (awt_param > awt_param2) {
                  ILcd2DEditablePoint swap = intersection1;
                  intersection1 = intersection2;
                  intersection2 = swap;
                  double swap_param = awt_param;
                  awt_param = awt_param2;
                  awt_param2 = swap_param;
                }
                current_clipped_path = new TLinClippedPath<ILcdAWTPath>(aAWTPath, sub_path);
                double view_param = TLinPolylinePathClipper.calculateViewParam(intersection1, aBorder);
                current_clipped_path.appendPoint(intersection1, awt_param, view_param);

                view_param = TLinPolylinePathClipper.calculateViewParam(intersection2, aBorder);
                current_clipped_path.appendPoint(intersection2, awt_param2, view_param);

                clipped_paths.add(current_clipped_path);
                current_clipped_path = null;
              }
            }
          }

          p0 = p1;
          contains0 = contains1;
        }

        // This only happens when the polyline leaves and re-enters the view, splitting into
        // several pieces.
        if (first_in_view && last_in_view && first_clipped_path != last_clipped_path) {
          // The start and end points of the line fall inside the viewport, but since the line was clipped,
          // they are not linked up with each other. If they coincide, the last clipped path is joined
          // into the first.
          ILcdPoint first_point = first_clipped_path.getPoint(0);
          ILcdPoint last_point = last_clipped_path.getPoint(last_clipped_path.getPointCount() - 1);
          // The endpoints must match exactly; only then does the polyline form a closed ring that
          // can be stitched into one path.
          if (Double.compare(first_point.getX(), last_point.getX()) == 0 &&
              Double.compare(first_point.getY(), last_point.getY()) == 0) {
            first_clipped_path.prependClippedPath(last_clipped_path);
            // last_clipped_path is now merged with first_clipped_path, so remove it from the list
            clipped_paths.remove(clipped_paths.size() - 1);
          }
        }
      }
    }

    return clipped_paths;
  }

  /**
   * Calculates the param for a clipped point P. The parameter indicates where
   * on the original path the resulting clipped point lies, according to this formula:
   * <p>
   * awtParamP0 + (awtParamP1 - awtParamP0) *  ( (xP - xP0)/(xP1 - xP0) or (yP - yP0)/(yP1 - yP0) )
   * <p>
   * The x form is used when the x values of P0 and P1 lie at least as far apart as the y values,
   * the y form otherwise.
   *
   * @param aAWTPath    The path to be clipped.
   * @param aSubPathIndex The index of the sub path in the path that contains the point.
   * @param aPointIndex   The index of the point in the AWT path.
   * @param aPoint        The point to which the param must be calculated (P).
   * @param aAWTParams  The AWT parameters of the nodes in the path.
   * @return The param of the point on the original path.
   */
  private double calculateAWTParam(ILcdAWTPath aAWTPath,
                                   int aSubPathIndex,
                                   int aPointIndex,
                                   ILcdPoint aPoint,
                                   double[] aAWTParams) {
    // aPointIndex is the segment start, so it must be below the point count minus one for
    // aPointIndex + 1 to be valid.
    double awt_param0 = aAWTParams[aPointIndex];
    double awt_param1 = aAWTParams[aPointIndex + 1];
    // A zero-length segment returns its param directly, avoiding division by zero.
    if (awt_param0 == awt_param1) {
      return awt_param0;
    }

    double x0 = aAWTPath.getX(aSubPathIndex, aPointIndex);
    double y0 = aAWTPath.getY(aSubPathIndex, aPointIndex);
    double x1 = aAWTPath.getX(aSubPathIndex, aPointIndex + 1);
    double y1 = aAWTPath.getY(aSubPathIndex, aPointIndex + 1);

    double dx = Math.abs(x1 - x0);
    double dy = Math.abs(y1 - y0);

    double factor;
    // Example: for P0 at (0,0) with param 0.2, P1 at (10,2) with param 0.6, and P at (5,1), factor
    // is 0.5, giving 0.4.
    if (dx >= dy) {
      // When the x coordinate of the two nodes is the most relevant, use that to interpolate.
      factor = (aPoint.getX() - x0) / (x1 - x0);
    } else {
      // When the y coordinate of the two nodes is the most relevant, use that to interpolate.
      factor = (aPoint.getY() - y0) / (y1 - y0);
    }
    return awt_param0 + factor * (awt_param1 - awt_param0);
  }

}
