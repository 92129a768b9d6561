/*
 * Common supertype for operands; its one operation is accept(ILcdModelVisitor).
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcBooleanOperand{
  public void accept(ILcdModelVisitor visitor);
}
