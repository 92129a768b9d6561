/*
 * Air terminal box, a flow controller carrying a box type enum that is null until set; accept
 * routes visitors to visitIfcAirTerminalBox.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirTerminalBox extends TLinIfcFlowController {

  private ELinIfcAirTerminalBoxTypeEnum predefinedType;

  public ELinIfcAirTerminalBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalBoxTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirTerminalBox(this);
  }
}
