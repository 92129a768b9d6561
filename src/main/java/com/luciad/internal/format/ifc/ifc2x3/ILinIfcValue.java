package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcValue type.
 */
public interface ILinIfcValue {

  /**
   * Common root of the measure, derived measure and simple value types, which all redeclare this
   * method.
   */
  public void accept(ILcdModelVisitor visitor);
}
