package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Extends the curve-font-or-scaled select, so any curve style font fits there too.
 */
public interface ILinIfcCurveStyleFontSelect extends ILinIfcCurveFontOrScaledCurveFontSelect {
  @Override
  void accept(ILcdModelVisitor visitor);
}
