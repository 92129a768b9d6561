/*
 * Carries one predefined-type enum on top of ALinIfcFlowTerminalType and dispatches to
 * visitIfcOutletType, so visitors receive this subtype rather than its parent.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOutletType extends ALinIfcFlowTerminalType {

  private ELinIfcOutletTypeEnum predefinedType;

  public ELinIfcOutletTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcOutletTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcOutletType(this);
  }
}
