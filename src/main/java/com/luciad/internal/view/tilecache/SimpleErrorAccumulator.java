/*
 * Records whether any single error exceeded tolerance times its scale; the flag stays set until
 * reset.
 */
package com.luciad.internal.view.tilecache;

class SimpleErrorAccumulator {

  private double tolerance;
  private boolean exceeded;

  public void reset(double aErrorTolerance) {
    tolerance = aErrorTolerance;
    exceeded = false;
  }

  public void accumulate(double aError, double aScale) {
    exceeded |= aError > tolerance * aScale;
  }

  public boolean exceedsTolerance() {
    return exceeded;
  }
}
