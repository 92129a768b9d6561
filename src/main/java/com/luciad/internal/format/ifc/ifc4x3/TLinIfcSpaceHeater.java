/*
 * Space heater flow terminal that adds a predefined type enum and routes visitors to the space
 * heater visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSpaceHeater extends TLinIfcFlowTerminal {

  private ELinIfcSpaceHeaterTypeEnum predefinedType;

  public ELinIfcSpaceHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceHeaterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSpaceHeater(this);
  }
}
