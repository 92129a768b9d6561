/*
 * Adds a predefined time control type enum to a flow controller; the setter stores any value
 * including null, and accept sends visitors to visitIfcElectricTimeControl.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricTimeControl extends TLinIfcFlowController {

  private ELinIfcElectricTimeControlTypeEnum predefinedType;

  public ELinIfcElectricTimeControlTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricTimeControlTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricTimeControl(this);
  }
}
