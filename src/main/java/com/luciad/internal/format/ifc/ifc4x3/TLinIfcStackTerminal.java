package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stack terminal occurrence, a subclass of flow terminal. Overriding accept makes visitors see it
 * as a stack terminal, not a generic flow terminal.
 */
public class TLinIfcStackTerminal extends TLinIfcFlowTerminal {

  private ELinIfcStackTerminalTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a stack terminal element from which the type required may be set.
   *
   * @return the value
   */
  public ELinIfcStackTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStackTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Without this override, visitors would get the inherited flow terminal visit instead.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStackTerminal(this);
  }
}
