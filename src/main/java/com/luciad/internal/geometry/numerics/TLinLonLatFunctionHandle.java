package com.luciad.internal.geometry.numerics;

import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This class is used by several numerical algorithms. This handle is used to be able to communicate partial and temporary results
 * of a geographic math. function to the outside.
 * <p>
 */
public class TLinLonLatFunctionHandle implements ILinFunctionHandle {

  private double parameter = 0.;
  private double value;
  private TLcdLonLatPoint fPoint = new TLcdLonLatPoint();

  /**
   * The constructor is package-private, so only classes in this package, including subclasses
   * through super(), can create handles.
   */
  TLinLonLatFunctionHandle() {
  }

  @Override
  public double getParameter() {
    return parameter;
  }

  @Override
  public double getValue() {
    return value;
  }

  public void setValue(double aValue) {
    value = aValue;
  }

  public void setParameter(double aS) {
    parameter = aS;
  }

  /**
   * This returns the handle's own mutable point, so changes made by callers change the handle.
   */
  public TLcdLonLatPoint getPoint() {
    return fPoint;
  }
}
