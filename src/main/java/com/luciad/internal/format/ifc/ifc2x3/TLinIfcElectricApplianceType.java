/*
 * Flow terminal type that adds a single predefined-type enum, null until set, and routes accept to
 * the visitor's electric-appliance callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
