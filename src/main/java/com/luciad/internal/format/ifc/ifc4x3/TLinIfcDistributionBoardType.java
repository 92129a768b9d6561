/*
 * Type-level counterpart of TLinIfcDistributionBoard, holding the same enum on a flow controller
 * type; accept routes to the distribution-board-type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionBoardType extends ALinIfcFlowControllerType {

  private ELinIfcDistributionBoardTypeEnum predefinedType;

  public ELinIfcDistributionBoardTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionBoardTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionBoardType(this);
  }

}
