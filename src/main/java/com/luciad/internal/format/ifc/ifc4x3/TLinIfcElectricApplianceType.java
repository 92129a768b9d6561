/*
 * Keeps a predefined electric appliance type enum on a flow terminal type, with a setter that
 * accepts null, and sends visitors to visitIfcElectricApplianceType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricApplianceType extends ALinIfcFlowTerminalType {

  private ELinIfcElectricApplianceTypeEnum predefinedType;

  public ELinIfcElectricApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricApplianceType(this);
  }
}
