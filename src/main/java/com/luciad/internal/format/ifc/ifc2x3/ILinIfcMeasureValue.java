package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcMeasureValue type.
 */
public interface ILinIfcMeasureValue extends ILinIfcValue {

  /**
   * Redeclared from the value type, so measure values are visited like any other value.
   */
  @Override
  public void accept(ILcdModelVisitor visitor);
}
