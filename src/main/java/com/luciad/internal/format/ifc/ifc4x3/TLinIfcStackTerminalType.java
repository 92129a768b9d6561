package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Stack terminal type. It holds the same enum as the stack terminal occurrence, and the value is
 * null until set.
 */
public class TLinIfcStackTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcStackTerminalTypeEnum predefinedType;

  /**
   * Attribute which identifies the predefined types of a stack terminal element from which the type required may be set.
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
   * Calls the stack terminal type visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStackTerminalType(this);
  }
}
