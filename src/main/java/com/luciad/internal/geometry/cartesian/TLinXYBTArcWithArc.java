package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdConstant;

/**
 * <p>Provides binary topological operations between two 2D arcs.</p>
 *
 */
public class TLinXYBTArcWithArc extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    ILcdArc arc1 = (ILcdArc) aS1;
    ILcdArc arc2 = (ILcdArc) aS2;

    // Rejects quickly using bounding circles whose radius is the larger semi-axis. Centres farther
    // apart than r1 + r2 cannot touch.
    double r1 = Math.max(arc1.getA(), arc1.getB());
    double r2 = Math.max(arc2.getA(), arc2.getB());
    double d = TLcdCartesian.distance2D(arc1.getCenter(), arc2.getCenter());
    if (d > r1 + r2) {
      return false;
    }
    // Only these relation codes are handled. Any other code yields false.
    switch (aRel) {
    case 1:
      return intersectArcWithArc(arc1, arc2, null, true);
    case 17:
      return false;
    case 33:
      return false;
    case 65:
      return arc1.equals(arc2) || intersectArcWithArc(arc1, arc2, null, true);
    }

    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // A cheap bounds test comes before the costly conic intersection.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    return intersectArcWithArc(((ILcdArc) aS1), ((ILcdArc) aS2),
                               aPointListSFCT, aIntersectionTestOnly);
  }

  static boolean intersectArcWithArc(ILcdArc aArc1, ILcdArc aArc2,
                                     ILinPointList aPointListSFCT,
                                     boolean aIntersectionTestOnly) {
    return intersectEllipticArcs(
        aArc1.getCenter().getX(),
        aArc1.getCenter().getY(),
        aArc1.getA(),
        aArc1.getB(),
        aArc1.getRotAngle(),
        aArc1.getStartAngle(),
        aArc1.getArcAngle(),
        aArc2.getCenter().getX(),
        aArc2.getCenter().getY(),
        aArc2.getA(),
        aArc2.getB(),
        aArc2.getRotAngle(),
        aArc2.getStartAngle(),
        aArc2.getArcAngle(),
        aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * The ellipse is passed as an arc sweeping 0 to 360, so the same solver handles it.
   */
  static boolean intersectArcWithEllipse(ILcdArc aArc, ILcdEllipse aEllipse,
                                         ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectEllipticArcs(
        aArc.getCenter().getX(),
        aArc.getCenter().getY(),
        aArc.getA(),
        aArc.getB(),
        aArc.getRotAngle(),
        aArc.getStartAngle(),
        aArc.getArcAngle(),
        aEllipse.getCenter().getX(),
        aEllipse.getCenter().getY(),
        aEllipse.getA(),
        aEllipse.getB(),
        aEllipse.getRotAngle(),
        0.0,
        360.0,
        aPointListSFCT, aIntersectionTestOnly);
  }

  static boolean intersectEllipseWithEllipse(ILcdEllipse aEllipse1,
                                             ILcdEllipse aEllipse2,
                                             ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectEllipticArcs(
        aEllipse1.getCenter().getX(),
        aEllipse1.getCenter().getY(),
        aEllipse1.getA(),
        aEllipse1.getB(),
        aEllipse1.getRotAngle(),
        0.0,
        360.0,
        aEllipse2.getCenter().getX(),
        aEllipse2.getCenter().getY(),
        aEllipse2.getA(),
        aEllipse2.getB(),
        aEllipse2.getRotAngle(),
        0.0,
        360.0,
        aPointListSFCT, aIntersectionTestOnly);
  }

  static boolean intersectEllipticArcs(double aCenter_X1, double aCenter_Y1,
                                       double aMajorAxe1, double aMinorAxe1,
                                       double aRotAngle1, double aStartAngle1, double aArcAngle1,
                                       double aCenter_X2, double aCenter_Y2,
                                       double aMajorAxe2, double aMinorAxe2,
                                       double aRotAngle2, double aStartAngle2, double aArcAngle2,
                                       ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {

    // Special case: both arcs lie on the same ellipse and neither of them is
    // a full ellipse. The intersection points are then the start and end points
    // of one arc that lie within the angle range of the other arc.
    if (aCenter_X1 == aCenter_X2 &&
        aCenter_Y1 == aCenter_Y2 &&
        aMinorAxe1 == aMinorAxe2 &&
        aMajorAxe1 == aMajorAxe2 &&
        aRotAngle1 == aRotAngle2 &&
        aArcAngle1 % 360 != 0 &&
        aArcAngle2 % 360 != 0) {
      // Here only arc end points are reported, not the shared stretch of curve. Full ellipses are
      // excluded through the % 360 test, so coincident full ellipses go to the conic solver. In
      // test-only mode the first endpoint found returns true.
      double azimuth;
      double anglerad;
      double distance;

      // Find if the starting point of arc 2 is within the start and end angles of arc 1
      if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, aStartAngle2)) {
        azimuth = 90 - aStartAngle2;
        // DEG2RAD is pi / 180, converting degrees to radians. The point lies at its
        // arc angle from the x axis, at the elliptical radius measured relative to the rotation.
        anglerad = (90 - azimuth) * TLcdConstant.DEG2RAD;
        distance = TLcdCartesian.ellipticalDistance2D(aMajorAxe2, aMinorAxe2,
                                                      90 - azimuth - aRotAngle2);
        if (aIntersectionTestOnly) {
          return true;
        } else {
          ArcShapeUtil.addPointIfAbsent(aCenter_X2 + distance * Math.cos(anglerad),
                                        aCenter_Y2 + distance * Math.sin(anglerad), aPointListSFCT);
        }
      }

      // Find if the starting point of arc 1 is within the start and end angles of arc 2
      if (TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2, aStartAngle1)) {
        azimuth = 90 - aStartAngle1;
        anglerad = (90 - azimuth) * TLcdConstant.DEG2RAD;
        distance = TLcdCartesian.ellipticalDistance2D(aMajorAxe1, aMinorAxe1,
                                                      90 - azimuth - aRotAngle1);
        if (aIntersectionTestOnly) {
          return true;
        } else {
          ArcShapeUtil.addPointIfAbsent(aCenter_X1 + distance * Math.cos(anglerad),
                                        aCenter_Y1 + distance * Math.sin(anglerad), aPointListSFCT);
        }
      }

      // Find if the ending point of arc 2 is within the start and end angles of arc 1
      if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, aStartAngle2 + aArcAngle2)) {
        azimuth = 90 - aStartAngle2 - aArcAngle2;
        anglerad = (90 - azimuth) * TLcdConstant.DEG2RAD;
        distance = TLcdCartesian.ellipticalDistance2D(aMajorAxe2, aMinorAxe2,
                                                      90 - azimuth - aRotAngle2);
        if (aIntersectionTestOnly) {
          return true;
        } else {
          ArcShapeUtil.addPointIfAbsent(aCenter_X2 + distance * Math.cos(anglerad),
                                        aCenter_Y2 + distance * Math.sin(anglerad), aPointListSFCT);
        }
      }

      // Find if the ending point of arc 1 is within the start and end angles of arc 2
      if (TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2, aStartAngle1 + aArcAngle1)) {
        azimuth = 90 - aStartAngle1 - aArcAngle1;
        anglerad = (90 - azimuth) * TLcdConstant.DEG2RAD;
        distance = TLcdCartesian.ellipticalDistance2D(aMajorAxe1, aMinorAxe1,
                                                      90 - azimuth - aRotAngle1);
        if (aIntersectionTestOnly) {
          return true;
        } else {
          ArcShapeUtil.addPointIfAbsent(aCenter_X1 + distance * Math.cos(anglerad),
                                        aCenter_Y1 + distance * Math.sin(anglerad), aPointListSFCT);
        }
      }
    }

    else {
      // Intersect the two ellipses completely using the quartic equation system solution.

      // General conics have implicit equation
      //
      //    f(x,y) = a*x^2 + b*x*y + c*y^2 + d*x + e*y + f = 0
      //
      // and can be represented by symmetric matrices of the form
      //
      //    ( a   b/2  d/2 ) ( x1)
      //    (b/2   c   e/2 ) ( x2)
      //    (d/2  e/2   f  ) (x3=1)
      //
      // and the condition f(x,y)=0 to determine the conic's shape is
      // equivalent to using a general quadradic equation in terms of
      // x1, x2, x3.
      //
      // This is what the conic matrices below represent, via this transform:
      //
      //    a --> mXX
      //    b --> mXY
      //    c --> mYY
      //    d --> mX
      //    e --> mY
      //    f --> mC

      // Conic matrix, a.k.a. "matrix representation of a quadratic form"
      double mXX, mXY, mYY, mX, mY, mC;

      // Express first ellipse as a conic
      double cosRotAngle = Math.cos(TLcdConstant.DEG2RAD * aRotAngle1);
      double sinRotAngle = Math.sin(TLcdConstant.DEG2RAD * aRotAngle1);

      double c2 = cosRotAngle * cosRotAngle;
      double s2 = sinRotAngle * sinRotAngle;

      double A2 = aMajorAxe1 * aMajorAxe1;
      double B2 = aMinorAxe1 * aMinorAxe1;

      // Now derive the conic matrix representation
      double xc = aCenter_X1;
      double yc = aCenter_Y1;

      // This is the rotated ellipse B2*x'^2 + A2*y'^2 = A2*B2, expanded about the centre.
      // Unrotated (cos 1, sin 0) it gives mXX = B2, mYY = A2, mXY = 0 and mC = xc^2*B2 + yc^2*A2 -
      // A2*B2.
      mXX = B2 * c2 + A2 * s2;
      mYY = B2 * s2 + A2 * c2;
      mXY = 2 * cosRotAngle * sinRotAngle * (B2 - A2);

      mX = -(2 * xc * mXX + yc * mXY);
      mY = -(2 * yc * mYY + xc * mXY);
      mC = xc * xc * mXX + yc * yc * mYY + xc * yc * mXY - A2 * B2;

      // Normalize so that the coefficient of x^2 is 1.0
      double mulFactor = 1.0 / mXX;
      mYY *= mulFactor;
      mXY *= mulFactor;
      mX *= mulFactor;
      mY *= mulFactor;
      mC *= mulFactor;

      // First ellipse conic is represented as
      //    mXX=1, mXY, mYY, mX, mY, mC
      double ell1XY, ell1YY, ell1X, ell1Y, ell1C;
      ell1XY = mXY;
      ell1YY = mYY;
      ell1X = mX;
      ell1Y = mY;
      ell1C = mC;

      // Express second ellipse as a conic

      cosRotAngle = Math.cos(TLcdConstant.DEG2RAD * aRotAngle2);
      sinRotAngle = Math.sin(TLcdConstant.DEG2RAD * aRotAngle2);

      c2 = cosRotAngle * cosRotAngle;
      s2 = sinRotAngle * sinRotAngle;

      A2 = aMajorAxe2 * aMajorAxe2;
      B2 = aMinorAxe2 * aMinorAxe2;

      // Now derive the conic matrix representation
      xc = aCenter_X2;
      yc = aCenter_Y2;

      mXX = B2 * c2 + A2 * s2;
      mYY = B2 * s2 + A2 * c2;
      mXY = 2 * cosRotAngle * sinRotAngle * (B2 - A2);

      mX = -(2 * xc * mXX + yc * mXY);
      mY = -(2 * yc * mYY + xc * mXY);
      mC = xc * xc * mXX + yc * yc * mYY + xc * yc * mXY - A2 * B2;

      // Normalize so that the coefficient of x^2 is 1.0
      mulFactor = 1.0 / mXX;
      mYY *= mulFactor;
      mXY *= mulFactor;
      mX *= mulFactor;
      mY *= mulFactor;
      mC *= mulFactor;

      // Second ellipse conic is represented as
      //    mXX=1, mXY, mYY, mX, mY, mC
      double ell2XY, ell2YY, ell2X, ell2Y, ell2C;
      ell2XY = mXY;
      ell2YY = mYY;
      ell2X = mX;
      ell2Y = mY;
      ell2C = mC;

      // Subtract the two conics. As both have x^2 coefficient 1, the difference
      // has no x^2 term:
      //    mYY*y^2 + mXY*x*y + mX*x + mY*y + mC = 0
      mXY = ell1XY - ell2XY;
      mX = ell1X - ell2X;
      mY = ell1Y - ell2Y;
      mYY = ell1YY - ell2YY;
      mC = ell1C - ell2C;

      // Two distinct conics meet in at most four points, so four slots suffice.
      final double[] resultX = new double[4];
      final double[] resultY = new double[4];
      int resultCount = 0;

      if (mYY == 0 && mXY == 0) {
        if (mXY == 0) {
          // The difference equation is linear
          if (mX == 0) {
            // The difference equation only depends on y:
            //    y = -mC / mY
            // Derive the x coordinates from the first ellipse equation.

            double y = -mC / mY;
            double qa = 1;
            double qb = ell1XY * y + ell1X;
            double qc = ell1YY * y * y + ell1Y * y + ell1C;
            double discriminant = qb * qb - 4 * qa * qc;
            // Discriminants are compared with zero exactly. A near-tangent case can therefore give
            // two almost equal points, which addPointIfAbsent is relied on to merge.
            if (discriminant == 0) {
              resultX[0] = -qb / (2 * qa);
              resultY[0] = y;
              resultCount = 1;
            } else if (discriminant > 0) {
              double discriminantRoot = Math.sqrt(discriminant);
              resultX[0] = (-qb + discriminantRoot) / (2 * qa);
              resultY[0] = y;
              resultX[1] = (-qb - discriminantRoot) / (2 * qa);
              resultY[1] = y;
              resultCount = 2;
            }

          } else {
            // The resultant equation is just a single quadratic equation in one variable
            //    x^2 + x * y * ell1XY + y^2 * ell1YY + x * ell1X + y * ell1Y + ell1C = 0
            //    and
            //    x = -(y * mY + mC) / mX
            // Combining gives
            //    y^2 * (mY^2 / mX^2 + ell1YY - ell1XY * mY / mX)
            //  + y * (2 * mY * mC / mX^2 - ell1XY * mC / mX - ell1X * mY / mX + ell1Y)
            //  + mC^2 / mX^2 - ell1X * mC / mX + ell1C = 0

            // Create the equation
            double a = mY * mY / (mX * mX) + ell1YY - ell1XY * mY / mX;
            double b = 2 * mY * mC / (mX * mX) - ell1XY * mC / mX - ell1X * mY / mX + ell1Y;
            double c = mC * mC / (mX * mX) - ell1X * mC / mX + ell1C;

            double discriminant = b * b - 4 * a * c;
            if (discriminant == 0) {
              resultY[0] = -b / (2 * a);
              resultX[0] = -(mY * resultY[0] + mC) / mX;
              resultCount = 1;
            } else if (discriminant > 0) {
              double discriminantRoot = Math.sqrt(discriminant);
              resultY[0] = (-b + discriminantRoot) / (2 * a);
              resultY[1] = (-b - discriminantRoot) / (2 * a);
              resultX[0] = -(mY * resultY[0] + mC) / mX;
              resultX[1] = -(mY * resultY[1] + mC) / mX;
              resultCount = 2;
            }

          }

        }
      } else if (mXY == 0 && mX == 0) {
        // The resultant equation is just a single quadratic equation in one variable
        //    mYY*y^2 + mY*y + mC = 0
        double mR = mY * mY - 4 * mYY * mC;
        if (mR == 0) {
          // just one root
          resultY[0] = -mY / (2 * mYY);

          // plug in y to obtain x coordinates
          // The two x coordinates are the roots of the quadratic equation
          //    x^2 + x * y * ell1XY + y^2 * ell1YY + x * ell1X + y * ell1Y + ell1C = 0

          // Create the equation
          double a = 1;
          double b = ell1XY * resultY[0] + ell1X;
          double c = ell1YY * resultY[0] * resultY[0] + ell1Y * resultY[0] + ell1C;

          double discriminant = b * b - 4 * a * c;
          if (discriminant == 0) {
            resultX[0] = -b / (2 * a);
            resultY[0] = resultY[0];
            resultCount = 1;
          } else if (discriminant > 0) {
            double discriminantRoot = Math.sqrt(discriminant);
            resultX[0] = (-b + discriminantRoot) / (2 * a);
            resultY[0] = resultY[0];
            resultX[1] = (-b - discriminantRoot) / (2 * a);
            resultY[1] = resultY[0];
            resultCount = 2;
          }

        } else if (mR > 0) {
          // two roots
          mR = Math.sqrt(mR);
          double y = (-mY + mR) / (2 * mYY);

          // The two x coordinates are the roots of the quadratic equation
          //    x^2 + x * y * ell1XY + y^2 * ell1YY + x * ell1X + y * ell1Y + ell1C = 0

          // Create the equation
          double a = 1;
          double b = ell1XY * y + ell1X;
          double c = ell1YY * y * y + ell1Y * y + ell1C;

          double discriminant = b * b - 4 * a * c;
          if (discriminant == 0) {
            resultX[0] = -b / (2 * a);
            resultY[0] = y;
            resultCount = 1;
          } else if (discriminant > 0) {
            double discriminantRoot = Math.sqrt(discriminant);
            resultX[0] = (-b + discriminantRoot) / (2 * a);
            resultY[0] = y;
            resultX[1] = (-b - discriminantRoot) / (2 * a);
            resultY[1] = y;
            resultCount = 2;
          }

          // The second y root appends after whatever the first root produced, at index
          // resultCount.
          y = (-mY - mR) / (2 * mYY);

          // The two x coordinates are the roots of the quadratic equation
          //    x^2 + x * y * ell1XY + y^2 * ell1YY + x * ell1X + y * ell1Y + ell1C = 0

          // create the equation
          a = 1;
          b = ell1XY * y + ell1X;
          c = ell1YY * y * y + ell1Y * y + ell1C;

          discriminant = b * b - 4 * a * c;
          if (discriminant == 0) {
            resultX[resultCount] = -b / (2 * a);
            resultY[resultCount] = y;
            resultCount++;
          } else if (discriminant > 0) {
            double discriminantRoot = Math.sqrt(discriminant);
            resultX[resultCount] = (-b + discriminantRoot) / (2 * a);
            resultY[resultCount] = y;
            resultX[resultCount + 1] = (-b - discriminantRoot) / (2 * a);
            resultY[resultCount + 1] = y;
            resultCount += 2;
          }
        }

      } else {
        // Solve using a quartic equation: eliminating x from the two conic equations
        // gives y^4 + p1*y^3 + p2*y^2 + p3*y + p4 = 0, whose roots are computed
        // from its companion matrix.

        double p0 = mYY * mYY - ell1XY * mYY * mXY + ell1YY * mXY * mXY;
        double p1 = -ell1X * mYY * mXY + ell1Y * mXY * mXY - ell1XY * mYY * mX + 2 * ell1YY * mXY * mX + 2 * mYY * mY
                    - ell1XY * mXY * mY;
        double p2 = ell1C * mXY * mXY - ell1X * mYY * mX + 2 * ell1Y * mXY * mX + ell1YY * mX * mX - ell1X * mXY * mY
                    - ell1XY * mX * mY + mY * mY + 2 * mYY * mC - ell1XY * mXY * mC;
        double p3 = 2 * ell1C * mXY * mX + ell1Y * mX * mX - ell1X * mX * mY - ell1X * mXY * mC - ell1XY * mX * mC
                    + 2 * mY * mC;
        double p4 = ell1C * mX * mX - ell1X * mX * mC + mC * mC;
        mulFactor = 1.0 / p0;
        p1 *= mulFactor;
        p2 *= mulFactor;
        p3 *= mulFactor;
        p4 *= mulFactor;

        // compute the roots
        final double[] results = new double[4];
        resultCount = 0;
        {
          int totalRoots = 0;

          // This is the companion matrix of y^4 + p1*y^3 + p2*y^2 + p3*y + p4. Its eigenvalues are
          // the polynomial roots, and the returned count says how many were written to results.
          totalRoots = SymmetricMatrixEigen.eigenvalues(
              -p1, -p2, -p3, -p4,
              1, 0, 0, 0,
              0, 1, 0, 0,
              0, 0, 1, 0,
              results);

          for (int i = 0; i < totalRoots; i++) {
            double y = results[i];
            // Solving the difference equation for x gives x = -(mYY*y^2 + mY*y + mC) / (mXY*y +
            // mX). That only works when the denominator is nonzero.
            double denom = mXY * y + mX;
            if (denom != 0) {
              // No left/right ambiguity with this solution
              double x = -(mYY * y * y + mY * y + mC) / (mXY * y + mX);
              // The root-based x and y lose precision, so both are polished against the two
              // original ellipse equations.
              Point2 refinedIntersection = refineIntersectionPoint(
                  ell1YY, ell1XY, ell1X, ell1Y, ell1C,
                  ell2YY, ell2XY, ell2X, ell2Y, ell2C,
                  x, y);
              resultX[resultCount] = refinedIntersection.x;
              resultY[resultCount] = refinedIntersection.y;
              resultCount++;
            } else /* denom == 0 */ {
              // Left/right ambiguity--solve quadratic
              double xCoef = ell1XY * y + ell1X;
              double xConst = ell1YY * y * y + ell1Y * y + ell1C;
              // The x^2 coefficient of the first ellipse is 1, so the discriminant is b^2 - 4*c.
              double discriminant = xCoef * xCoef - 4 * xConst;
              if (discriminant >= 0) {
                double discriminantRoot = Math.sqrt(discriminant);
                double x = (-xCoef + discriminantRoot) / 2;

                // The first result.
                Point2 refinedIntersection = refineIntersectionPoint(
                    ell1YY, ell1XY, ell1X, ell1Y, ell1C,
                    ell2YY, ell2XY, ell2X, ell2Y, ell2C,
                    x, y);
                boolean isNewPoint = true;
                for (int j = 0; j < resultCount && isNewPoint; j++) {
                  // Points within 1E-7 in both x and y count as the same point. This stops a
                  // repeated y root from adding duplicates or overflowing the four slots.
                  if (Math.abs(resultX[j] - refinedIntersection.x) < .0000001) {
                    if (Math.abs(resultY[j] - refinedIntersection.y) < .0000001) {
                      isNewPoint = false;
                    }
                  }
                }
                if (isNewPoint) {
                  resultX[resultCount] = refinedIntersection.x;
                  resultY[resultCount] = refinedIntersection.y;
                  resultCount++;
                }

                x = (-xCoef - discriminantRoot) / 2;

                // The second result.
                refinedIntersection = refineIntersectionPoint(
                    ell1YY, ell1XY, ell1X, ell1Y, ell1C,
                    ell2YY, ell2XY, ell2X, ell2Y, ell2C,
                    x, y);
                isNewPoint = true;
                for (int j = 0; j < resultCount && isNewPoint; j++) {
                  if (Math.abs(resultX[j] - refinedIntersection.x) < .0000001) {
                    if (Math.abs(resultY[j] - refinedIntersection.y) < .0000001) {
                      isNewPoint = false;
                    }
                  }
                }
                if (isNewPoint) {
                  resultX[resultCount] = refinedIntersection.x;
                  resultY[resultCount] = refinedIntersection.y;
                  resultCount++;
                }
              }
            }
          }
        }

      }

      // Keep only the intersections of the complete ellipses that lie on both arcs.
      for (int i = 0; i < resultCount; i++) {
        if (TLcdCartesian.arcContains2D(aCenter_X1, aCenter_Y1, aMajorAxe1, aMinorAxe1, aRotAngle1, aStartAngle1, aArcAngle1,
                                        resultX[i], resultY[i])) {
          if (TLcdCartesian.arcContains2D(aCenter_X2, aCenter_Y2, aMajorAxe2, aMinorAxe2, aRotAngle2, aStartAngle2, aArcAngle2,
                                          resultX[i], resultY[i])) {
            if (aIntersectionTestOnly) {
              return true;
            } else {
              ArcShapeUtil.addPointIfAbsent(resultX[i], resultY[i], aPointListSFCT);
            }
          }
        }
      }
    }

    // Return the result.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  // Simple 2D point holder
  private static class Point2 {
    public double x, y;

    public Point2(double aX, double aY) {
      x = aX;
      y = aY;
    }
  }

  // Cheap and dirty refinement of a intersection coordinate given original two
  // ellipse equations.  This is using Newton's method.
  private static Point2 refineIntersectionPoint(double ell1YY, double ell1XY, double ell1X, double ell1Y, double ell1C,
                                                double ell2YY, double ell2XY, double ell2X, double ell2Y, double ell2C,
                                                double x, double y) {
    // Newton's method is iterated numerically 5 times.
    for (int i = 0; i < 5; i++) {
      double a_x = 2 * x + ell1XY * y + ell1X;
      double b_x = 2 * x + ell2XY * y + ell2X;

      double a_y = 2 * ell1YY * y + ell1XY * x + ell1Y;
      double b_y = 2 * ell2YY * y + ell2XY * x + ell2Y;

      double a = x * x + ell1YY * y * y + ell1XY * x * y + ell1X * x + ell1Y * y + ell1C;
      double b = x * x + ell2YY * y * y + ell2XY * x * y + ell2X * x + ell2Y * y + ell2C;

      // Compute the deltas to add to x and y.
      double dx = -(a * b_y - b * a_y) / (a_x * b_y - b_x * a_y);
      double dy = -(b * a_x - a * b_x) / (a_x * b_y - b_x * a_y);

      y += dy;
      x += dx;
    }

    return new Point2(x, y);
  }

  // Solve for a single root within a quartic equation using the Newton's method
  // formula: _g = _g - f(_g) / f'(_g)
  private static final double refineQuarticRoot(double aCubicCoef, double aSquareCoef, double aCoef, double aConst, double aGuess) {
    double g = aGuess;

    for (int i = 0; i < 2; i++) {
      // This evaluates the monic quartic g^4 + aCubicCoef*g^3 + aSquareCoef*g^2 + aCoef*g + aConst
      // in Horner form.
      double fg = (((g + aCubicCoef) * g + aSquareCoef) * g + aCoef) * g + aConst;
      double fpg = ((4 * g + 3 * aCubicCoef) * g + 2 * aSquareCoef) * g + aCubicCoef;
      g = g - fg / fpg;
    }

    return g;
  }

}
