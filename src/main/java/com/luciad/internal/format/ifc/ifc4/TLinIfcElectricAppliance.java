/*
 * Flow-terminal object with a predefined-type enum that it shares with the appliance type class.
 * The enum is null until set, and accept calls visitIfcElectricAppliance.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricAppliance extends TLinIfcFlowTerminal {

  private ELinIfcElectricApplianceTypeEnum predefinedType;

  public ELinIfcElectricApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricApplianceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricAppliance(this);
  }
}
