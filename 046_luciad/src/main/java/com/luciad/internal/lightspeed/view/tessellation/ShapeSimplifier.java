package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.movable.MovablePoint;

/**
 * Drops nearly collinear interior points, part by part. The first and last points of each part are
 * always kept, and the part flags are copied.
 */
public class ShapeSimplifier {

  private final double toleranceSquared;

  /**
   * Squared distances are compared against the squared tolerance to avoid square roots. A
   * tolerance of 0.5 gives 0.25.
   */
  public ShapeSimplifier(double tolerance) {
    toleranceSquared = tolerance * tolerance;
  }

  private static final double UNIT = 1.0;
  private static final double COS_ONE_DEGREE = Math.cos(Math.PI / 180 * UNIT);
  private static final double COS_SQ_ONE_DEGREE = COS_ONE_DEGREE * COS_ONE_DEGREE;

  private static final double TOLERANCE = 1.e-2;

  /**
   * Cosine of one hundredth of a degree, the threshold for unconditional removal.
   */
  private static final double COS_HUNDREDTH_DEGREE = Math.cos(Math.PI / 18000 * UNIT);
  private static final double COS_SQ_HUNDREDTH_DEGREE = COS_HUNDREDTH_DEGREE * COS_HUNDREDTH_DEGREE;

  /**
   * Simplifies the given shape to the least amount of points required by the given tolerance.
   *
   * @param input shapes to simplify
   * @param simplified the resulting simplified shape. The previous contents is lost.
   */
  public void simplify(PolygonSource input, ShapeBuilder simplified) {
    // simplified is reset first, so its previous contents are lost.
    simplified.reset();

    // work variables
    MovablePoint p0 = new MovablePoint();
    MovablePoint p = new MovablePoint();
    MovablePoint p1 = new MovablePoint();
    boolean[] tests = new boolean[]{false, false};

    for (int part = 0, maxPart = input.getPartCount(); part < maxPart; ++part) {
      int partSize = input.getPartSize(part);
      if (partSize == 0) {
        continue;
      }

      p0.move3D(input.getX(part, 0), input.getY(part, 0), input.getZ(part, 0));
      simplified.moveTo(p0.getX(), p0.getY(), p0.getZ());

      // one pass straighten algorithm
      for (int i = 1; i < partSize - 1; ++i) {
        p.move3D(input.getX(part, i), input.getY(part, i), input.getZ(part, i));
        p1.move3D(input.getX(part, i + 1), input.getY(part, i + 1), input.getZ(part, i + 1));

        // Measured from the last kept point p0, not from p, so a run of removed points is still
        // bounded by the tolerance.
        double distSq = GeoMath.squaredDistance(p0, p1);
        testAngles(p0, p, p1, tests);

        // Point p can be eliminated if the angle at p is below one degree and its neighbours are within the tolerance;
        // it is always eliminated if the angle at p is almost zero
        boolean canEliminateP = tests[0] && distSq < toleranceSquared;

        // p0 advances only when p is kept, so turning angles are taken from the last kept point.
        if (!tests[1] && !canEliminateP) {
          simplified.lineTo(p.getX(), p.getY(), p.getZ());
          p0.move3D(p);
        }
      }
      // A one-point part emits only its moveTo.
      if (partSize > 1) {
        simplified.lineTo(input.getX(part, partSize - 1), input.getY(part, partSize - 1), input.getZ(part, partSize - 1));
      }

      // This order matters for ShapeBuilder: fillPart or breakPart after closePart land on the
      // part just closed.
      if (input.isClosed(part)) {
        simplified.closePart();
      }
      if (input.isFilled(part)) {
        simplified.fillPart();
      }
      if (input.isBroken(part)) {
        simplified.breakPart();
      }
    }
  }

  /**
   * tests[0] means the direction changes at s2 by under one degree, and tests[1] by under one
   * hundredth of a degree. Squares avoid square roots. scalar > 0 rejects reversals, which would
   * also give a large squared product. A zero-length leg makes scalar 0, so both tests are false
   * and the point is kept.
   */
  private void testAngles(ILcdPoint s1, ILcdPoint s2, ILcdPoint e2, boolean[] tests) {
    double ux = s2.getX() - s1.getX();
    double uy = s2.getY() - s1.getY();
    double uz = s2.getZ() - s1.getZ();

    double vx = e2.getX() - s2.getX();
    double vy = e2.getY() - s2.getY();
    double vz = e2.getZ() - s2.getZ();

    double l1 = ux * ux + uy * uy + uz * uz;
    double l2 = vx * vx + vy * vy + vz * vz;

    double scalar = vx * ux + vy * uy + vz * uz;
    double scalarSquared = scalar * scalar;
    boolean oneDegreeOK = scalar > 0.0 && scalarSquared > l1 * l2 * COS_SQ_ONE_DEGREE;
    boolean almostZeroDegreeOK = scalar > 0.0 && scalarSquared > l1 * l2 * COS_SQ_HUNDREDTH_DEGREE;

    tests[0] = oneDegreeOK;
    tests[1] = almostZeroDegreeOK;
  }

}
