/*
 * Holds up to four data buffers, chosen by two flags: primary or secondary, and main or alternate.
 * It also keeps the TerrainElevation parameters of the two main buffers.
 */
package com.luciad.internal.lightspeed.view.draping;

class DrapeTargetSet {

  private com.luciad.util.buffers.DataBuffer primaryTarget;
  private TerrainElevation primaryParams;
  private com.luciad.util.buffers.DataBuffer secondaryTarget;
  private TerrainElevation secondaryParams;
  private com.luciad.util.buffers.DataBuffer primaryAltTarget;
  private com.luciad.util.buffers.DataBuffer secondaryAltTarget;

  public com.luciad.util.buffers.DataBuffer getTarget(boolean aPrimary, boolean aIsAltTarget) {
    if (aIsAltTarget) {
      return aPrimary ? primaryAltTarget : secondaryAltTarget;
    } else {
      return aPrimary ? primaryTarget : secondaryTarget;
    }
  }

  public TerrainElevation getParams(boolean aPrimary) {
    return aPrimary ? primaryParams : secondaryParams;
  }

  /**
   * Parameters are stored only for main targets. For an alternate target aParams is ignored, and
   * getParams keeps returning the parameters of the main target.
   */
  public void setTarget(boolean aPrimary, boolean aIsAltTarget, com.luciad.util.buffers.DataBuffer aTarget, TerrainElevation aParams) {
    if (aIsAltTarget) {
      if (aPrimary) {
        primaryAltTarget = aTarget;
      } else {
        secondaryAltTarget = aTarget;
      }
    } else {
      if (aPrimary) {
        primaryTarget = aTarget;
        primaryParams = aParams;
      } else {
        secondaryTarget = aTarget;
        secondaryParams = aParams;
      }
    }
  }

  /**
   * Main targets and their parameters are left in place.
   */
  public void clearAltTargets() {
    secondaryAltTarget = null;
    primaryAltTarget = null;
  }
}
