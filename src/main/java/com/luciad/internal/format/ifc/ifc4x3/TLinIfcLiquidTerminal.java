/*
 * Adds a predefined-type enum to the inherited flow terminal and overrides the inherited accept,
 * so visitors reach visitIfcLiquidTerminal.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLiquidTerminal extends TLinIfcFlowTerminal {

  private ELinIfcLiquidTerminalTypeEnum predefinedType;

  public ELinIfcLiquidTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLiquidTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLiquidTerminal(this);
  }
}
