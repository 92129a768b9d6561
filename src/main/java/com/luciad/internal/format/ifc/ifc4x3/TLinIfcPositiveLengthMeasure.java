/*
 * Wraps a length as its own measure type, usable as a hatch line distance, measure value or size,
 * with the stored number held by the superclass.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A typed length value representing positive numbers.
 */
public class TLinIfcPositiveLengthMeasure extends TLinIfcLengthMeasure implements ILinIfcHatchLineDistanceSelect, ILinIfcMeasureValue, ILinIfcSizeSelect {
  public TLinIfcPositiveLengthMeasure() {
  }

  public TLinIfcPositiveLengthMeasure(Double aIFCPLM) {
    super(aIFCPLM);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPositiveLengthMeasure(this);
  }
}
