/*
 * Stores one predefined filter type enum on the flow treatment device type base, null until set,
 * and routes visitors to visitIfcFilterType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFilterType extends ALinIfcFlowTreatmentDeviceType {

  private ELinIfcFilterTypeEnum predefinedType;

  public ELinIfcFilterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFilterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFilterType(this);
  }
}
