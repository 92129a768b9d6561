/*
 * Wraps a ratio as its own measure type, usable as a measure value or size, with the stored number
 * held by the superclass.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A typed ratio value representing positive numbers.
 */
public class TLinIfcPositiveRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcMeasureValue, ILinIfcSizeSelect {
  public TLinIfcPositiveRatioMeasure() {
  }

  public TLinIfcPositiveRatioMeasure(Double aIFCPRM) {
    super(aIFCPRM);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPositiveRatioMeasure(this);
  }
}
