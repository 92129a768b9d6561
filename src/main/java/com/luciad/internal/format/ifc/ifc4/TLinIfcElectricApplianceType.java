/*
 * Type-level counterpart of the electric appliance, using the same enum type. The field stays null
 * until set, and accept calls visitIfcElectricApplianceType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricApplianceType extends ALinIfcFlowTerminalType {

  private ELinIfcElectricApplianceTypeEnum predefinedType;

  public ELinIfcElectricApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricApplianceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricApplianceType(this);
  }
}
