/*
 * Supertype of ILinIfcColour; its only operation is accept(ILcdModelVisitor).
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcFillStyleSelect{
  public void accept(ILcdModelVisitor visitor);
}
