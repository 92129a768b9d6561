package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.IntersectionOperator;

/**
 * Base class for the arc intersectors, providing basic state information for performing the computations of the classes extending this class.
 */
public abstract class AbstractIntersector extends IntersectionOperator {

  /**
   * Shared settings that subclasses pass unchanged to the edge and arc computations. The ellipsoid
   * stays null until setEllipsoid is called; tolerance defaults to 1.0e-6 and maxStep to 5.
   */
  private Ellipsoid ellipsoid;
  private double tolerance = 1.0e-6;
  private double maxStep = 5;

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    this.ellipsoid = aEllipsoid;
  }

  public void setTolerance(double aTolerance) {
    tolerance = aTolerance;
  }

  public void setMaxStep(double aMaxStep) {
    maxStep = aMaxStep;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public double getTolerance() {
    return tolerance;
  }

  public double getMaxStep() {
    return maxStep;
  }
}
