/*
 * Ratio measure subtype that can also fill colour-or-factor, measure value and size select slots.
 * The value constructor hands aValue straight to the superclass, and no range check happens in
 * this class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcNormalisedRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcColourOrFactor, ILinIfcMeasureValue, ILinIfcSizeSelect {

  public TLinIfcNormalisedRatioMeasure() {
  }

  public TLinIfcNormalisedRatioMeasure(Double aValue) {
    super(aValue);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcNormalisedRatioMeasure(this);
  }
}
