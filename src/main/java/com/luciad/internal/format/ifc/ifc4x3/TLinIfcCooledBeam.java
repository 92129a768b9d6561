/*
 * Holds a cooled beam's predefined type, which is null until set, and passes itself to the
 * visitor's cooled-beam method so handling is chosen by concrete class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCooledBeam extends TLinIfcEnergyConversionDevice {

  private ELinIfcCooledBeamTypeEnum predefinedType;

  public ELinIfcCooledBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCooledBeamTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCooledBeam(this);
  }
}
