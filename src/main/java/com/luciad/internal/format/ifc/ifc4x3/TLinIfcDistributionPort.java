/*
 * A port for distribution systems, described by three enum values: the direction of flow, the kind
 * of port and the system it belongs to. The system enum is the same type that
 * TLinIfcDistributionSystem uses for its predefined type, so a port and a system can be matched by
 * comparing those values. accept routes to the visitor's distribution-port callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionPort extends ALinIfcPort {

  private ELinIfcFlowDirectionEnum flowDirection;
  private ELinIfcDistributionPortTypeEnum predefinedType;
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionPort(this);
  }
}
