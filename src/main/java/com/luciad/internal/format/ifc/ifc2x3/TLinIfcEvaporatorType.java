/*
 * Stores one predefined type enum on the energy conversion device type base and routes visitors to
 * visitIfcEvaporatorType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEvaporatorType extends ALinIfcEnergyConversionDeviceType {

  /**
   * Has no default, so reads return null until it is set.
   */
  private ELinIfcEvaporatorTypeEnum predefinedType;

  public ELinIfcEvaporatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporatorType(this);
  }
}
