/*
 * Bending-parameter alternatives are handled solely by passing an ILcdModelVisitor to accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcBendingParameterSelect {
  void accept(ILcdModelVisitor visitor);
}
