/*
 * Mutable holder for one entity with a single enum field, set and read through accessors, that
 * hands itself to visitIfcProtectiveDeviceType when a visitor calls accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcProtectiveDeviceType.
 */
public class TLinIfcProtectiveDeviceType extends ALinIfcFlowControllerType {

  private ELinIfcProtectiveDeviceTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProtectiveDeviceType(this);
  }
}
