/*
 * Subtype of ILinIfcValue; @Override confirms accept(ILcdModelVisitor) is inherited with the same
 * signature.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcDerivedMeasureValue extends ILinIfcValue{
  @Override
  public void accept(ILcdModelVisitor visitor);
}
