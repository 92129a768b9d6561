/*
 * A flow controller tagged with a distribution-board type enum value; accept sends it to the
 * visitor's distribution-board callback, not the flow-controller one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionBoard extends TLinIfcFlowController {

  private ELinIfcDistributionBoardTypeEnum predefinedType;

  public ELinIfcDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionBoardTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionBoard(this);
  }

}
