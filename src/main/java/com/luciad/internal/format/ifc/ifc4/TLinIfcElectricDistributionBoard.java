/*
 * Flow-controller object holding a distribution-board predefined-type enum that starts null.
 * accept dispatches to the visitor's distribution-board method with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricDistributionBoard extends TLinIfcFlowController {

  private ELinIfcElectricDistributionBoardTypeEnum predefinedType;

  public ELinIfcElectricDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricDistributionBoardTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricDistributionBoard(this);
  }
}
