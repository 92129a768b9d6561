/*
 * Adds a predefined distribution board type enum to a flow controller; the setter stores any value
 * including null, and accept sends visitors to visitIfcElectricDistributionBoard.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricDistributionBoard extends TLinIfcFlowController {

  private ELinIfcElectricDistributionBoardTypeEnum predefinedType;

  public ELinIfcElectricDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricDistributionBoardTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricDistributionBoard(this);
  }
}
