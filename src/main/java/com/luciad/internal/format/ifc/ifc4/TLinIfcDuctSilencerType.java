/*
 * Holds one enum value, the predefined type, which stays null until set. accept passes this object
 * to the visitor's duct-silencer-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctSilencerType extends ALinIfcFlowTreatmentDeviceType {

  private ELinIfcDuctSilencerTypeEnum predefinedType;

  public ELinIfcDuctSilencerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctSilencerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDuctSilencerType(this);
  }
}
