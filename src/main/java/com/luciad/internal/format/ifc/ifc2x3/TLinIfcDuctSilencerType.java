/*
 * Flow treatment device type that adds a single predefined-type enum, null until set, and routes
 * accept to the visitor's duct-silencer callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDuctSilencerType extends ALinIfcFlowTreatmentDeviceType {

  private ELinIfcDuctSilencerTypeEnum predefinedType;
  public ELinIfcDuctSilencerTypeEnum getPredefinedType() {
    return predefinedType;
  }
  public void setPredefinedType(ELinIfcDuctSilencerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDuctSilencerType(this);
  }
}
