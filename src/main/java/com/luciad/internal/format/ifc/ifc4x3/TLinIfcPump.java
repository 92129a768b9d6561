/*
 * Mutable holder whose predefined-type field uses ELinIfcPumpTypeEnum, the same enum as
 * TLinIfcPumpType; accept sends visitors to visitIfcPump.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcPump.
 */
public class TLinIfcPump extends TLinIfcFlowMovingDevice {

  private ELinIfcPumpTypeEnum predefinedType;

  public ELinIfcPumpTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPumpTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // A null visitor throws NullPointerException here.
    aVisitor.visitIfcPump(this);
  }
}
