/*
 * Refines a distribution flow element with a predefined chamber kind. The accept override is
 * needed: without it, the inherited TLinIfcDistributionFlowElement.accept would call
 * visitIfcDistributionFlowElement, and the chamber-specific visit method would never run.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionChamberElement extends TLinIfcDistributionFlowElement {

  private ELinIfcDistributionChamberElementTypeEnum predefinedType;

  public ELinIfcDistributionChamberElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionChamberElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionChamberElement(this);
  }
}
