package com.luciad.internal.format.ifc.ifc4;

/**
 *<p>The quantity value may result from a direct measurement of a property (for example, through the use of a graduated cylinder) or it may result from a calculation based on direct measurements of other properties (for example, the volume of a room based on the measured length, width, and height values).</p>
 *
 */

public class TLinIfcQuantityVolume extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Measured or calculated; a 4 by 5 by 2.5 room gives 4*5*2.5 = 50.
   */
  private TLinIfcVolumeMeasure volumeValue;
  /**
   * Label describing that calculation; stored as given, never evaluated.
   */
  private TLinIfcLabel formula;

  public TLinIfcVolumeMeasure getVolumeValue() {
    return volumeValue;
  }

  public void setVolumeValue(TLinIfcVolumeMeasure aVolumeValue) {
    volumeValue = aVolumeValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityVolume(this);
  }
}
