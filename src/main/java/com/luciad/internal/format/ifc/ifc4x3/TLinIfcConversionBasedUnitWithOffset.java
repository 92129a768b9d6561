/*
 * Adds a real-valued conversion offset to the inherited name and conversion factor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcConversionBasedUnitWithOffset extends TLinIfcConversionBasedUnit {

  private TLinIfcReal conversionOffset;

  public TLinIfcReal getConversionOffset() {
    return conversionOffset;
  }

  public void setConversionOffset(TLinIfcReal conversionOffset) {
    this.conversionOffset = conversionOffset;
  }

  /**
   * The override is needed so visitors reach visitIfcConversionBasedUnitWithOffset; the inherited
   * accept would dispatch to visitIfcConversionBasedUnit instead.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConversionBasedUnitWithOffset(this);
  }
}
