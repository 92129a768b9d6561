package com.luciad.internal.geometry2.util.topology;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * @exclude
 *
 * Cartesian implementation of advanced topology functions.
 */
public class TLinCartesianAdvancedBinaryTopologyUtil extends ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  /**
   * Kept in step with fTolerance by setTolerance, which the super constructor already calls.
   */
  private double toleranceSquared;

  public TLinCartesianAdvancedBinaryTopologyUtil(double aTolerance) {
    super(aTolerance);
  }

  @Override
  public void setTolerance(double aTolerance) {
    super.setTolerance(aTolerance);
    // Reads fTolerance after super.setTolerance has stored it.
    toleranceSquared = fTolerance * fTolerance;
  }

  @Override
  public boolean inside(ILcdPoint aPoint, ILcdPolygon aPolygon) {
    if (!aPoint.getBounds().interacts2D(aPolygon.getBounds())) {
      return false;
    }

    int npoints = aPolygon.getPointCount();

    // Remember the point we test for inclusion in the polygon.
    double x = aPoint.getX();
    double y = aPoint.getY();

    // From now on, do NOT use the ILcdPoint aPoint, but use the
    // floating point variables.

    int hits = 0;
    // Starting from the last vertex closes the ring, so the edge from the last vertex back to
    // vertex 0 is tested too.
    ILcdPoint polygon_point = aPolygon.getPoint(npoints - 1);
    double lastx = polygon_point.getX();
    double lasty = polygon_point.getY();
    double curx, cury;

    // Walk the edges of the polygon.
    for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) {
      polygon_point = aPolygon.getPoint(i);
      curx = polygon_point.getX();
      cury = polygon_point.getY();

      if (cury == lasty) {
        // Don't count horizontal edges.
        continue;
      }

      double leftx;
      if (curx < lastx) {
        if (x >= lastx) {
          // x >= lastx means "on right side of edge"
          continue;
        }
        leftx = curx;
      } else {
        if (x >= curx) {
          // x >= curx means "on right side of edge"
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if (cury < lasty) {
        // Half-open span in y: the lower end counts and the upper end does not, so a ray through a
        // shared vertex counts it once.
        if (y < cury || y >= lasty) {
          continue;
        }
        // The point lies left of both ends of the edge, so the rightward ray crosses it without
        // the slope test.
        if (x < leftx) {
          hits++;
          continue;
        }
        test1 = x - curx;
        test2 = y - cury;
      } else {
        if (y < lasty || y >= cury) {
          continue;
        }
        if (x < leftx) {
          hits++;
          continue;
        }
        test1 = x - lastx;
        test2 = y - lasty;
      }

      // Compares the point with the edge's x at height y; for example, edge (0,0) to (2,2) and
      // point (1,1.5) give 1 <= 1.5, which is one hit.
      if (test1 <= test2 / (lasty - cury) * (lastx - curx)) {
        hits++;
      }
    }

    // An odd number of crossings means inside.
    return (hits & 1) != 0;
  }
}
