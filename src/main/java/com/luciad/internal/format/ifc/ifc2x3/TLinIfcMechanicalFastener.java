/*
 * Extends the fastener with a nominal diameter and a nominal length, both positive-length measure
 * wrappers stored by reference, and overrides accept so visitors receive this subtype.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMechanicalFastener
    extends TLinIfcFastener
{
  /**
   * The two dimensions are independent; nothing here relates the diameter to the length.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcPositiveLengthMeasure nominalLength;

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure nominalDiameter) {
    this.nominalDiameter = nominalDiameter;
  }

  public TLinIfcPositiveLengthMeasure getNominalLength() {
    return nominalLength;
  }

  public void setNominalLength(TLinIfcPositiveLengthMeasure nominalLength) {
    this.nominalLength = nominalLength;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMechanicalFastener(this);
  }
}
