/*
 * Type-level flow-controller counterpart of the distribution board, using the same enum type. The
 * field stays null until set, and accept calls visitIfcElectricDistributionBoardType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricDistributionBoardType extends ALinIfcFlowControllerType {

  private ELinIfcElectricDistributionBoardTypeEnum predefinedType;

  public ELinIfcElectricDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricDistributionBoardTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricDistributionBoardType(this);
  }
}
