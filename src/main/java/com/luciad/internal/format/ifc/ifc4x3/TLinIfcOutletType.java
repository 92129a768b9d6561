/*
 * Terminal type holding the same enum as the outlet element, stored as given, null included.
 * Visitors reach it through their outlet-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOutletType extends ALinIfcFlowTerminalType {

  private ELinIfcOutletTypeEnum predefinedType;

  public ELinIfcOutletTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcOutletTypeEnum aPredefinedType) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOutletType(this);
  }
}
