/*
 * Holds a lamp as a flow terminal with a single lamp predefined-type enum, null until set, and
 * sends visitors to visitIfcLamp.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLamp extends TLinIfcFlowTerminal {

  private ELinIfcLampTypeEnum predefinedType;

  public ELinIfcLampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLampTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLamp(this);
  }
}
