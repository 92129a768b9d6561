package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Extends ILinIfcValue, so derived measure values fit wherever a value is expected.
 */
public interface ILinIfcDerivedMeasureValue extends ILinIfcValue {
  @Override
  void accept(ILcdModelVisitor visitor);
}
