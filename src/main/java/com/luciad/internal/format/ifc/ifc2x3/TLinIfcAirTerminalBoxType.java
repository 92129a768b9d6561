package com.luciad.internal.format.ifc.ifc2x3;

/**
 * The IfcAirTerminalBoxType defines a particular type that may be assigned to IfcAirTerminalBox.
 * <p/>
 * The IfcAirTerminalBox shall be a device located at the terminal end of an air distribution system that controls the
 * flow of air. The IfcAirTerminalBoxType shall define those attributes that are common to instances of
 * IfcAirTerminalBox .
 */
public class TLinIfcAirTerminalBoxType extends ALinIfcFlowControllerType {

  /**
   * The predefined air terminal box kind. It is null until set; no check is made against other
   * attributes.
   */
  private ELinIfcAirTerminalBoxTypeEnum predefinedType;

  /**
   * Identifies the predefined types of an air terminal box type element from which the type required may be set.
   */
  public ELinIfcAirTerminalBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalBoxTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Visitors receive this through the air-terminal-box-type-specific method, not the generic
    // flow controller type method.
    aModelVisitor.visitIfcAirTerminalBoxType(this);
  }
}
