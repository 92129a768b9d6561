/*
 * Boolean operands of any kind expose only accept for an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcBooleanOperand {
  void accept(ILcdModelVisitor visitor);
}
