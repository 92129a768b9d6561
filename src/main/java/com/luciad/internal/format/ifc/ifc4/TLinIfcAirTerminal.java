/*
 * Air terminal, a flow terminal carrying an air terminal type enum that is null until set; accept
 * routes visitors to visitIfcAirTerminal.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirTerminal extends TLinIfcFlowTerminal {

  private ELinIfcAirTerminalTypeEnum predefinedType;

  public ELinIfcAirTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirTerminal(this);
  }
}
