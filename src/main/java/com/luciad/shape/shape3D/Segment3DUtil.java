package com.luciad.shape.shape3D;

class Segment3DUtil {

  // Coordinate differences are compared against this tolerance instead of against .0,
  // so that rounding errors in the subtractions do not make the comparisons fail.
  private static final double TOLERANCE = 1.e-12;

  /**
   * Evaluate if a point lies on a segment in all three dimensions.
   *
   * @param aX1 x coordinate of starting point of segment in question
   * @param aY1 y coordinate of starting point of segment in question
   * @param aZ1 z coordinate of starting point of segment in question
   * @param aX2 x coordinate of ending point of segment in question
   * @param aY2 y coordinate of ending point of segment in question
   * @param aZ2 z coordinate of ending point of segment in question
   * @param aXP x position of the point in question
   * @param aYP y position of the point in question
   * @param aZP z position of the point in question
   * @return true iff in all three dimensions the point falls on the segment in question, within the tolerance.
   * <p>
   * Each dimension is parameterized separately: X = x1 + (x2 - x1)*t; Y = y1 + (y2 - y1)*s; Z = z1 + (z2 - z1)*u.
   * A dimension in which the segment has no extent must match the point's coordinate in that dimension.
   * In the remaining dimensions the parameters found for the point must be equal and lie between 0 and 1.
   */
  public static boolean contains3D(
      double aX1, double aY1, double aZ1,
      double aX2, double aY2, double aZ2,
      double aXP, double aYP, double aZP) {
    // Each difference is taken from the first endpoint, so the parameters below are 0 at the first
    // endpoint and 1 at the second.
    double dY12 = aY2 - aY1;
    double dY1P = aYP - aY1;
    double dX12 = aX2 - aX1;
    double dX1P = aXP - aX1;
    double dZ12 = aZ2 - aZ1;
    double dZ1P = aZP - aZ1;
    if (
      // the segment has no extent in a dimension in which the point differs from it
        (Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) > TOLERANCE) ||
            (Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) > TOLERANCE) ||
            (Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) > TOLERANCE)) {
      return false;
    }
    if (Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) <= TOLERANCE &&
        Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) <= TOLERANCE &&
        Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) <= TOLERANCE) {
      // the segment is a single point, and the point coincides with it.
      return true;
    }

    // A dimension without extent gives a division by zero or near zero here, producing NaN or an
    // infinity; every later test that uses such a parameter also checks that the dimension has no
    // extent, or fails its range check on NaN.
    double s1 = dY1P / dY12;  // y
    double s2 = dX1P / dX12;  // x
    // Example: segment (0,0,0)-(2,4,0) and point (1,2,0) give s2 = 0.5 and s1 = 0.5, and the x/y
    // plane case accepts it.
    double s3 = dZ1P / dZ12;  // z

    // For the case where x1=x2 and y1=y2 and all change is in z
    if ((Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) <= TOLERANCE) &&
        (Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) <= TOLERANCE) &&
        (s3 >= 0 && s3 <= 1)
    ) {
      return true;
    }

    // For the case where x1=x2 and z1=z2 and all change is in y
    if ((s1 >= 0 && s1 <= 1) &&
        (Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) <= TOLERANCE) &&
        (Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) <= TOLERANCE)
    ) {
      return true;
    }

    // For the case where y1=y2 and z1=z2 and all change is in x
    if ((Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) <= TOLERANCE) &&
        (s2 >= 0 && s2 <= 1) &&
        (Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) <= TOLERANCE)
    ) {
      return true;
    }

    // For a segment in the x/z plane at a fixed y value
    if ((Math.abs(dY12) <= TOLERANCE && Math.abs(dY1P) <= TOLERANCE) &&
        (Math.abs(s3 - s2) <= TOLERANCE) &&
        (s2 >= 0 && s2 <= 1) && (s3 >= 0 && s3 <= 1)) {
      return true;
    }
    // For a segment in the y/z plane at a fixed x value
    if ((Math.abs(dX12) <= TOLERANCE && Math.abs(dX1P) <= TOLERANCE) &&
        (Math.abs(s3 - s1) <= TOLERANCE) &&
        (s1 >= 0 && s1 <= 1) && (s3 >= 0 && s3 <= 1)) {
      return true;
    }

    // For a segment in the x/y plane at a fixed z value
    if ((Math.abs(dZ12) <= TOLERANCE && Math.abs(dZ1P) <= TOLERANCE) &&
        (Math.abs(s2 - s1) <= TOLERANCE) &&
        (s2 >= 0 && s2 <= 1) && (s1 >= 0 && s1 <= 1)) {
      return true;
    } else if ((Math.abs(s2 - s1) <= TOLERANCE) && (Math.abs(s3 - s1) <= TOLERANCE) &&
        (s1 >= 0 && s1 <= 1) && (s2 >= 0 && s2 <= 1) && (s3 >= 0 && s3 <= 1)) {
      // the point has the same parameter along the segment in all three dimensions
      return true;
    }
    // This is also the result for a point beyond an endpoint, where a parameter falls outside [0,
    // 1].
    return false;
  }

}
