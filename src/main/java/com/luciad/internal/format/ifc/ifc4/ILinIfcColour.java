/*
 * Extends the fill style select, so any implementer fits there; accept is redeclared with the same
 * signature.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcColour extends ILinIfcFillStyleSelect{
  @Override
  public void accept(ILcdModelVisitor visitor);
}
