/*
 * Signal type that adds one predefined type enum to its flow terminal type parent and routes
 * visitors to the signal type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSignalType extends ALinIfcFlowTerminalType {

  private ELinIfcSignalTypeEnum predefinedType;

  public ELinIfcSignalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSignalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSignalType(this);
  }
}
