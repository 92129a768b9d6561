/*
 * Type-level object sharing the liquid terminal's enum type. The enum is stored as given, null
 * included, and visitors are sent to visitIfcLiquidTerminalType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLiquidTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcLiquidTerminalTypeEnum predefinedType;

  public ELinIfcLiquidTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLiquidTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLiquidTerminalType(this);
  }
}
