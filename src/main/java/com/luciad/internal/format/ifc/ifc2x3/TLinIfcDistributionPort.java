/*
 * Adds a flow direction value to a port, kept as a plain get/set pair, and dispatches visitors to
 * this type's visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDistributionPort
 */

public class TLinIfcDistributionPort extends ALinIfcPort {

  /**
   * (Enum) FlowDirection
   */
  private ELinIfcFlowDirectionEnum flowDirection;

  public ELinIfcFlowDirectionEnum getFlowDirection() {
    return this.flowDirection;
  }

  /**
   * Stores any constant or null with no check.
   */
  public void setFlowDirection(ELinIfcFlowDirectionEnum aFlowDirection) {
    this.flowDirection = aFlowDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionPort(this);
  }

}
