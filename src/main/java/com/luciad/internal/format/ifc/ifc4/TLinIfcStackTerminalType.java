package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStackTerminalType extends ALinIfcFlowTerminalType {

  /**
   * Null until set. Shares the enum with TLinIfcStackTerminal, but the two objects keep
   * independent values with no syncing.
   */
  private ELinIfcStackTerminalTypeEnum predefinedType;

  /**
   * Predefined generic types for a stack terminal which can be further refined in the <code>ObjectType</code> attribute.
   */
  public ELinIfcStackTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcStackTerminalTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStackTerminalType(this);
  }
}
