/*
 * Extends a flow treatment device with one predefined-type enum, which is null until set, and
 * routes visitors to the duct-silencer callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctSilencer extends TLinIfcFlowTreatmentDevice {

  private ELinIfcDuctSilencerTypeEnum predefinedType;

  public ELinIfcDuctSilencerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctSilencerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDuctSilencer(this);
  }
}
