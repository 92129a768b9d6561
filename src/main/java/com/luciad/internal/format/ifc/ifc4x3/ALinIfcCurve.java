/*
 * Stateless abstract curve that can fill geometric set select slots.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcCurve extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect
{
  public abstract void accept(ILcdModelVisitor visitor);
}
