/*
 * Type-level counterpart of the air terminal box, sharing its type enum and dispatching visitors
 * to visitIfcAirTerminalBoxType rather than to the element's method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirTerminalBoxType extends ALinIfcFlowControllerType {

  private ELinIfcAirTerminalBoxTypeEnum predefinedType;

  public ELinIfcAirTerminalBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalBoxTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirTerminalBoxType(this);
  }
}
