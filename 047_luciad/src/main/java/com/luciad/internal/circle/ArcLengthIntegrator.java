/*
 * Estimates the length of an elliptical arc on an ellipsoid. It samples points along the arc, sums
 * the geodesic distances between neighbouring points, and doubles the sample count until two
 * successive estimates differ by at most 0.5. The constructor runs the whole estimate once and
 * keeps both the result and the level it stopped at. getLengthBetween reuses that level to measure
 * a sub-range with the same sumChordLengths routine, after turning the sub-range's end fractions
 * into angles through computePointSFCT.
 */
package com.luciad.internal.circle;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.AngleUtil;

import java.io.Serializable;

/**
 * <p>
 * Computes the length of an elliptical arc on an ellipsoid by summing chord lengths,
 * doubling the number of chords until the estimate converges.
 * </p>
 */
public class ArcLengthIntegrator implements Serializable {

  private final ILcdPoint center;
  private final double a;
  private final double b;
  private final double rotationAngle;
  private final double startAngle;
  private final double angularExtent;
  private final Ellipsoid geodesy;
  private final double length;
  /**
   * Chord-count exponent at which the constructor's loop stopped; getLengthBetween uses 1 <<
   * maxLevel chords.
   */
  private final int maxLevel;

  /**
   * Integrates the circumference length of the given ellipse shape.
   */
  public ArcLengthIntegrator(ILcdPoint c, double a, double b, double rotationAngle, double clockAngle, double angularExtent, Ellipsoid geodesy) {
    center = c;
    this.a = a;
    this.b = b;
    this.rotationAngle = rotationAngle;
    this.startAngle = clockAngle;
    this.angularExtent = angularExtent;
    this.geodesy = geodesy;
    double precision = .5;
    int minLevel = 5;
    int maxLevel = 16;

    // Starting at MAX_VALUE makes the first comparison fail, so at least two passes run: 32 chords
    // at level 5, then 64 at level 6.
    double est = Double.MAX_VALUE;

    int level = minLevel;
    while (level <= maxLevel) {
      double prevEst = est;
      est = sumChordLengths(c, a, b, rotationAngle, clockAngle, angularExtent, geodesy, 1 << level);//this is pow(2,level)
      // Converged once doubling the chord count moves the estimate by 0.5 or less, in the
      // ellipsoid's distance units.
      if (Math.abs(est - prevEst) <= precision) {
        break;
      }
      level++;
    }
    this.maxLevel = level;
    this.length = est;
  }

  public static double integrateArcLength(ILcdPoint c, double a, double b, double rotationAngle, double clockAngle, double angularExtent, Ellipsoid geodesy) {
    ArcLengthIntegrator z = new ArcLengthIntegrator(c, a, b, rotationAngle, clockAngle, angularExtent, geodesy);
    return z.getLength();
  }

  public double getLength() {
    return length;
  }

  /**
   * Fractions run from 0 at the arc start to 1 at its end. A reversed pair wraps through the end:
   * 0.75 to 0.25 becomes the length from 0.75 to 1 plus the length from 0 to 0.25.
   */
  public double getLengthBetween(double fromFrac, double toFrac) {
    if (fromFrac == 0 && toFrac == 1) {
      return length;
    } else if (fromFrac == toFrac) {
      return 0;
    } else if (fromFrac > toFrac) {
      return
          getLengthBetween(fromFrac, 1)
              + getLengthBetween(0, toFrac);
    }
    Point3D result = new Point3D();
    computePointSFCT(fromFrac, result);
    // The azimuth is returned in radians; converting it to degrees and taking 90 minus it gives
    // the angle form that sumChordLengths takes as its start.
    double geodesicFrom = (90 - geodesy.azimuth(center, result) * (180 / Math.PI));
    geodesicFrom = AngleUtil.toPositiveDegrees(geodesicFrom);
    computePointSFCT(toFrac, result);
    double geodesicTo = (90 - geodesy.azimuth(center, result) * (180 / Math.PI));
    geodesicTo = AngleUtil.toPositiveDegrees(geodesicTo);
    double geodesicAngularExtent = geodesicTo - geodesicFrom;
    // For a negative arc the extent is forced to zero or below; otherwise a negative difference is
    // made positive by adding 360.
    if (angularExtent < 0) {
      if (geodesicAngularExtent > 0) {
        geodesicAngularExtent -= 360;
      }
    } else if (geodesicAngularExtent > 360) {
      geodesicAngularExtent -= 360;
    } else if (geodesicAngularExtent < 0) {
      geodesicAngularExtent += 360;
    }
    return sumChordLengths(center, a, b, rotationAngle, geodesicFrom, geodesicAngularExtent, geodesy, 1 << maxLevel);
  }

  // Computes the point of the arc at parameter t, where 0 is the start and 1 the end of the arc.
  private void computePointSFCT(double t, ILcd3DEditablePoint result) {
    // Interpolates linearly from the start angle to start plus extent; the parametric conversion
    // is taken relative to the rotation angle.
    double sweepAngle = startAngle + (t * angularExtent);
    double gcAngle = com.luciad.contour.isoline.AngleUtil.toParametricAngle(a, b, sweepAngle - rotationAngle);
    double cwAngle = (90 - sweepAngle);
    geodesy.pointAt(center, gcAngle, cwAngle, result);
  }

  private static double sumChordLengths(ILcdPoint c, double a, double b, double deg, double clockwiseAzimuth, double angleExtent, Ellipsoid geodesy, int segCount) {
    ILcd2DEditablePoint me = new GeodesicPoint();
    GeodesicPoint prevChp = new GeodesicPoint();

    double p1 = 0;
    double pt1 = 90 - clockwiseAzimuth;
    double pts1 = pt1 - p1 * angleExtent;
    geodesy.pointAt(c, com.luciad.contour.isoline.AngleUtil.toParametricAngle(a, b, 90 - pts1 - deg), pts1, prevChp);

    double sum = 0;
    for (int i = 1; i <= segCount; i++) {
      // me keeps the previous point before prevChp is overwritten, so each distance added spans
      // exactly one chord.
      me.move2D(prevChp);
      // Fraction of the extent covered after i chords; with 32 chords, i = 16 gives p = 0.5,
      // halfway through angleExtent.
      double p = i / (double) segCount;
      double pt = 90 - clockwiseAzimuth;

      double pts = pt - p * angleExtent;

      geodesy.pointAt(c, com.luciad.contour.isoline.AngleUtil.toParametricAngle(a, b, 90 - pts - deg), pts, prevChp);
      sum += geodesy.distance(me, prevChp);
    }
    return sum;
  }

}
