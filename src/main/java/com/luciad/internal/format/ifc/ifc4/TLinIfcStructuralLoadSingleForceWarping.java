/*
 * Extends the single force load with one nullable warping moment measure and overrides accept so
 * visitors get the warping callback; the six inherited components stay readable through the
 * inherited getters.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds a warping moment to the six force and moment components it inherits.
 */
public class TLinIfcStructuralLoadSingleForceWarping extends TLinIfcStructuralLoadSingleForce {

  private TLinIfcWarpingMomentMeasure warpingMoment;

  public TLinIfcWarpingMomentMeasure getWarpingMoment() {
    return warpingMoment;
  }

  public void setWarpingMoment(TLinIfcWarpingMomentMeasure warpingMoment) {
    this.warpingMoment = warpingMoment;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralLoadSingleForceWarping(this);
  }
}
