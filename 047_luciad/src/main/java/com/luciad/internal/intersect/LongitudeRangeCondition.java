/*
 * Termination criterion for the BrentOptimizer search in GeodesicParallel. The two-point check
 * reports convergence when the longitude span between two bracket points overlaps the parallel's
 * longitude range. The single-point check never does.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.optimize.BracketPoint;
import com.luciad.internal.geometry.optimize.OptimumPoint;
import com.luciad.internal.optimize.TerminationCriterion;
import com.luciad.math.angle.AngleUtil;
import com.luciad.util.LongitudeUtil;

class LongitudeRangeCondition implements TerminationCriterion{

  private double centerLongitude;
  private double halfWidth;
  final GeodesicParallel outerClipper;

  public LongitudeRangeCondition(GeodesicParallel outerClipper, double aCenterLongitude, double aHalfLongitude) {
    this.outerClipper = outerClipper;
    centerLongitude = aCenterLongitude;
    halfWidth = aHalfLongitude;
    // A negative extent is turned into a start and a positive width, so -170 with -20 becomes 170
    // with 20.
    if (halfWidth < 0) {
      centerLongitude = LongitudeUtil.normalizeLongitude(centerLongitude + halfWidth);
      halfWidth = -halfWidth;
    }
  }

  public boolean isWithinRange(OptimumPoint aP1, OptimumPoint aP2) {
    double a = aP1.getPoint().getX();
    double b = aP2.getPoint().getX();

    if (a > b) {
      double t = a;
      a = b;
      b = t;
    }
    //take the shorter way around when the span exceeds half the globe
    double startLon = a, width = b-a;
    // Sorted longitudes more than 180 apart are taken the short way round, so -170 and 170 become
    // a span starting at 170 with width 20.
    if (width > 180) {
      startLon = b;
      width = 360-width;
    }
    // Two ranges overlap exactly when one contains the other's start.
    return AngleUtil.isLongitudeInRange(startLon, width, centerLongitude) || AngleUtil.isLongitudeInRange(centerLongitude, halfWidth, startLon);
  }

  public boolean neverCrosses(OptimumPoint aP) {
    return false;
  }

  @Override
  public boolean converged(BracketPoint a) {
    return neverCrosses((OptimumPoint) a);
  }

  @Override
  public boolean converged(BracketPoint a, BracketPoint b) {
    return isWithinRange((OptimumPoint)a, (OptimumPoint)b);
  }

}
