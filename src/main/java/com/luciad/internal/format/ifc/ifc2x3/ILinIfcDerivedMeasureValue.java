package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcDerivedMeasureValue type.
 */
public interface ILinIfcDerivedMeasureValue extends ILinIfcValue {

  /**
   * Redeclared from the value type, so derived measures are visited like any other value.
   */
  @Override
  public void accept(ILcdModelVisitor visitor);
}
