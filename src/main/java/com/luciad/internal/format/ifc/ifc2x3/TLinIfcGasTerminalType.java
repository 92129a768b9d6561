/*
 * Stores a gas terminal type's predefined type enum, null until it is set. Through accept,
 * visitors reach visitIfcGasTerminalType rather than a parent's visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGasTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcGasTerminalTypeEnum predefinedType;

  public ELinIfcGasTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGasTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGasTerminalType(this);
  }

}
