/*
 * Extends the curve font or scaled font select, so implementers fit there; accept is redeclared
 * unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcCurveStyleFontSelect extends ILinIfcCurveFontOrScaledCurveFontSelect{
  @Override
  public void accept(ILcdModelVisitor visitor);
}
