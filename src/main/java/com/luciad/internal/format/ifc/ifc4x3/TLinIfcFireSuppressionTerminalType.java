/*
 * Stores the predefined kind of a fire suppression terminal type, null until set, and hands the
 * object to a model visitor through its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The type of a fire suppression terminal.
 */
public class TLinIfcFireSuppressionTerminalType
    extends ALinIfcFlowTerminalType {

  private ELinIfcFireSuppressionTerminalTypeEnum predefinedType;

  public ELinIfcFireSuppressionTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFireSuppressionTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Calls the visitor's method for this exact class rather than the one for its superclass.
    aModelVisitor.visitIfcFireSuppressionTerminalType(this);
  }
}
