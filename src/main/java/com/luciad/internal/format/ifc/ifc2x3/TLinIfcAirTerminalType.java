/*
 * Model object for one IFC type entity: it keeps a single predefined-type enum value and, on
 * accept, hands itself to the visitor's matching callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAirTerminalType.
 * </p>
 */
public class TLinIfcAirTerminalType extends ALinIfcFlowTerminalType {

  private ELinIfcAirTerminalTypeEnum predefinedType;

  public ELinIfcAirTerminalTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirTerminalTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAirTerminalType(this);
  }
}
