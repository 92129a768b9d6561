/*
 * Type-level record sharing ELinIfcCooledBeamTypeEnum with TLinIfcCooledBeam; predefinedType
 * starts null, and accept routes visitors to visitIfcCooledBeamType instead of a parent-class
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCooledBeamType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCooledBeamTypeEnum predefinedType;

  public ELinIfcCooledBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCooledBeamTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCooledBeamType(this);
  }
}
