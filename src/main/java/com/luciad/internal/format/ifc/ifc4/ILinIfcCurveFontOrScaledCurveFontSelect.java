/*
 * Supertype of the curve style font select; declares only accept(ILcdModelVisitor).
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcCurveFontOrScaledCurveFontSelect{
  public void accept(ILcdModelVisitor visitor);
}
