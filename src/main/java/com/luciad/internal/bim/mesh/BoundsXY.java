package com.luciad.internal.bim.mesh;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Vector2d;

/**
 * Class representing the bounds of a mesh.
 */
public class BoundsXY {
  private Vector2d min;
  private Vector2d max;
  /**
   * The points list records every included point, in insertion order, alongside the running
   * extent.
   */
  List<Point2d> points;

  /**
   * Constructor that will set the bounds back to default.
   */
  public BoundsXY() {
    reset();
  }

  /**
   * This constructor fixes the extent directly and starts with no recorded points.
   */
  public BoundsXY( double aMinX, double aMinY, double aMaxX, double aMaxY ) {
    min = new Vector2d( aMinX, aMinY );
    max = new Vector2d( aMaxX, aMaxY );

    points = new ArrayList<>();
  }

  /**
   * Get the lower left corner of the bounding rectangle.
   *
   * @return lower left corner.
   */
  public Vector2d getMin() {
    return min;
  }

  /**
   * Get the upper right corner of the bounding rectangle.
   *
   * @return the upper right corner.
   */
  public Vector2d getMax() {
    return max;
  }

  /**
   * Reset to initial state.
   */
  public void reset() {
    // The min corner starts at MAX_VALUE and the max corner at -MAX_VALUE, so the first included
    // point becomes both corners. Until then, min is greater than max and no point passes the
    // containment test.
    min = new Vector2d( Double.MAX_VALUE, Double.MAX_VALUE );
    max = new Vector2d( -Double.MAX_VALUE, -Double.MAX_VALUE );
    points = new ArrayList<>();
  }

  /**
   * Include the given point to the bounds and remember it in the list of points.
   *
   * @param aPoint a point in 2D space.
   */
  public void include( Point2d aPoint ) {
    // Every point is recorded, even one already inside the extent, so duplicates are kept.
    points.add( aPoint );

    double minX = Math.min( min.x, aPoint.x );
    double minY = Math.min( min.y, aPoint.y );

    min = new Vector2d( minX, minY );

    double maxX = Math.max( max.x, aPoint.x );
    double maxY = Math.max( max.y, aPoint.y );

    max = new Vector2d( maxX, maxY );
  }

  /**
   * Returns all points in this boundsXY.
   *
   * @return List<Point2d> containing all points in this boundsXY.
   */
  public List<Point2d> getPoints() {
    return points;
  }

  /**
   * This returns true once strictly more than aAmountRequired points lie inside or on the
   * boundary. With aAmountRequired 2, a third contained point stops the scan and returns true.
   */
  public boolean containsMoreThan( List<Point2d> aPoints, int aAmountRequired ) {
    int amountContained = 0;
    for ( Point2d point : aPoints ) {
      if ( point.x >= min.x && point.x <= max.x
           && point.y >= min.y && point.y <= max.y ) {
        amountContained++;
        if ( amountContained > aAmountRequired ) {
          return true;
        }
      }
    }
    return false;
  }
}
