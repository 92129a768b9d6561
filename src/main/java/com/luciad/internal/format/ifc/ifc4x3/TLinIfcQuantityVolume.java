/*
 * Holds a volume measure and a formula label as plain mutable fields with one accessor pair each;
 * accept hands this instance to visitIfcQuantityVolume, so a visitor sees the concrete class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityVolume.
 */
public class TLinIfcQuantityVolume extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcVolumeMeasure volumeValue;
  private TLinIfcLabel formula;

  public TLinIfcVolumeMeasure getVolumeValue() {
    return volumeValue;
  }

  public void setVolumeValue(TLinIfcVolumeMeasure volumeValue) {
    this.volumeValue = volumeValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityVolume(this);
  }
}
