/*
 * Supertype of ILinIfcCurveStyleFontSelect, so those fonts also fit wherever this type is
 * expected.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public interface ILinIfcCurveFontOrScaledCurveFontSelect {
  void accept(ILcdModelVisitor visitor);
}
