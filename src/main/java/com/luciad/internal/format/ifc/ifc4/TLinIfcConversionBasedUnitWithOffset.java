/*
 * Extends the conversion-based unit with a real-valued offset. It overrides accept so visitors see
 * the offset subtype rather than the parent's method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConversionBasedUnitWithOffset extends TLinIfcConversionBasedUnit {

  private TLinIfcReal conversionOffset;

  public TLinIfcReal getConversionOffset() {
    return conversionOffset;
  }

  public void setConversionOffset(TLinIfcReal aValue) {
    conversionOffset = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConversionBasedUnitWithOffset(this);
  }
}
