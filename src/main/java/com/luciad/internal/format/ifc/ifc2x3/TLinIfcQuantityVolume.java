/*
 * Wraps one volume measure as a quantity; the value stays null until setVolumeValue is called, and
 * accept routes visitors to visitIfcQuantityVolume.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityVolume extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcVolumeMeasure volumeValue;

  public TLinIfcVolumeMeasure getVolumeValue() {
    return volumeValue;
  }

  public void setVolumeValue(TLinIfcVolumeMeasure aVolumeValue) {
    volumeValue = aVolumeValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityVolume(this);
  }
}
