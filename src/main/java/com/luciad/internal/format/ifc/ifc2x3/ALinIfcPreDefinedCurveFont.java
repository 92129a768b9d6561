/*
 * Abstract predefined item usable as a curve style font select; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPreDefinedCurveFont extends ALinIfcPreDefinedItem implements ILinIfcCurveStyleFontSelect {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
