/*
 * Adds a predefined type to the flow terminal type it inherits, using the same enumeration as
 * TLinIfcSanitaryTerminal. The value starts null, and accept dispatches to the terminal-type
 * visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSanitaryTerminalType extends ALinIfcFlowTerminalType {

  public ELinIfcSanitaryTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSanitaryTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  private ELinIfcSanitaryTerminalTypeEnum predefinedType;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSanitaryTerminalType(this);
  }
}
