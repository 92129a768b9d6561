/*
 * Root criterion that GeodesicArcTester hands to RootSolver together with a SignedEllipseDistance:
 * a sample is satisfied when its signed value is above zero, and no two samples are ever merged as
 * equivalent.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.arc.solver.RootCriterion;
import com.luciad.internal.arc.solver.Sample;
import com.luciad.internal.arc.solver.SamplePoint;

class EllipseRootCondition implements RootCriterion {

  final GeodesicArcTester owner;

  public EllipseRootCondition(GeodesicArcTester owner) {
    this.owner = owner;
  }

  public boolean isRedundant ( SamplePoint point, SamplePoint other ) {
    return false; // For ellipses we need both roots
  }

  public boolean isPositive ( SamplePoint point ) {
    // A value of exactly zero, a point on the boundary, does not count as positive.
    return  (point.getValue() > 0);
  }

  @Override
  public boolean isSatisfied ( Sample point ) {
    return isPositive( (SamplePoint) point);
  }

  @Override
  public boolean isEquivalent ( Sample point, Sample other ) {
    return isRedundant( (SamplePoint) point, (SamplePoint) other);
  }
}
