/*
 * Keeps a predefined distribution board type enum on a flow controller type, stored without
 * checks, and sends visitors to visitIfcElectricDistributionBoardType rather than a more general
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricDistributionBoardType extends ALinIfcFlowControllerType {

  private ELinIfcElectricDistributionBoardTypeEnum predefinedType;

  public ELinIfcElectricDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricDistributionBoardTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricDistributionBoardType(this);
  }
}
