package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Extends ILinIfcValue, so measure values fit wherever a value is expected.
 */
public interface ILinIfcMeasureValue extends ILinIfcValue {
  @Override
  void accept(ILcdModelVisitor visitor);
}
