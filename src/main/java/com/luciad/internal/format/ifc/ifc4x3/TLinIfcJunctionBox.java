/*
 * Stores an IFC junction box's predefined type, an enum that stays null until the setter runs, and
 * sends visitors to their junction-box callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcJunctionBox extends TLinIfcFlowFitting {

  private ELinIfcJunctionBoxTypeEnum predefinedType;

  public ELinIfcJunctionBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcJunctionBoxTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcJunctionBox(this);
  }
}
