/*
 * Holds the predefined type of a space heater occurrence and dispatches itself to the matching
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSpaceHeater extends TLinIfcFlowTerminal {

  private ELinIfcSpaceHeaterTypeEnum predefinedType;

  public ELinIfcSpaceHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceHeaterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Routes to the space-heater callback, not the flow-terminal one.
    aVisitor.visitIfcSpaceHeater(this);
  }
}
