package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * <p>This class simplifies a {@link GeneralPath} by removing (nearly) collinear points.
 * </p>
 */
public class PathSimplifier {

  private final double maxEdgeLengthSquared;

  private static final double unit = 1;

  /**
   * Creates new PathSimplifier
   *
   * @param maxEdgeLength The max edge length
   */
  public PathSimplifier(double maxEdgeLength) {
    maxEdgeLengthSquared = maxEdgeLength * maxEdgeLength;
  }

  /**
   * Compared against the squared cosine so the angle test needs no square root; points whose turn
   * is under one degree count as nearly collinear.
   */
  private static final double cosOneDegree = Math.cos(Math.PI / 180);
  private static final double cosOneDegreeSquared = cosOneDegree * cosOneDegree;
  private static final double epsilon = 0.01;
  /**
   * A stricter limit, used to drop a point whose turn is under a hundredth of a degree whatever
   * the edge length.
   */
  private static final double cosHundredthDegree = Math.cos(Math.PI / 18000);
  private static final double cosHundredthDegreeSquared = cosHundredthDegree * cosHundredthDegree;

  /**
   * Simplifies the given {@link GeneralPath} and adds the simplified version to result.
   *
   * @param result The result
   * @param path   The input path
   */
  public void simplify(GeneralPath path, PathBuffer result) {
    result.reset();

    // The three points are reused for every vertex, so one call allocates only three objects.
    TLcdXYZPoint prevPoint = new TLcdXYZPoint();
    TLcdXYZPoint point = new TLcdXYZPoint();
    TLcdXYZPoint nextPoint = new TLcdXYZPoint();
    // 2 angle flags: first entry is tooSmallAngle, second parameter is epsilonAngle.
    boolean[] angles = new boolean[]{false, false};

    // begin filtering points
    int subPathCount = path.subPathCount();
    for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex++) {
      int pointCount = path.subPathLength(subPathIndex);
      if (pointCount == 0) {
        continue;
      }
      prevPoint.move3D(path.getX(subPathIndex, 0), path.getY(subPathIndex, 0), path.getZ(subPathIndex, 0));
      result.moveTo(prevPoint.getX(), prevPoint.getY(), prevPoint.getZ());

      // The first and last vertex of a sub-path are never tested, so every kept sub-path keeps its
      // end points.
      for (int index = 1; index < pointCount - 1; index++) {
        point.move3D(path.getX(subPathIndex, index), path.getY(subPathIndex, index), path.getZ(subPathIndex, index));
        nextPoint.move3D(path.getX(subPathIndex, index + 1), path.getY(subPathIndex, index + 1), path.getZ(subPathIndex, index + 1));

        // Measured from the last kept point, not the previous input point, so a run of dropped
        // points cannot make an edge grow past the limit unnoticed.
        double newSqrDist = TLcdCartesian.squaredDistance3D(prevPoint, nextPoint);

        computeAngleFlags(prevPoint, point, nextPoint, angles);
        // A nearly straight point is dropped only while the merged edge stays shorter than the max
        // edge length; an almost perfectly straight point is always dropped.
        if (angles[1] || (angles[0] && newSqrDist < maxEdgeLengthSquared)) {
          continue;
        }

        result.lineTo(point.getX(), point.getY(), point.getZ());
        // Only a kept point becomes the new reference for the next angle and length test.
        prevPoint.move3D(point);
      }

      // A one-point sub-path gets just its moveTo; any longer one ends with its last vertex.
      if (pointCount > 1) {
        result.lineTo(path.getX(subPathIndex, pointCount - 1),
                      path.getY(subPathIndex, pointCount - 1),
                      path.getZ(subPathIndex, pointCount - 1));
      }

      // Line, polygon-break and close flags are copied unchanged, so the simplified path keeps the
      // same sub-path structure.
      if (path.subPathBreaksLine(subPathIndex)) {
        result.breakLine();
      }

      if (path.subPathBreaksPolygon(subPathIndex)) {
        result.breakPolygon();
      }

      if (path.subPathClosesPolygon(subPathIndex)) {
        result.closePolygon();
      }
    }
  }

  /**
   * Internal helper method that computes two boolean flags on the angle the 3 given points make. The first one (tooSmallAngle)
   * will be set to <code>true</code> when the middle point is on or very close to the straight line going through the 2 others.
   * The second one (epsilonAngle) will be set to <code>true</code> when the angle is even
   * smaller. Both flags are stored in the given <code>angleFlags</code> array with a length of at least 2.
   *
   * @param prevPoint  the first point.
   * @param point      the second point.
   * @param nextPoint  the third point.
   * @param angleFlags array of length two to store the boolean flags in.
   */
  private void computeAngleFlags(ILcdPoint prevPoint, ILcdPoint point, ILcdPoint nextPoint, boolean[] angleFlags) {
    double smX = point.getX() - prevPoint.getX();
    double smY = point.getY() - prevPoint.getY();
    double smZ = point.getZ() - prevPoint.getZ();

    double meX = nextPoint.getX() - point.getX();
    double meY = nextPoint.getY() - point.getY();
    double meZ = nextPoint.getZ() - point.getZ();

    double sqrDistLeft = smX * smX + smY * smY + smZ * smZ;

    double sqrDistRight = meX * meX + meY * meY + meZ * meZ;

    double dotProduct = meX * smX + meY * smY + meZ * smZ;
    double squaredDotProduct = dotProduct * dotProduct;

    // A positive dot product means the path goes on forward; a sharp reversal has a negative dot
    // product and never counts as collinear. Two equal points give zero lengths, so both flags are
    // false.
    boolean tooSmallAngle = dotProduct > 0 && squaredDotProduct > sqrDistLeft * sqrDistRight * cosOneDegreeSquared;
    boolean epsilonAngle = dotProduct > 0 && squaredDotProduct > sqrDistLeft * sqrDistRight * cosHundredthDegreeSquared;

    angleFlags[0] = tooSmallAngle;
    angleFlags[1] = epsilonAngle;
  }

}
