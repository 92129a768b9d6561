/*
 * Termination criterion for the RootFinder search in GeodesicParallel. The single-point check
 * reports convergence once the target latitude no longer lies between the edge start's latitude
 * and the candidate's latitude multiplied by the pole sign. The two-point check never reports
 * convergence.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.optimize.BracketPoint;
import com.luciad.internal.geometry.optimize.OptimumPoint;
import com.luciad.internal.optimize.TerminationCriterion;
import com.luciad.shape.ILcdPoint;

class LatitudeSideCondition implements TerminationCriterion{

  private final ILcdPoint edgeStart;
  private final double latitude;
  /**
   * This holds the aPoleSign argument, which GeodesicParallel passes as -1 or +1.
   */
  private final double bearing;
  final GeodesicParallel outerClipper;

  public LatitudeSideCondition(GeodesicParallel outerClipper, ILcdPoint edgeStart, double latitude, double aPoleSign) {
    this.outerClipper = outerClipper;
    this.edgeStart = edgeStart;
    this.latitude = latitude;
    this.bearing = aPoleSign;
  }

  public boolean neverSplits(OptimumPoint aP1, OptimumPoint aP2) {
    return false;
  }

  public boolean isOutsideLatitudes(OptimumPoint aPoint) {
    return !outerClipper.isBetween(this.latitude, edgeStart.getY(), this.bearing * aPoint.getPoint().getY());
  }

  @Override
  public boolean converged(BracketPoint a) {
    return isOutsideLatitudes((OptimumPoint) a);
  }

  @Override
  public boolean converged(BracketPoint a, BracketPoint b) {
    return neverSplits((OptimumPoint)a, (OptimumPoint)b);
  }

}
