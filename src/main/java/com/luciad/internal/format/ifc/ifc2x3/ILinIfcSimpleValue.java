package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcSimpleValue type.
 */
public interface ILinIfcSimpleValue extends ILinIfcValue {

  /**
   * Redeclared from the value type, so simple values are visited like any other value.
   */
  @Override
  public void accept(ILcdModelVisitor visitor);
}
