/*
 * Adds a predefined type value to a distribution flow element type, kept as a plain get/set pair,
 * and dispatches visitors to this type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDistributionChamberElementType
 */

public class TLinIfcDistributionChamberElementType extends ALinIfcDistributionFlowElementType {

  /**
   * (Enum) PredefinedType
   */
  private ELinIfcDistributionChamberElementTypeEnum predefinedType;

  public ELinIfcDistributionChamberElementTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  /**
   * Any enum constant or null is stored unchecked.
   */
  public void setPredefinedType(ELinIfcDistributionChamberElementTypeEnum aPredefinedType) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionChamberElementType(this);
  }

}
