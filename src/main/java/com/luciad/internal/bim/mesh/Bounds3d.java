package com.luciad.internal.bim.mesh;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Class representing the bounds of a mesh.
 */
public class Bounds3d {
  private Vector3d min;
  private Vector3d max;

  /**
   * Constructor that will set the bounds back to default.
   */
  public Bounds3d() {
    reset();
  }

  /**
   * This constructor sets the corners directly and does not check that min is at most max.
   */
  Bounds3d( double aMinX, double aMinY, double aMinZ, double aMaxX, double aMaxY, double aMaxZ ) {
    min = new Vector3d( aMinX, aMinY, aMinZ );
    max = new Vector3d( aMaxX, aMaxY, aMaxZ );
  }

  /**
   * Get the minimum corner of the bounding box.
   *
   * @return minimum corner.
   */
  public Vector3d getMin() {
    return min;
  }

  /**
   * Get the maximum corner of the bounding box.
   *
   * @return the maximum corner.
   */
  public Vector3d getMax() {
    return max;
  }

  /**
   * Reset to initial state (MAX_VALUE, -MAX_VALUE). This effectively makes it an empty set.
   */
  private void reset() {
    // Starting inverted makes the first include set both corners to that point, because any
    // coordinate is smaller than MAX_VALUE and larger than -MAX_VALUE.
    min = new Vector3d( Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE );
    max = new Vector3d( -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE );
  }

  /**
   * Include the given point to the bounds.
   *
   * @param aPoint a point in 3D space.
   */
  public void include( Point3d aPoint ) {
    // New vectors are created instead of mutated, so corners previously returned by getMin and
    // getMax are not changed.
    double minX = Math.min( min.x, aPoint.x );
    double minY = Math.min( min.y, aPoint.y );
    double minZ = Math.min( min.z, aPoint.z );

    min = new Vector3d( minX, minY, minZ );

    double maxX = Math.max( max.x, aPoint.x );
    double maxY = Math.max( max.y, aPoint.y );
    double maxZ = Math.max( max.z, aPoint.z );

    max = new Vector3d( maxX, maxY, maxZ );
  }
}
