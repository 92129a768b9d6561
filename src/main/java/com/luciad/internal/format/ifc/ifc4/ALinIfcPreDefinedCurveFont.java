/*
 * Stateless abstract predefined item that also serves as a curve-font select.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedCurveFont extends ALinIfcPreDefinedItem implements ILinIfcCurveStyleFontSelect{

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
