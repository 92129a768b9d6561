/*
 * Holds a lamp type that uses the same ELinIfcLampTypeEnum as TLinIfcLamp, extends the flow
 * terminal type base, and dispatches visitors to visitIfcLampType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLampType extends ALinIfcFlowTerminalType {

  private ELinIfcLampTypeEnum predefinedType;

  public ELinIfcLampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLampTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLampType(this);
  }
}
