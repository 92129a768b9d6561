/*
 * Signal flow terminal that adds one predefined type enum to its parent and routes visitors to the
 * signal visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSignal extends TLinIfcFlowTerminal {

  private ELinIfcSignalTypeEnum predefinedType;

  public ELinIfcSignalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSignalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSignal(this);
  }
}
