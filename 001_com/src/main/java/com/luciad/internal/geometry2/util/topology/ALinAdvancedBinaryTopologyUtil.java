/*
 * Holds a tolerance and decides whether one polygon lies inside another. It first rejects by
 * bounds. It then looks for a vertex that matches no vertex of the other polygon and hands that
 * single point to the subclass's point-in-polygon test.
 */
package com.luciad.internal.geometry2.util.topology;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * @exclude
 */
public abstract class ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  protected double fTolerance;

  /**
   * This goes through setTolerance, so a subclass override of it runs during super construction,
   * before the subclass constructor body.
   */
  protected ALinAdvancedBinaryTopologyUtil(double aTolerance) {
    setTolerance(aTolerance);
  }


  public void setTolerance(double aTolerance) {
    fTolerance = aTolerance;
  }

  @Override
  public boolean inside(ILcdPolygon aPolygon, ILcdPolygon aOtherPolygon) {
    ILcdBounds polygon_bounds = aPolygon.getBounds();
    ILcdBounds other_bounds = aOtherPolygon.getBounds();
    if (!polygon_bounds.interacts2D(other_bounds)) {
      return false;
    }

    // Find a point of the polygon that is not also a vertex of the other polygon.
    boolean found = false;
    ILcdPoint point = null;
    int i = 0;
    int polygon_count = aPolygon.getPointCount();
    int other_count = aOtherPolygon.getPointCount();
    // Coordinates are compared exactly, with no tolerance. Each vertex examined must also touch
    // the other polygon's bounds, or the method returns false at once.
    while (!found && i < polygon_count) {
      found = true;
      point = aPolygon.getPoint(i++);

      if (!point.getBounds().interacts2D(other_bounds)) {
        return false;
      }

      for (int j = 0; j < other_count; j++) {
        ILcdPoint pointJ = aOtherPolygon.getPoint(j);
        if (pointJ.getX() == point.getX() && pointJ.getY() == point.getY()) {
          found = false;
          break;
        }
      }
    }

    // This is reached when every vertex is shared or the polygon has no points; both cases count
    // as inside.
    if (!found) {
      return true;
    }

    // All remaining points of the polygon must lie within the bounds of the other polygon.
    while (i < polygon_count) {
      ILcdPoint point_i = aPolygon.getPoint(i);
      ILcdBounds bounds = point_i.getBounds();
      if (!bounds.interacts2D(other_bounds)) {
        return false;
      }
      i++;
    }

    // Only the one unshared vertex gets the full point test; the other vertices were checked
    // against bounds only.
    return inside(point, aOtherPolygon);
  }
}
