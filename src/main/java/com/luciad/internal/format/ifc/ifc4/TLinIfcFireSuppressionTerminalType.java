/*
 * Type-level counterpart of the terminal, holding the same predefined enumeration in a plain field
 * that stays null until set; accept routes to the visitor's fire suppression terminal type method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * The type of a flow terminal used to suppress fire.
 */
public class TLinIfcFireSuppressionTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcFireSuppressionTerminalTypeEnum fPredefinedType;

  public ELinIfcFireSuppressionTerminalTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcFireSuppressionTerminalTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFireSuppressionTerminalType(this);
  }
}
