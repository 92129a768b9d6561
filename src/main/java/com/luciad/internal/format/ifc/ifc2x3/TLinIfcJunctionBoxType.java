/*
 * Records the predefined junction box type enum for a flow fitting type and dispatches itself to
 * the visitor's junction box method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcJunctionBoxType extends ALinIfcFlowFittingType {

  private ELinIfcJunctionBoxTypeEnum predefinedType;

  public ELinIfcJunctionBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcJunctionBoxTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcJunctionBoxType(this);
  }
}
