/*
 * Flow terminal type that carries the same enum type as TLinIfcCommunicationsAppliance, null until
 * set, and dispatches to the visitor's communications-appliance-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCommunicationsApplianceType extends ALinIfcFlowTerminalType {

  private ELinIfcCommunicationsApplianceTypeEnum predefinedType;

  public ELinIfcCommunicationsApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCommunicationsApplianceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCommunicationsApplianceType(this);
  }
}
