/*
 * A distribution flow element tagged with a chamber-element type enum value. It inherits the port
 * set and the control-element set from its parent classes, and accept picks the chamber-element
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionChamberElement extends TLinIfcDistributionFlowElement {

  private ELinIfcDistributionChamberElementTypeEnum predefinedType;

  public ELinIfcDistributionChamberElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDistributionChamberElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionChamberElement(this);
  }

}
