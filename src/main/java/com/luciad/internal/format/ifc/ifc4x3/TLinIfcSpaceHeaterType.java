/*
 * Space heater type that adds a predefined type enum to its flow terminal type parent and routes
 * visitors to the space heater type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSpaceHeaterType extends ALinIfcFlowTerminalType {

  private ELinIfcSpaceHeaterTypeEnum predefinedType;

  public ELinIfcSpaceHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceHeaterTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSpaceHeaterType(this);
  }
}
