/*
 * Holds the ArrowMode shared by the icon subclasses and uses its VectorMode to turn a raw vector
 * into a strength or an angle.
 */
package com.luciad.earth.icon;

public abstract class BaseIcon extends AnchoredIcon {

  private ArrowMode mode;

  protected BaseIcon(ArrowMode aMode) {
    mode = aMode;
  }

  public ArrowMode getMode() {
    return mode;
  }

  /**
   * Changes only this field; renderers that subclasses built earlier keep their original
   * VectorMode.
   */
  public void setMode(ArrowMode aMode) {
    mode = aMode;
  }

  protected double computeStrength(double[] aVector) {
    return com.luciad.internal.format.raster.VectorMath.computeStrength(aVector, mode.getRasterType());
  }

  protected double computeAngle(double[] aVector) {
    return com.luciad.internal.format.raster.VectorMath.computeAngle(aVector, mode.getRasterType());
  }
}
