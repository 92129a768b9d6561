/*
 * Describes a port by three enum values: flow direction, predefined port type and system type.
 * Each setter stores its value unchecked, so any value may be null or inconsistent with the
 * others, and accept dispatches to visitIfcDistributionPort.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionPort extends ALinIfcPort {

  private ELinIfcFlowDirectionEnum flowDirection;
  private ELinIfcDistributionPortTypeEnum predefinedType;
  /**
   * Uses the same ELinIfcDistributionSystemEnum as TLinIfcDistributionSystem's predefinedType, so
   * a port's system type can be compared directly with a system's kind.
   */
  private ELinIfcDistributionSystemEnum systemType;

  public ELinIfcFlowDirectionEnum getFlowDirection() {
    return flowDirection;
  }

  public void setFlowDirection(ELinIfcFlowDirectionEnum aFlowDirection) {
    flowDirection = aFlowDirection;
  }

  public ELinIfcDistributionPortTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionPortTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public ELinIfcDistributionSystemEnum getSystemType() {
    return systemType;
  }

  public void setSystemType(ELinIfcDistributionSystemEnum aSystemType) {
    systemType = aSystemType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionPort(this);
  }
}
