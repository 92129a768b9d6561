/*
 * Holds a stack terminal occurrence's predefined type and dispatches itself to the visitor's
 * stack-terminal callback rather than the generic flow-terminal one.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStackTerminal extends TLinIfcFlowTerminal {

  private ELinIfcStackTerminalTypeEnum predefinedType;

  public ELinIfcStackTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStackTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStackTerminal(this);
  }
}
