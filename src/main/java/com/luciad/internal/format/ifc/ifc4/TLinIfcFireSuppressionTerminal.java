/*
 * Adds a predefined fire suppression terminal type to a flow terminal and overrides accept, so a
 * visitor reaches its fire suppression terminal method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * A flow terminal used to suppress fire.
 */
public class TLinIfcFireSuppressionTerminal extends TLinIfcFlowTerminal {

  private ELinIfcFireSuppressionTerminalTypeEnum fPredefinedType;

  public ELinIfcFireSuppressionTerminalTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcFireSuppressionTerminalTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFireSuppressionTerminal(this);
  }
}
