/*
 * Holds a junction box type whose predefined type uses the same enum as TLinIfcJunctionBox, and
 * sends visitors to visitIfcJunctionBoxType rather than the occurrence's callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
