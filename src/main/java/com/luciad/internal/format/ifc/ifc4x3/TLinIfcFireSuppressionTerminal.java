package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An object that provides a restricted opening (of a predefined type) through which a fire-suppression (fluid-based suppression substance)
 * may flow into or out of a conveying system.
 */
public class TLinIfcFireSuppressionTerminal
    extends TLinIfcFlowTerminal {

  /**
   * Null until setPredefinedType is called; nothing in this class supplies a default.
   */
  private ELinIfcFireSuppressionTerminalTypeEnum predefinedType;

  public ELinIfcFireSuppressionTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFireSuppressionTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Routes to the terminal-specific visit method so visitors see this type rather than the plain
   * flow terminal.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFireSuppressionTerminal(this);
  }
}
