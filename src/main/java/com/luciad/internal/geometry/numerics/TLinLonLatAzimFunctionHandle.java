package com.luciad.internal.geometry.numerics;

/**
 * This handle is used to be able to communicate partial and temporary results of a geographic math. function to the outside.
 * <p>
 */
public class TLinLonLatAzimFunctionHandle extends TLinLonLatFunctionHandle {
  private double azim;

  public TLinLonLatAzimFunctionHandle() {
    super();
    setAzim(0.0);
  }

  public double getAzim() {
    return azim;
  }

  /**
   * The value is stored as given, with no normalizing or range check. A new handle reads 0.0.
   */
  public void setAzim(double aAzim) {
    azim = aAzim;
  }
}
