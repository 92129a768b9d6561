/*
 * Flow terminal whose only added state is a communications appliance predefined type, null until
 * set; accept hands this object to the visitor's communications-appliance method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCommunicationsAppliance extends TLinIfcFlowTerminal {

  private ELinIfcCommunicationsApplianceTypeEnum predefinedType;

  public ELinIfcCommunicationsApplianceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCommunicationsApplianceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCommunicationsAppliance(this);
  }
}
