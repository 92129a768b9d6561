/*
 * Subtype of ILinIfcValue; @Override means accept(ILcdModelVisitor) matches a method ILinIfcValue
 * declares.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcMeasureValue extends ILinIfcValue{
  @Override
  public void accept(ILcdModelVisitor visitor);
}
