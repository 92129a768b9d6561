package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcCurveStyleFontSelect type.
 */
public interface ILinIfcCurveStyleFontSelect extends ILinIfcCurveFontOrScaledCurveFontSelect {

  /**
   * Redeclared from the parent select type, so any implementation of this interface also satisfies
   * the parent.
   */
  @Override
  public void accept(ILcdModelVisitor visitor);
}
