/*
 * Mutable type-level holder storing an ELinIfcPumpTypeEnum, the same enum TLinIfcPump uses, and
 * dispatching to visitIfcPumpType so visitors handle the two classes separately.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcPumpType.
 */
public class TLinIfcPumpType extends ALinIfcFlowMovingDeviceType {

  private ELinIfcPumpTypeEnum predefinedType;

  public ELinIfcPumpTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPumpTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPumpType(this);
  }
}
