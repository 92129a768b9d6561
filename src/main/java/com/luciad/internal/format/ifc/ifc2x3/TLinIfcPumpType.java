/*
 * Stores a pump type's predefined kind, null until set, and dispatches to visitIfcPumpType so a
 * visitor sees the concrete class without casting.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPumpType extends ALinIfcFlowMovingDeviceType {

  private ELinIfcPumpTypeEnum predefinedType;

  public ELinIfcPumpTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPumpTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPumpType(this);
  }
}
