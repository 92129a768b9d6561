/*
 * Flow terminal carrying one predefined-type enum value, null until set. Visitors reach it through
 * their outlet method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOutlet extends TLinIfcFlowTerminal {

  private ELinIfcOutletTypeEnum predefinedType;

  public ELinIfcOutletTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcOutletTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOutlet(this);
  }
}
