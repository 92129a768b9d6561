/*
 * Type-level counterpart of the air terminal, holding the same type enum and dispatching visitors
 * to visitIfcAirTerminalType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcAirTerminalTypeEnum predefinedType;

  public ELinIfcAirTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirTerminalType(this);
  }
}
