/*
 * Chiller holding one predefined-type enum, null until set; accept hands this object to the
 * visitor's chiller method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcChiller extends TLinIfcEnergyConversionDevice {

  private ELinIfcChillerTypeEnum fPredefinedType;

  public ELinIfcChillerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcChillerTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChiller(this);
  }

}
