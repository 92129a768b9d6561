/*
 * Type-level counterpart of the electric time control, using the same enum type. The value stays
 * null until set, and accept dispatches to visitIfcElectricTimeControlType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricTimeControlType extends ALinIfcFlowControllerType {

  private ELinIfcElectricTimeControlTypeEnum predefinedType;

  public ELinIfcElectricTimeControlTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricTimeControlTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricTimeControlType(this);
  }
}
