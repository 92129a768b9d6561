/*
 * Stores an electric appliance's predefined type enum, taken as given with no null check, and
 * sends visitors to visitIfcElectricAppliance through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricAppliance extends TLinIfcFlowTerminal {

  private ELinIfcElectricApplianceTypeEnum predefinedType;

  public ELinIfcElectricApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricApplianceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricAppliance(this);
  }
}
