/*
 * Stores one predefined fire suppression terminal type enum on the flow terminal type base, null
 * until set, and sends visitors to visitIfcFireSuppressionTerminalType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFireSuppressionTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcFireSuppressionTerminalTypeEnum predefinedType;

  public ELinIfcFireSuppressionTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFireSuppressionTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFireSuppressionTerminalType(this);
  }
}
