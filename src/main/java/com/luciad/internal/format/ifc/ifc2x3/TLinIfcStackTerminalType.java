/*
 * Adds a predefined stack-terminal kind to a flow terminal type; the value is null until set, and
 * accept routes visitors to their stack-terminal-type callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcStackTerminalType
 */
public class TLinIfcStackTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcStackTerminalTypeEnum predefinedType;

  public ELinIfcStackTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStackTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStackTerminalType(this);
  }
}
