/*
 * Keeps a predefined time control type enum on a flow controller type, stored without checks, and
 * sends visitors to visitIfcElectricTimeControlType through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricTimeControlType extends ALinIfcFlowControllerType {

  private ELinIfcElectricTimeControlTypeEnum predefinedType;

  public ELinIfcElectricTimeControlTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricTimeControlTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricTimeControlType(this);
  }
}
