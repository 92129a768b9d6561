/*
 * Adds up weighted errors for TerrainVisibilityTest, flagging any sample above tolerance times its
 * scale, and separately any above five times that. reset must precede each tile's series.
 */
package com.luciad.internal.view.tilecache;

class ErrorAccumulator {

  private double tolerance;
  private double totalScale;
  private double totalError;
  private boolean failedLoose;
  private boolean failedStrict;

  public void reset(double aErrorTolerance) {
    tolerance = aErrorTolerance;
    totalError = 0;
    totalScale = 0;
    failedLoose = false;
    failedStrict = false;
  }

  public void accumulate(double aError, double aScale) {
    totalError += aError;
    totalScale += aScale;
    failedLoose |= aError > tolerance * aScale;
    failedStrict |= aError > tolerance * aScale * 5;
  }

  public boolean isWithinTolerance() {
    return !failedStrict && totalError < tolerance;
  }

  /**
   * Fails on any fivefold exceedance, or on some exceedance combined with a total error above
   * tolerance times the total scale.
   */
  public boolean exceedsTolerance() {
    return failedStrict || (failedLoose && totalError > tolerance * totalScale);
  }
}
