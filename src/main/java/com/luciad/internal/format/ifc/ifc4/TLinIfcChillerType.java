/*
 * Chiller type with a single predefined-type enum, stored as given; accept routes the object to
 * the visitor's chiller-type overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcChillerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcChillerTypeEnum fPredefinedType;

  public ELinIfcChillerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcChillerTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChillerType(this);
  }

}
