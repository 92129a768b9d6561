/*
 * Adds a sanitary terminal type enumeration to the flow terminal it inherits. The value stays null
 * until set, and accept dispatches to this class's own visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSanitaryTerminal extends TLinIfcFlowTerminal {

  public ELinIfcSanitaryTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSanitaryTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcSanitaryTerminalTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSanitaryTerminal(this);
  }
}
