/*
 * Curve-on-surface alternatives are handled only through accept with an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcCurveOnSurface {
  void accept(ILcdModelVisitor visitor);
}
